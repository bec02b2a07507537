/*
 * Answers through the callback from the backend. With no backend, the callback receives true, not
 * false, before the not-initialized error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class TrackingAvailabilityRequest(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            callback(true)
            facade.reportNotInitialized("getTrackingAvailability")
        } else {
            sink.getTrackingAvailability(callback)
        }
    }
}
