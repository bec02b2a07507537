/*
 * Holds the server config and answers whether an event is excluded by it or an Int argument lies
 * in range.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.logger.Logger

object Validator {
    /** The server's config in force, stored by the user storage. */
    @Volatile
    var config: ConfigEntry = ConfigEntry()

    /**
     * True when the config excludes the code wholly, or excludes this payload of it.
     */
    fun isExcluded(code: String, payload: Any?): Boolean {
        val names = config.excluded[code] ?: return false
        // An empty name list excludes the code for every payload; otherwise only a payload whose
        // toString is in the list is excluded.
        val excluded = names.isEmpty() || payload?.toString() in names
        if (excluded) Logger.debug("The event $code ${payload ?: ""} is excluded by the server's config")
        return excluded
    }

    fun inInterval(method: String, argument: String, value: Int, min: Int, max: Int): Boolean {
        // Both bounds are inclusive.
        if (value in min..max) return true
        Logger.error("In the $method method an error has occurred: $argument must be from $min to $max, not $value")
        return false
    }
}
