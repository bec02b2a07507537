/*
 * Queued user-id setter that sends the validated id, not the raw argument.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

class SetUserIdRequest(
    private val facade: AnalyticsFacade,
    private val userId: String
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("SetUserId")
        } else {
            val validated = ValidatorRules.validateUserId("SetUserId", userId)
            // Null means the id was rejected: the call is reported as canceled and setUserId is
            // not called.
            if (validated != null) {
                sink.setUserId(validated)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("SetUserId")
            }
        }
    }
}
