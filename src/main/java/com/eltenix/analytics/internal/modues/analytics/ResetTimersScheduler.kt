/*
 * Each invocation enqueues a ResetTimersTask, so a timer callback can trigger the reset through
 * the queue.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class ResetTimersScheduler(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(ResetTimersTask(module))
    }
}
