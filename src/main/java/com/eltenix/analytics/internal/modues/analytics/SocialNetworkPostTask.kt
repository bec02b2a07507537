/*
 * Reports a post to a social network after a backend check and validation. The exclusion check
 * receives the validated post data itself rather than a name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SocialNetworkPostTask(
    private val tracker: AnalyticsFacade,
    private val network: DTDSocialNetwork,
    private val text: String,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("socialNetworkPost")
            return
        }
        // A null from validation or an exclusion ends the task silently, with no not-initialized
        // report.
        val data = ValidatorRules.validateSocialNetworkPost(network, text) ?: return
        if (Validator.isExcluded("sp", data)) return
        backend.sendSocialNetworkPost(data)
    }
}
