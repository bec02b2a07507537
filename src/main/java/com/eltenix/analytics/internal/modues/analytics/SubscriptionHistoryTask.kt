/*
 * Sends a list of subscription history strings once three conditions hold: the backend exists,
 * validation turns them into a non-null list of JSONObject, and the "sbsr" key is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SubscriptionHistoryTask(
    val tracker: AnalyticsFacade,
    val history: List<String>,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("subscriptionHistory")
            return
        }
        val data = ValidatorRules.validateSubscriptionHistory(history) ?: return
        if (Validator.isExcluded("sbsr", null)) return
        backend.sendSubscriptionHistory(data)
    }
}
