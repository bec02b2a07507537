/*
 * Loads the users stored as a JSON array in preferences, picks the current one by the stored
 * current id, and writes the whole list and current id back on save. Users made by the constructor
 * or switchTo live only in memory until save runs.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User
import org.json.JSONArray
import org.json.JSONObject

/**
 * The users known on this device and the current one; the first user's id is the device id.
 */
class UserRepository(private val preferences: Preferences) {
    /**
     * Stored text that is not a JSON array of such objects makes construction throw a
     * JSONException.
     */
    private val users: MutableList<User> = preferences.users?.let { stored ->
        val list = JSONArray(stored)
        (0 until list.length()).map { index ->
            val user = list.getJSONObject(index)
            User(
                user.getString("id"),
                if (user.has("sessionId")) user.getLong("sessionId") else null,
                user.getInt("level"),
                user.getJSONObject("people"),
            )
        }.toMutableList()
    } ?: mutableListOf()

    var current: User = users.firstOrNull { it.id == preferences.currentUserId }
        ?: User(preferences.deviceId).also { users.add(it) }
        private set

    fun find(id: String) = users.firstOrNull { it.id == id }

    fun switchTo(id: String): User {
        current = find(id) ?: User(id).also { users.add(it) }
        return current
    }

    /**
     * Users are compared by identity, so only the current instance is left out.
     */
    fun getInactiveUsers() = users.filter { it !== current }.sortedWith(SessionIdComparator())

    fun remove(removed: List<User>) {
        users.removeAll(removed)
        save()
    }

    fun save() {
        // A null sessionId drops the key, which is why loading checks has first.
        preferences.users = JSONArray(users.map {
            JSONObject().put("id", it.id).put("sessionId", it.sessionId).put("level", it.level).put("people", it.people)
        }).toString()
        preferences.currentUserId = current.id
    }
}
