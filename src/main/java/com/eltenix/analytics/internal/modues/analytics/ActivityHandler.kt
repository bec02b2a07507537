/*
 * Moves the app's foreground and background changes onto the incoming queue, where the start and
 * stop callbacks act on the analytics facade.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.lifecycle.ILifecycle
import com.eltenix.analytics.internal.queue.QueueManager

class ActivityHandler(private val facade: AnalyticsFacade) : ILifecycle {
    override fun onEnterForeground() {
        QueueManager.runIncoming(StartActivityCallback(facade))
    }

    override fun onEnterBackground() {
        QueueManager.runIncoming(StopActivityCallback(facade))
    }
}
