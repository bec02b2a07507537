/*
 * Mutable user record; the id can be changed in place, and people is a live JSON object.
 */
package com.eltenix.analytics.internal.domain

import org.json.JSONObject

class User(
    var id: String,
    var sessionId: Long? = null,
    var level: Int = 0,
    val people: JSONObject = JSONObject(),
)
