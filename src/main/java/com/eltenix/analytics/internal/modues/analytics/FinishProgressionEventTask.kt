/*
 * Reports the finish of a progression event after a backend check, validation, and an exclusion
 * check keyed by the event name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class FinishProgressionEventTask(
    private val tracker: AnalyticsFacade,
    private val parameters: DTDFinishProgressionEventParameters,
    private val eventName: String,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("finishProgressionEvent")
            return
        }
        val data =
            ValidatorRules.validateFinishProgressionEvent(eventName, parameters.clone()) ?: return
        if (Validator.isExcluded("pe", eventName)) return
        backend.sendFinishProgressionEvent(data.eventName, data.parameters)
    }
}
