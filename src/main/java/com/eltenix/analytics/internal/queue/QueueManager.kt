/*
 * Wraps a single-thread scheduled executor on a daemon thread, so queued work does not keep the
 * process alive.
 */
package com.eltenix.analytics.internal.queue

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * One background thread runs the incoming tasks one at a time, in order; delayed and repeating
 * tasks run on the same thread.
 */
object QueueManager {
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "eltenix-incoming").apply { isDaemon = true }
    }

    fun runIncoming(task: () -> Unit) {
        executor.execute(task)
    }

    fun runIncomingAfter(seconds: Double, task: () -> Unit): ScheduledFuture<*> =
        executor.schedule(task, (seconds * 1000).toLong(), TimeUnit.MILLISECONDS)

    fun runIncomingEvery(seconds: Double, task: () -> Unit): ScheduledFuture<*> {
        // Seconds are truncated to milliseconds: 0.2 gives 200, while under 1 ms gives 0, which
        // scheduleWithFixedDelay rejects with IllegalArgumentException.
        val millis = (seconds * 1000).toLong()
        // Each delay counts from the end of the previous run.
        return executor.scheduleWithFixedDelay(task, millis, millis, TimeUnit.MILLISECONDS)
    }
}
