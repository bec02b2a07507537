/*
 * Each public people-parameter operation wraps its arguments in an action object and hands it to
 * QueueManager.runIncoming, so the work happens when that action is invoked rather than inside the
 * call. Every action first requires storage to be assigned, then validates keys and values, and
 * only then calls the matching PeopleStorage method. The companion holds the storage check, plus
 * the reserved-key normalization and validation shared by the set and increment actions in this
 * package.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.PeopleValidatorRules
import com.eltenix.analytics.internal.validator.PeopleValidatorRules.ValidPeopleParameter
import com.eltenix.analytics.internal.validator.Validator

class PeopleManager {

    var storage: PeopleStorage? = null

    /**
     * Unlike setParameter, this path skips reserved-key respelling and the reserved value-type
     * check; it keeps only the storage check, validateSet and the exclusion filter.
     */
    fun setParameterValidated(methodName: String, key: String, value: PeopleParameterValue) {
        QueueManager.runIncoming(SetParameterValidatedAction(methodName, key, value))
    }

    inner class SetParameterValidatedAction(private val methodName: String, private val key: String, private val value: PeopleParameterValue): () -> Unit {

        override fun invoke() {
            if (!checkInitialized(this@PeopleManager, methodName)) {
                return
            }
            val set = PeopleValidatorRules.validateSet(methodName, key, value)
            // A key that fails validation, or one that Validator.isExcluded reports for "pl",
            // never reaches storage.
            if (set == null || Validator.isExcluded("pl", set.key)) {
                return
            }
            storage?.setValue(set.key, set.peopleParameter)
        }

    }

    fun getParameter(methodName: String, key: String, completionHandler: (PeopleParameterValue?) -> Unit) {
        QueueManager.runIncoming(GetParameterAction(methodName, key, completionHandler))
    }

    inner class GetParameterAction(private val methodName: String, private val key: String, private val  completionHandler: (PeopleParameterValue?) -> Unit): () -> Unit {

        /**
         * The completion handler always gets an answer: it gets null when storage is unset or the
         * key is invalid, and otherwise storage.getValue supplies it.
         */
        override fun invoke() {
            if (!checkInitialized(this@PeopleManager, methodName)) {
                completionHandler(null)
                return
            }
            val validKey = PeopleValidatorRules.validateKey(methodName, key)
            if (validKey == null) {
                completionHandler(null)
                return
            }
            // A key equal to a reserved key apart from letter case is replaced by the reserved
            // key's own spelling, so differently cased requests read the same stored value.
            val realKey =  PeopleReservedKey.values().firstOrNull {
                it.key.equals(validKey, true)
            }?.key ?: validKey
            storage?.getValue(realKey, completionHandler)
        }

    }

    fun incrementParameter(key: String, value: PeopleParameterValue) {
        QueueManager.runIncoming(IncrementAction(this, key, value))
    }

    fun setParameter(key: String, value: PeopleParameterValue) {
        QueueManager.runIncoming(SetValueAction(this, key, value))
    }

    fun unset(keys: List<String>) {
        QueueManager.runIncoming(UnsetAction(this, keys))
    }

    fun clearUser() {
        QueueManager.runIncoming(ClearUserAction(this))
    }

    companion object {
        /**
         * Returns true when storage is assigned. Otherwise it logs an error naming the method and
         * returns false, which makes every action stop before it touches storage.
         */
        fun checkInitialized(manager: PeopleManager, methodName: String) =
            manager.storage?.let { true } ?: kotlin.run {
                Logger.error("In the $methodName method an error has occurred: The SDK is not initialized yet!")
                false
            }

        /**
         * A key matching a reserved key ignoring case is respelled to that key, and its value must
         * also pass validateReservedValueType or the result is null.
         */
        fun validateParameter(manager: PeopleManager, key: String, value: PeopleParameterValue, methodName: String): ValidPeopleParameter? {
            val peopleKey =  PeopleReservedKey.values().firstOrNull {
                it.key.equals(key, true)
            }
            var validKey = key
            if (peopleKey != null) {
                validKey = peopleKey.key
                if (PeopleValidatorRules.validateReservedValueType(peopleKey, value).not()) return null
            }
            val set = PeopleValidatorRules.validateSet(methodName, validKey, value)
            // An excluded key yields null even when validateSet accepted it, and a null from
            // validateSet passes straight through.
            if (Validator.isExcluded("pl", validKey).not()) {
                return set
            }
            return null
        }
    }
}
