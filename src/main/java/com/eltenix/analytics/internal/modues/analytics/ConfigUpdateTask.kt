/*
 * Applies a new ConfigEntry to the controller's stores. It may remove inactive users' data and
 * reset the history mark, then resets the timers in every case.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry

class ConfigUpdateTask(
    private val module: AnalyticsController,
    private val config: ConfigEntry
) : () -> Unit {
    override fun invoke() {
        // Read before applyConfig, so the reset decision uses the state from before the update.
        val historyNeedReset = module.historyStorage.isHistoryNeedReset(config)
        module.userStorage.applyConfig(config)
        if (module.userStorage.checkIfNeedRemoveUsersData(config)) {
            module.removeUsers(module.userRepository.getInactiveUsers())
        }
        if (historyNeedReset) {
            module.historyStorage.resetHistoryMark()
        }
        module.timers.resetTimers()
    }
}
