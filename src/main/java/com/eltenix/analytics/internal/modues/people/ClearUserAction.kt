/*
 * Clears stored user data through the manager's storage; with no storage, it only logs the
 * initialization error.
 */
package com.eltenix.analytics.internal.modues.people

internal class ClearUserAction(private val manager: PeopleManager): () -> Unit {

    private val methodName = "clearUser"

    override fun invoke() {
        if (!PeopleManager.checkInitialized(manager, methodName)) return
        manager.storage?.clearUser()
    }

}
