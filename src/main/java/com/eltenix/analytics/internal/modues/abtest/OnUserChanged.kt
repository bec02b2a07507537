package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.domain.User

class OnUserChanged(private val logic: AbTestManager) : (User) -> Unit {
    override fun invoke(user: User) {
        // When user is changed, we need to try to rebuild audience and remote config state

        if (logic.listener == null || !logic.userManager.isUserCounting) return

        if (logic.listener != null) {
            // Stop current scheduled processing
            logic.taskManager.activationTask.stopTask()
            logic.pendingActivation = false

            // stop and remove old markers
            logic.audienceService.removeAudienceCheckMarks()
            logic.experimentTracker.experimentMarker = null
            logic.experimentTracker.eventProvider = null
            logic.experimentService.cacheExperimentMarker(null)

            logic.audienceService.clearTemporaryProcessedExperiments()
            logic.experimentService.stopActiveExperiment()

            logic.abTestRepository.createExperimentState()
            logic.audienceService.resetAudienceState()

            logic.refreshExperiments()

            // The marker is read after refreshExperiments; if one is stored, it is processed and
            // experiments are not restarted.
            val marker = logic.experimentService.tryLoadExperimentMarker()
            if (marker != null) {
                logic.processMarker(marker)
            } else {
                if (logic.experimentService.isUserHasInvolvedGroup(user)) {
                    // The previous user took part in a group: drop its remote config values
                    logic.remoteConfigService.clearRemoteConfigParameters()

                    // The listener is told to prepare before the change is announced, then
                    // experiments restart.
                    logic.listener?.onPrepareToChange()
                    logic.listener?.onChanged(DTDRemoteConfigChangeResult.Success)

                    logic.restartExperiments()
                } else {
                    logic.restartExperiments()
                }
            }
        }
    }
}
