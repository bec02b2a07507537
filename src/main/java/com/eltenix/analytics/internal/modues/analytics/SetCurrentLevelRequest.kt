/*
 * Queued setter for the current level. The value reaches the backend only if Validator.inInterval
 * accepts it against the bounds 1 and 2147483646.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class SetCurrentLevelRequest(
    private val facade: AnalyticsFacade,
    private val level: Int
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("setCurrentLevel")
        } else if (Validator.inInterval(
                "SetCurrentLevel",
                "The level argument value",
                level,
                1,
                2147483646
            )
        ) {
            sink.setCurrentLevel(level)
        } else {
            // A level the interval check rejects is reported as a canceled call, and nothing is
            // sent.
            ValidatorRules.notifyThatMethodExecutionWasCanceled("SetCurrentLevel")
        }
    }
}
