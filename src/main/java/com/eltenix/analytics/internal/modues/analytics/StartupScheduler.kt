/*
 * Each invocation enqueues a SessionFlashEventTask for the controller rather than running it
 * inline.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class StartupScheduler(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(SessionFlashEventTask(module))
    }
}
