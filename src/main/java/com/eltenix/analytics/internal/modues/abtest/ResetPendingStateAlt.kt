/*
 * Runs the same two steps as ResetPendingState: updateUserData(null), then processEvent(null).
 */
package com.eltenix.analytics.internal.modues.abtest

class ResetPendingStateAlt(private val logic: AbTestManager) : () -> Unit {
    override fun invoke() {
        logic.updateUserData(null)

        logic.processEvent(null)
    }
}
