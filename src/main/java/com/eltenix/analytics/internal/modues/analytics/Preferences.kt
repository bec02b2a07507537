/*
 * Wraps one private SharedPreferences file; every property reads the file on each get and writes
 * with apply, so a new value is seen at once while the disk write happens later.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import java.util.UUID

/**
 * What the SDK keeps on the device between starts.
 */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("eltenix_analytics", Context.MODE_PRIVATE)

    /**
     * Read once per instance; on the first start a random UUID is stored and kept for later
     * starts.
     */
    val deviceId: String = prefs.getString("deviceId", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }

    fun isRefererSent() = prefs.getBoolean("refererSent", false)

    fun setRefererSent(sent: Boolean) = prefs.edit().putBoolean("refererSent", sent).apply()

    /**
     * Tracking counts as on until it is turned off.
     */
    var trackingAvailable: Boolean
        get() = prefs.getBoolean("trackingAvailable", true)
        set(value) = prefs.edit().putBoolean("trackingAvailable", value).apply()

    /**
     * Ids and marks read 0, and strings null, until first set.
     */
    var historyResetMark: Long
        get() = prefs.getLong("historyResetMark", 0)
        set(value) = prefs.edit().putLong("historyResetMark", value).apply()

    var historySent: Boolean
        get() = prefs.getBoolean("historySent", false)
        set(value) = prefs.edit().putBoolean("historySent", value).apply()

    var eltenixId: Long
        get() = prefs.getLong("eltenixId", 0)
        set(value) = prefs.edit().putLong("eltenixId", value).apply()

    var users: String?
        get() = prefs.getString("users", null)
        set(value) = prefs.edit().putString("users", value).apply()

    var currentUserId: String?
        get() = prefs.getString("currentUserId", null)
        set(value) = prefs.edit().putString("currentUserId", value).apply()
}
