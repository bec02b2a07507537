/*
 * Function object for a timer or callback: each invocation enqueues a CurrencyAccrualTimerTick for
 * the controller.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class CurrencyAccrualScheduler(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(CurrencyAccrualTimerTick(module))
    }
}
