/*
 * Sends a session event only when the "al" key is not excluded and the session manager returns a
 * non-null id. Unlike the tracker-based tasks, it needs no backend check and uses the controller's
 * dispatcher directly.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.SessionEvent
import com.eltenix.analytics.internal.validator.Validator

/**
 * Sends the current session ID as a flash event.
 */
internal class SessionFlashEventTask(private val controller: AnalyticsController) : () -> Unit {

    override fun invoke() {
        if (!Validator.isExcluded("al", null)) {
            controller.sessionManager.getSessionId()?.let {
                controller.eventDispatcher.sendFlashEvent(SessionEvent(it.toLong()))
            }
        }
    }
}
