/*
 * Queued user-id replacement: validates the old and new ids together and sends the validated pair
 * as a key-value update.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

class ReplaceUserIdRequest(
    private val facade: AnalyticsFacade,
    private val prevUserId: String,
    private val newUserId: String
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("replaceUserId")
        } else {
            // Null means rejected; unlike the event reports, this rejection is reported as a
            // canceled call.
            val event = ValidatorRules.validateReplaceUserId("replaceUserId", prevUserId, newUserId)
            if (event != null) {
                sink.sendKeyValue(event.prevUserName, event.userName)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId")
            }
        }
    }
}
