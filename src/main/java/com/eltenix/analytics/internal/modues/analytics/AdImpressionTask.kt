/*
 * Reports one ad impression when invoked, passing the values through validation and the exclusion
 * check before the tracker's backend sends them.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class AdImpressionTask(
    private val tracker: AnalyticsFacade,
    private val adType: String,
    private val price: Double,
    private val placement: String,
    private val adNetwork: String,
) : () -> Unit {
    override fun invoke() {
        // Without a backend, the call is reported as not initialized under "adImpression" and the
        // impression is dropped.
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("adImpression")
            return
        }
        val data = ValidatorRules.validateAdImpression(adType, price, placement, adNetwork) ?: return
        if (Validator.isExcluded("adrv", null)) return
        backend.sendAdImpression(data)
    }
}
