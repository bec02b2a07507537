/*
 * Parses the remote-config answer: the project version, the raw values and the experiments, each
 * falling back to null or empty when its key is missing.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.internal.domain.events.abTests.Experiment
import org.json.JSONObject

class RemoteConfig(json: JSONObject) {
    val projectVersion: Long? = if (json.has("projectVersion")) json.getLong("projectVersion") else null
    val values: Map<String, Any> = json.optJSONObject("values")?.let { values ->
        values.keys().asSequence().associateWith { values.get(it) }
    } ?: emptyMap()
    /**
     * A single experiment without a numeric id makes the whole parse throw, so load hands the
     * exception to onFailure.
     */
    val experiments: List<Experiment> = json.optJSONArray("experiments")?.let { list ->
        (0 until list.length()).map { Experiment(list.getJSONObject(it)) }
    } ?: emptyList()
}
