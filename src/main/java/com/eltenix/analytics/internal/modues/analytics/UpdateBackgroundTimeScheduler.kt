/*
 * Each invocation enqueues an UpdateBackgroundTimeTask, so the background-time update runs in
 * queue order.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class UpdateBackgroundTimeScheduler(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(UpdateBackgroundTimeTask(module))
    }
}
