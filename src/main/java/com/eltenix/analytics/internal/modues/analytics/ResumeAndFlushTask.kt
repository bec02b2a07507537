/*
 * Marks the controller active first, then flushes buffered events through its sender.
 */
package com.eltenix.analytics.internal.modues.analytics

class ResumeAndFlushTask(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        module.setActive(true)
        module.sender.sendBufferedEvents()
    }
}
