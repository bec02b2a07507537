/*
 * Takes user data from the backend and fills a missing app version in place from the local app
 * data. It stores the data through updateUserData and reruns event processing when no experiment
 * marker is stored.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.UserData

class OnUserDataReceived(private val logic: AbTestManager) : (UserData) -> Unit {
    override fun invoke(userData: UserData) {
        if (userData.appVersion == null) {
            // Fall back to the current application version
            userData.appVersion = logic.userManager.appData.appVersion
        }
        logic.updateUserData(userData)

        if (logic.experimentService.tryLoadExperimentMarker() == null) {
            logic.processEvent(null)
        }
    }
}
