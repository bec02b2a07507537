/*
 * Reports the given currency balances. It wraps the map in a BalanceEvent and validates it, then
 * sends it only if a validated event came back and the "cb" key is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrentBalanceTask(private val tracker: AnalyticsFacade, val balances: Map<String, Long>) :
    () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("currentBalance")
            return
        }
        val event = ValidatorRules.validateCurrentBalance(BalanceEvent(balances))
        if (!Validator.isExcluded("cb", null) && event != null) {
            backend.sendEvent(event)
        }
    }
}
