/*
 * Defines the storage the people manager writes to; getValue answers through a completion handler
 * rather than a return value.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue

interface PeopleStorage {
    fun setValue(key: String, parameter: PeopleParameterValue)
    fun getValue(key: String, completionHandler: (PeopleParameterValue?) -> Unit)
    fun increment(key: String, parameter: PeopleParameterValue)
    fun unset(keys: List<String>)
    fun clearUser()
}
