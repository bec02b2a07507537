/*
 * Asks the core's activity service to record the latest background time.
 */
package com.eltenix.analytics.internal.modues.analytics

class UpdateBackgroundTimeTask(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        module.core.getActivityService().updateLastBackgroundTime()
    }
}
