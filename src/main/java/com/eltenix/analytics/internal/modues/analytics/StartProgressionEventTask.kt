/*
 * Reports the start of a progression event through the same backend, validation and exclusion
 * steps as the finish task, sharing its "pe" exclusion key.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class StartProgressionEventTask(
    private val tracker: AnalyticsFacade,
    private val parameters: DTDStartProgressionEventParameters,
    private val eventName: String,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("startProgressionEvent")
            return
        }
        val data = ValidatorRules.validateStartProgressionEvent(eventName, parameters.clone()) ?: return
        if (Validator.isExcluded("pe", eventName)) return
        // This sends the raw eventName with the validated parameters, because validation here
        // returns only the parameters object.
        backend.sendStartProgressionEvent(eventName, data)
    }
}
