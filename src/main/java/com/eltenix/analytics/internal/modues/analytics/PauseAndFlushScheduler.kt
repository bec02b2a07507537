/*
 * Each invocation enqueues a PauseAndFlushTask, so pausing happens in queue order with other work.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class PauseAndFlushScheduler(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(PauseAndFlushTask(module))
    }
}
