/*
 * Event of code al that carries the id of the session it belongs to.
 */
package com.eltenix.analytics.internal.domain.events

import com.eltenix.analytics.internal.domain.EventObject

class SessionEvent(sessionId: Long) : EventObject("al", fields = mapOf("sessionId" to sessionId))
