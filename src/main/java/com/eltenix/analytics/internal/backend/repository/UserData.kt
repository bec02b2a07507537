/*
 * A missing or empty appVersion becomes null.
 */
package com.eltenix.analytics.internal.backend.repository

import org.json.JSONObject

/**
 * What the server keeps of this device.
 */
class UserData(json: JSONObject) {
    var appVersion: String? = json.optString("appVersion").ifEmpty { null }
}
