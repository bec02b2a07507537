/*
 * Event record; toJson puts code and name after the fields, so they override fields of the same
 * keys, and a null name leaves the name key out.
 */
package com.eltenix.analytics.internal.domain

import org.json.JSONObject

/**
 * One tracked event: the code of its kind, its name where it has one, and its fields.
 */
open class EventObject(val code: String, val name: String? = null, val fields: Map<String, Any?> = emptyMap()) {
    fun toJson(): JSONObject = JSONObject(fields).put("code", code).put("name", name)
}
