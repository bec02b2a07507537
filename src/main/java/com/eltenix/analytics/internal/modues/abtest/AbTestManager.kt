/*
 * Decides when the user joins an A/B experiment and which config the app sees. startActivity asks
 * the server for the remote config and the user data, and sets pendingActivation, which holds back
 * experiment selection until stopActivity or updateUserData clears it. After that, processEvent
 * picks an experiment and processMarker switches the config to that experiment's group. Two
 * TimeoutTask waits run on the incoming queue: the config task reports a failed receive, and the
 * activation task runs ResetPendingState.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.backend.repository.UserData
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.abTests.Experiment
import com.eltenix.analytics.internal.modues.analytics.AnalyticsController

/**
 * Remote config and A/B experiments; runs on the incoming queue. holdUpTime is how many seconds
 * the app waits for the remote config from initialize on.
 */
class AbTestManager(
    private val controller: AnalyticsController,
    defaults: Map<String, Any>,
    var listener: DTDRemoteConfigListener?,
    holdUpTime: Double,
) : AbTestLogic {
    val abTestRepository = AbTestRepository(controller)
    val experimentService = ExperimentService(abTestRepository)
    val audienceService = AudienceService()
    val experimentTracker = ExperimentTracker()
    val remoteConfigService = RemoteConfigService(defaults)
    val userManager = UserManager(controller)
    /**
     * Both tasks share holdUpTime; the config task reports Failure to the listener when its wait
     * runs out.
     */
    val taskManager = TaskManager(
        TimeoutTask(holdUpTime) { listener?.onReceived(DTDRemoteConfigReceiveResult.Failure) },
        TimeoutTask(holdUpTime, ResetPendingState(this)),
    )
    var pendingActivation = false
    private var userData: UserData? = null

    init {
        // With a holdUpTime of 0 the config task never starts, so waiting never produces a
        // Failure.
        if (holdUpTime > 0) taskManager.configTask.startTask()
    }

    /**
     * Loads the remote config and what the server keeps of this device; experiments wait for the
     * latter (pendingActivation) until the activation task runs out.
     */
    override fun startActivity() {
        controller.client.load("/remote-config", ::RemoteConfig, OnRemoteConfigReceived(this), OnConfigLoadFailure(this))
        // No failure callback is given, so a failed user-data load is only logged, through
        // BackendClient's default.
        controller.client.load("/user-data?deviceId=${controller.preferences.deviceId}", ::UserData, OnUserDataReceived(this))
        pendingActivation = true
        taskManager.activationTask.startTask()
    }

    override fun stopActivity() {
        taskManager.activationTask.stopTask()
        pendingActivation = false
    }

    override fun resetConfig() = remoteConfigService.resetConfig()

    override fun getConfig() = remoteConfigService.getConfig()

    override fun applyConfig() = remoteConfigService.applyConfig(abTestRepository.values)

    /**
     * Stops both waits and lifts the hold on experiments.
     */
    fun resetState() {
        taskManager.configTask.stopTask()
        stopActivity()
    }

    fun updateUserData(userData: UserData?) {
        this.userData = userData
        // Clearing the check marks lets experiments that were rejected on the old user data be
        // checked again.
        audienceService.resetAudienceState()
        stopActivity()
    }

    /**
     * The first active experiment that the user has not joined and whose audience matches the
     * user data and the event becomes the marker.
     */
    fun processEvent(event: EventObject?) {
        // Nothing is chosen while the hold is on, while tracking is off, or while a marker is
        // already held, so only one marker exists at a time.
        if (pendingActivation || !userManager.isUserCounting || experimentService.tryLoadExperimentMarker() != null) return
        val states = abTestRepository.currentStates()
        // The server's app version takes precedence over the local one.
        val appVersion = userData?.appVersion ?: userManager.appData.appVersion
        // Without an event, experiments already marked are skipped. matches runs last, so it marks
        // only experiments that passed the other tests. For example, with appVersion 1.0, an
        // active experiment for version 2.0 with no event name fails and is marked, and the next
        // processEvent(null) skips it.
        val experiment = abTestRepository.experiments.firstOrNull {
            it.active && states[it.id] != true && (event != null || it.id !in audienceService.checkMarks) &&
                audienceService.matches(it, event, appVersion)
        } ?: return
        // The map is the repository's own, so this records the join for the current user.
        states[experiment.id] = true
        experimentService.cacheExperimentMarker(experiment)
        experimentTracker.eventProvider = event
        processMarker(experiment)
    }

    fun processMarker(marker: Experiment) {
        // Only groupValues change here; the applied config takes them up at the next applyConfig.
        remoteConfigService.groupValues = marker.values
        listener?.onPrepareToChange()
        listener?.onChanged(DTDRemoteConfigChangeResult.Success)
        experimentTracker.experimentMarker = marker
    }

    /**
     * Experiments that the config marks inactive lose their stored state.
     */
    fun refreshExperiments() {
        val states = abTestRepository.currentStates()
        val inactive = abTestRepository.experiments.filter { !it.active && states.containsKey(it.id) }
        if (inactive.isNotEmpty()) OnInactiveExperimentsFound(this)(inactive)
    }

    /**
     * Called without an event, so only experiments with no event condition can be joined.
     */
    fun restartExperiments() = processEvent(null)
}
