/*
 * Restarts the request and alive timers only while tracking is available and the session is
 * active; otherwise it does nothing.
 */
package com.eltenix.analytics.internal.modues.analytics

class ResetTimersTask(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        if (module.userStorage.getTrackingAvailable() && module.sessionManager.isActive()) {
            module.timers.resetRequestTimer()
            module.timers.resetAliveTimer()
        }
    }
}
