/*
 * Parses one experiment. The id is required and getLong throws without it, while a missing
 * audience, group or active flag gives null, empty or false.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import org.json.JSONObject

/**
 * An A/B experiment: its audience (an app version and an event name, each optional) and the values
 * of its group.
 */
class Experiment(json: JSONObject) {
    val id: Long = json.getLong("id")
    val active: Boolean = json.optBoolean("active")
    private val audience = json.optJSONObject("audience")
    /**
     * optString gives an empty string for a missing key, and ifEmpty turns that into null, which
     * AudienceService treats as no condition.
     */
    val audienceAppVersion: String? = audience?.optString("appVersion")?.ifEmpty { null }
    val audienceEvent: String? = audience?.optString("event")?.ifEmpty { null }
    val values: Map<String, Any> = json.optJSONObject("group")?.let { group ->
        group.keys().asSequence().associateWith { group.get(it) }
    } ?: emptyMap()
}
