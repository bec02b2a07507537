/*
 * Listener told when the whole app, not a single activity, enters the foreground or the
 * background.
 */
package com.eltenix.analytics.internal.lifecycle

interface ILifecycle {
    fun onEnterForeground()
    fun onEnterBackground()
}
