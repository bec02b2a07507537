/*
 * Checks people keys and values before they reach the card; each check logs the reason for a
 * refusal and answers null or false, and ValidPeopleParameter carries an accepted key and value.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.people.PeopleReservedKey

object PeopleValidatorRules {
    private const val MAX_KEY_LENGTH = 64
    private const val MAX_VALUE_LENGTH = 255

    data class ValidPeopleParameter(val key: String, val peopleParameter: PeopleParameterValue)

    /**
     * Nothing? lets callers return the result as any nullable type.
     */
    private fun refuse(method: String, reason: String): Nothing? {
        Logger.error("In the $method method an error has occurred: $reason")
        return null
    }

    /**
     * A 64-character key passes; a 65-character or all-space key is refused.
     */
    fun validateKey(method: String, key: String): String? =
        if (key.isBlank() || key.length > MAX_KEY_LENGTH) refuse(method, "the key must be 1 to $MAX_KEY_LENGTH characters and not blank")
        else key

    fun validateSet(method: String, key: String, value: PeopleParameterValue): ValidPeopleParameter? {
        val validKey = validateKey(method, key) ?: return null
        // Only string values have a length limit; other kinds pass as given.
        if (value is PeopleParameterValue.StringValue && value.value.length > MAX_VALUE_LENGTH) {
            return refuse(method, "the value of $key must be at most $MAX_VALUE_LENGTH characters")
        }
        return ValidPeopleParameter(validKey, value)
    }

    fun validateReservedValueType(key: PeopleReservedKey, value: PeopleParameterValue): Boolean {
        if (key.type.isInstance(value)) return true
        refuse("set", "the value of ${key.key} must be a ${key.type.simpleName}")
        return false
    }

    /**
     * Bad keys are dropped, each logged, so the answer may be empty.
     */
    fun validateUnset(method: String, keys: List<String>): List<String> = keys.mapNotNull { validateKey(method, it) }
}
