/*
 * Calls updateUserData with null, then reruns event processing with no event.
 */
package com.eltenix.analytics.internal.modues.abtest

class ResetPendingState(private val logic: AbTestManager) : () -> Unit {
    override fun invoke() {
        logic.updateUserData(userData = null)
        logic.processEvent(null)
    }
}
