/*
 * Posts tracked events to the server as one JSON batch stamped with app key, device id, current
 * user id and app version. Buffered events leave the event storage only after a post succeeds; a
 * flash event is posted alone and never buffered.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.SessionEvent
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends events to the server in batches; the buffered ones are dropped once the server took them.
 */
class EventDispatcher(private val controller: AnalyticsController) {

    fun sendBufferedEvents() {
        val events = controller.eventStorage.events.toList()
        // Only the snapshot is removed, so events added during the post wait for the next send.
        if (events.isNotEmpty() && post(events)) controller.eventStorage.events.removeAll(events)
    }

    fun sendFlashEvent(event: SessionEvent) {
        post(listOf(event))
    }

    private fun post(events: List<EventObject>): Boolean {
        // With tracking off the answer is false, so buffered events stay.
        if (!controller.userStorage.getTrackingAvailable()) return false
        val batch = JSONObject()
            .put("appKey", controller.client.appKey)
            .put("deviceId", controller.preferences.deviceId)
            .put("userId", controller.userRepository.current.id)
            .put("appVersion", controller.appData.appVersion)
            .put("events", JSONArray(events.map { it.toJson() }))
        return try {
            val answer = controller.client.postEvents(batch)
            if (answer.has("eltenixId")) controller.receiveEltenixId(answer.getLong("eltenixId"))
            true
        } catch (e: Exception) {
            Logger.error("The events could not be sent; they stay buffered", e)
            false
        }
    }
}
