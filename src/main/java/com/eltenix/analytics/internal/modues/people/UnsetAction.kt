/*
 * Removes people parameters. After the storage check, each key is respelled to any matching
 * reserved key, and the list is validated and filtered of excluded keys; storage receives whatever
 * remains.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.validator.PeopleValidatorRules
import com.eltenix.analytics.internal.validator.Validator

internal class UnsetAction(private val manager: PeopleManager, private val keys: List<String>): () -> Unit {

    private val methodName = "unset"

    override fun invoke() {
        if (!PeopleManager.checkInitialized(manager, methodName)) return
        val mappedKeys = mutableListOf<String>()
        // Matching ignores case: a key that differs from a reserved key only in letter case is
        // replaced by the reserved spelling, and other keys pass unchanged.
        keys.forEach {
            val peopleKey = PeopleReservedKey.values().firstOrNull { reserved ->
                reserved.key.equals(it, true)
            }
            if (peopleKey != null) {
                mappedKeys.add(peopleKey.key)
            } else {
                mappedKeys.add(it)
            }
        }
        val validatedKeys = PeopleValidatorRules.validateUnset(methodName, mappedKeys).filter { key ->
            Validator.isExcluded("pl", key).not()
        }
        // An empty result, for example from an empty input list or all keys excluded, never
        // reaches storage.
        if (validatedKeys.isEmpty()) return
        manager.storage?.unset(validatedKeys)
    }

}
