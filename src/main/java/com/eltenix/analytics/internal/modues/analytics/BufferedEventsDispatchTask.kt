/*
 * When invoked, logs a debug line and asks the controller's event dispatcher to send its buffered
 * events.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

internal class BufferedEventsDispatchTask(private val controller: AnalyticsController) :
    () -> Unit {
    override fun invoke() {
        Logger.debug("There are enough events for dispatching")
        controller.eventDispatcher.sendBufferedEvents()
    }
}
