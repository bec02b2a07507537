/*
 * Reports a named custom event with its parameters after a backend check, validation, and an
 * exclusion check keyed by the event name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CustomEventTask(
    private val tracker: AnalyticsFacade,
    private val eventName: String,
    private val parameters: DTDCustomEventParameters,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("customEvent")
            return
        }
        val data = ValidatorRules.validateCustomEvent(eventName, parameters.params) ?: return
        if (Validator.isExcluded("ce", eventName)) return
        // The validated name and params are sent, not the raw ones, so any change made by
        // validation reaches the backend.
        backend.sendCustomEventWithParams(data.name, data.params)
    }
}
