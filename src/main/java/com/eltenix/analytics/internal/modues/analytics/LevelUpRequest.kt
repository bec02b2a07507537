/*
 * Queued level-up report. With no backend it logs the not-initialized error; otherwise it
 * validates the level with its balances and sends the result indexed by level.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class LevelUpRequest(
    private val facade: AnalyticsFacade,
    private val level: Int,
    private val parameters: Map<String, Long>
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("levelUp")
        } else {
            val event = ValidatorRules.validateLevelUp(level, BalanceEvent(parameters))
            // The exclusion check runs before the null test, and either one stops the send.
            if (!Validator.isExcluded("lu", null) && event != null) {
                sink.sendIndexedEvent(level, event)
            }
        }
    }
}
