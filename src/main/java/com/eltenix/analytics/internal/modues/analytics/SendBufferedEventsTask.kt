/*
 * Runs the controller's buffered-event flush directly when invoked, without enqueuing it again.
 */
package com.eltenix.analytics.internal.modues.analytics

class SendBufferedEventsTask(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        module.sendBufferedEvents()
    }
}
