/*
 * Parses the server's settings, with a fixed default for each key the server leaves out: 10 events
 * per request, 60 s between requests and between alive events, 30 s between accruals, and a 600 s
 * session timeout. A code in excluded whose value is not an array makes the constructor throw.
 */
package com.eltenix.analytics.internal.backend

import org.json.JSONObject

/**
 * The server's settings; intervals and the session timeout are in seconds.
 */
class ConfigEntry(json: JSONObject = JSONObject()) {
    /** Excluded event codes; an empty set excludes the code wholly, names exclude those payloads. */
    val excluded: Map<String, Set<String>> = json.optJSONObject("excluded")?.let { codes ->
        codes.keys().asSequence().associateWith { code ->
            val names = codes.getJSONArray(code)
            (0 until names.length()).map { names.getString(it) }.toSet()
        }
    } ?: emptyMap()
    val eventsPerRequest: Int = json.optInt("eventsPerRequest", 10)
    val requestInterval: Double = json.optDouble("requestInterval", 60.0)
    val aliveInterval: Double = json.optDouble("aliveInterval", 60.0)
    val accrualInterval: Double = json.optDouble("accrualInterval", 30.0)
    val sessionTimeout: Double = json.optDouble("sessionTimeout", 600.0)
    /**
     * historyResetMark is 0 and removeInactiveUsersData is false when the server leaves them out.
     */
    val historyResetMark: Long = json.optLong("historyResetMark")
    val removeInactiveUsersData: Boolean = json.optBoolean("removeInactiveUsersData")
}
