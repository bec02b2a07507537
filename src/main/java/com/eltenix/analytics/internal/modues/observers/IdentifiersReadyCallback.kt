/*
 * A callback with one method that takes no arguments and answers nothing.
 */
package com.eltenix.analytics.internal.modues.observers

interface IdentifiersReadyCallback {
    fun onReady()
}
