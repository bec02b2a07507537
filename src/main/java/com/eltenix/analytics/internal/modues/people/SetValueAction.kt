/*
 * Sets a people parameter: after the storage check, the key is normalized and validated with its
 * value, and the validated pair is written with storage.setValue.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue

internal class SetValueAction(private val manager: PeopleManager, private val key: String, private val value: PeopleParameterValue): () -> Unit {

    private val methodName: String = "set"

    override fun invoke() {
        if (!PeopleManager.checkInitialized(manager, methodName)) return
        val set = PeopleManager.validateParameter(manager, key, value, methodName) ?: return
        manager.storage?.setValue(set.key, set.peopleParameter)
    }

}
