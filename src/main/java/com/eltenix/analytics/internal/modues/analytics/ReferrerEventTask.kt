/*
 * Takes an install source as its argument and stores it as a ReferrerEvent. It then flushes
 * buffered events and marks the referrer as sent in preferences.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.ReferrerEvent

internal class ReferrerEventTask(
    private val controller: AnalyticsController,
): (String) -> Unit {

    override fun invoke(installSource: String) {
        controller.eventStorage.addEvent(ReferrerEvent(installStoreApp = installSource))
        controller.eventDispatcher.sendBufferedEvents()
        controller.preferences.setRefererSent(true)

    }
}
