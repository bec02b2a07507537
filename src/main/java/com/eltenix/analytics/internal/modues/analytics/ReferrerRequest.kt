/*
 * Queued referrer report. It validates the property map and sends it as referral properties unless
 * validation returns null or the exclusion check blocks it; without a backend it only logs.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class ReferrerRequest(
    private val facade: AnalyticsFacade,
    private val referrer: Map<DTDReferralProperty, String>
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("referrer")
        } else {
            val event = ValidatorRules.validateReferrer(referrer)
            // A rejected map is dropped with no cancel notice here.
            if (event != null && !Validator.isExcluded("rf", null)) {
                sink.sendReferralProperties(event)
            }
        }
    }
}
