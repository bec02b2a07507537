/*
 * Function object that, when handed a ConfigEntry, enqueues a ConfigUpdateTask rather than
 * applying the config directly.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.queue.QueueManager

class ConfigEntryHandler(private val module: AnalyticsController) : (ConfigEntry) -> Unit {
    override fun invoke(config: ConfigEntry) {
        QueueManager.runIncoming(ConfigUpdateTask(module, config))
    }
}
