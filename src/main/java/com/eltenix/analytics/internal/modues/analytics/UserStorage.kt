/*
 * Makes the validator's config the single copy the SDK reads, and keeps the tracking flag in
 * preferences.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.validator.Validator

/**
 * Keeps the server's config in force (read by Validator) and the tracking flag.
 */
class UserStorage(private val preferences: Preferences) {
    /**
     * Read anew each time, so applyConfig is seen at once; building another instance resets it to
     * the default.
     */
    val config: ConfigEntry get() = Validator.config

    init {
        // A new start has no server config until the server answers.
        Validator.config = ConfigEntry()
    }

    fun applyConfig(config: ConfigEntry) {
        Validator.config = config
    }

    fun checkIfNeedRemoveUsersData(config: ConfigEntry) = config.removeInactiveUsersData

    fun getTrackingAvailable() = preferences.trackingAvailable

    fun setTrackingAvailable(available: Boolean) {
        preferences.trackingAvailable = available
    }
}
