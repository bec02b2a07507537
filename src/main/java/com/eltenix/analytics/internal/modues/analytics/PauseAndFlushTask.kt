/*
 * Marks the controller inactive first, then flushes buffered events through its sender.
 */
package com.eltenix.analytics.internal.modues.analytics

class PauseAndFlushTask(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        module.setActive(false)
        module.sender.sendBufferedEvents()
    }
}
