/*
 * Callback that hands each received event straight to AbTestManager.processEvent.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.EventObject

class OnEventReceived(private val logic: AbTestManager) : (EventObject) -> Unit {
    override fun invoke(event: EventObject) {
        logic.processEvent(event)
    }
}
