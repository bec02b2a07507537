/*
 * Queued social-network connect report: the network is validated into an event, which is sent by
 * name unless the exclusion check blocks it.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class SocialNetworkConnectRequest(
    private val facade: AnalyticsFacade,
    private val network: DTDSocialNetwork
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("socialNetworkConnect")
        } else {
            val event = ValidatorRules.validateSocialNetworkConnect(network)
            // The validated event itself is the second argument to the exclusion check, and a null
            // result sends nothing.
            if (event != null && !Validator.isExcluded("sc", event)) {
                sink.sendEventByName(event)
            }
        }
    }
}
