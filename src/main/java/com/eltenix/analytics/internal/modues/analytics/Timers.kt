/*
 * Keeps one repeating task per timer on the incoming queue; each reset cancels the old task
 * without interrupting it and schedules a new one with the interval read from the config in force,
 * so resetting after a config change picks up the new intervals.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.ScheduledFuture

/**
 * The request, alive and accrual timers, with the intervals of the server's config.
 */
class Timers(private val controller: AnalyticsController) {
    private var requestTimer: ScheduledFuture<*>? = null
    private var aliveTimer: ScheduledFuture<*>? = null
    private var accrualTimer: ScheduledFuture<*>? = null

    private fun restart(timer: ScheduledFuture<*>?, seconds: Double, task: () -> Unit): ScheduledFuture<*> {
        timer?.cancel(false)
        // The first run comes one full interval after the reset.
        return QueueManager.runIncomingEvery(seconds, task)
    }

    fun resetTimers() {
        resetRequestTimer()
        resetAliveTimer()
        accrualTimer = restart(accrualTimer, controller.userStorage.config.accrualInterval, CurrencyAccrualScheduler(controller))
    }

    fun resetRequestTimer() {
        requestTimer = restart(requestTimer, controller.userStorage.config.requestInterval, SendBufferedEventsTask(controller))
    }

    fun resetAliveTimer() {
        aliveTimer = restart(aliveTimer, controller.userStorage.config.aliveInterval, StartupScheduler(controller))
    }
}
