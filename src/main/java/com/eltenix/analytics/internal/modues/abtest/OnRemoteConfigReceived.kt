/*
 * Processes a server remote config on the QueueManager incoming queue. The listener hears Empty or
 * Success only when no experiment marker is stored and the config task is still within its timeout
 * or has a zero hold-up time. The config and its experiments are stored when no project version is
 * saved, the version has changed, or any experiment is active. After that, experiment state is
 * rebuilt and user data refreshed, and processEvent(null) runs if there is still no marker.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.queue.QueueManager

class OnRemoteConfigReceived(private val logic: AbTestManager) : (RemoteConfig) -> Unit {
    override fun invoke(remoteConfig: RemoteConfig) {
        QueueManager.runIncoming {
            // Remote config has been received from the server

            val isEmpty = remoteConfig.experiments.isEmpty()
            val marker = logic.experimentService.tryLoadExperimentMarker()
            if (marker == null) {
                val configTask = logic.taskManager.configTask
                // When holdUpTime is exactly 0.0, the result is reported even if the timeout is no
                // longer valid.
                if (configTask.isTimeoutValid || configTask.holdUpTime == .0) {
                    configTask.stopTask()

                    // Notify about the received config
                    logic.listener?.onReceived(if (isEmpty) DTDRemoteConfigReceiveResult.Empty
                    else DTDRemoteConfigReceiveResult.Success)
                }
            }

            logic.taskManager.configTask.stopTask()

            val experimentProjectVersion = logic.abTestRepository.abTestsProjectVersion

            val hasActiveExperiment = remoteConfig.experiments.any { experiment ->
                experiment.active
            }

            // Example: stored version 3, received version 3 and every experiment inactive skips
            // storing. Receiving version 4, or having any active experiment, stores both.
            if (experimentProjectVersion != null) {
                // there is a stored project version
                if (experimentProjectVersion != remoteConfig.projectVersion || hasActiveExperiment) {
                    logic.abTestRepository.applyRemoteConfig(remoteConfig)
                    logic.abTestRepository.applyExperiments(remoteConfig.experiments)
                }
            } else {
                // there is no stored project version
                logic.abTestRepository.applyRemoteConfig(remoteConfig)
                logic.abTestRepository.applyExperiments(remoteConfig.experiments)
            }

            logic.abTestRepository.createExperimentState()

            logic.updateUserData(userData = null)

            if (logic.experimentService.tryLoadExperimentMarker() == null) {
                logic.processEvent(null)
            }
        }
    }
}
