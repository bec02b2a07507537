/*
 * Keeps on the device whether the transaction history was sent and which server reset mark the
 * device last took.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry

/**
 * A restore of the transaction history is required until a history has been sent, and again
 * whenever the server's history reset mark changes.
 */
class HistoryStorage(private val preferences: Preferences, private val userStorage: UserStorage) {
    fun isHistoryNeedReset(config: ConfigEntry) = config.historyResetMark != preferences.historyResetMark

    fun resetHistoryMark() {
        // The mark comes from the config in force, so applyConfig must run before this call.
        preferences.historyResetMark = userStorage.config.historyResetMark
        preferences.historySent = false
    }

    fun isRestoreRequired() = !preferences.historySent

    fun setHistorySent() {
        preferences.historySent = true
    }
}
