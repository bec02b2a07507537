/*
 * Queued tracking switch: passes the flag unchanged to the backend's setTrackingEnabled, or logs
 * the not-initialized error when no backend is set.
 */
package com.eltenix.analytics.internal.modues.analytics

class SetTrackingAvailabilityRequest(
    private val facade: AnalyticsFacade,
    private val available: Boolean
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            facade.reportNotInitialized("setTrackingAvailability")
        } else {
            sink.setTrackingEnabled(available)
        }
    }
}
