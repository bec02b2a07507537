/*
 * Registry of ILifecycle listeners.
 */
package com.eltenix.analytics.internal.lifecycle

interface ILifecycleRepository {
    fun addLifeCycleListener(listener: ILifecycle)
}
