/*
 * Buffers events while tracking is on, tells the controller's event listener of each one, and
 * queues a send of the buffer once it reaches the config's events-per-request count.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * The buffer of tracked events; with tracking off nothing is stored.
 */
class EventStorage(private val controller: AnalyticsController) {
    val events = mutableListOf<EventObject>()

    fun addEvent(event: EventObject) {
        if (!controller.userStorage.getTrackingAvailable()) {
            Logger.debug("Tracking is off: the event ${event.code} is not stored")
            return
        }
        events.add(event)
        controller.eventListener?.invoke(event)
        // With eventsPerRequest 10, the tenth stored event queues the send.
        if (events.size >= controller.userStorage.config.eventsPerRequest) {
            QueueManager.runIncoming(BufferedEventsDispatchTask(controller))
        }
    }
}
