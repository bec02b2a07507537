/*
 * Holds the parts AbTestManager works through. AbTestRepository keeps the server's values and
 * experiments, and a state map for each user. ExperimentService keeps the one joined marker in
 * memory. AudienceService checks audiences and remembers failed checks that had no event.
 * RemoteConfigService layers the config. TimeoutTask gives one-shot waits on the incoming queue.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.abTests.Experiment
import com.eltenix.analytics.internal.modues.analytics.AnalyticsController
import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.ScheduledFuture

/**
 * The server's remote config and experiments, and each user's experiment states (joined or not).
 */
class AbTestRepository(private val controller: AnalyticsController) {
    var abTestsProjectVersion: Long? = null
    var values: Map<String, Any> = emptyMap()
    var experiments: List<Experiment> = emptyList()
    /**
     * Keyed by user id, then by experiment id; true means joined, and false means known but not
     * joined.
     */
    private val states = mutableMapOf<String, MutableMap<Long, Boolean>>()

    /**
     * Creates an empty map for the current user if there is none, and returns the live map, so
     * writes to it are kept.
     */
    fun currentStates() = states.getOrPut(controller.userRepository.current.id) { mutableMapOf() }

    /**
     * Unlike currentStates, creates nothing for an unknown user.
     */
    fun statesOf(user: User): Map<Long, Boolean> = states[user.id] ?: emptyMap()

    fun applyRemoteConfig(remoteConfig: RemoteConfig) {
        abTestsProjectVersion = remoteConfig.projectVersion
        values = remoteConfig.values
    }

    fun applyExperiments(experiments: List<Experiment>) {
        this.experiments = experiments
    }

    fun createExperimentState() {
        val current = currentStates()
        // putIfAbsent keeps a true state, so a joined experiment stays joined.
        experiments.forEach { current.putIfAbsent(it.id, false) }
    }

    fun deleteInactiveExperimentsState(experiments: List<Experiment>) {
        // Removes the ids from every user's states, not only from the current user's.
        states.values.forEach { userStates -> experiments.forEach { userStates.remove(it.id) } }
    }
}

/**
 * The marker: the joined experiment that fixes the current user's config.
 */
class ExperimentService(private val repository: AbTestRepository) {
    private var marker: Experiment? = null

    fun tryLoadExperimentMarker() = marker

    fun cacheExperimentMarker(marker: Experiment?) {
        this.marker = marker
    }

    fun stopActiveExperiment() {
        marker = null
    }

    /**
     * True when the user has joined any experiment.
     */
    fun isUserHasInvolvedGroup(user: User) = repository.statesOf(user).containsValue(true)
}

/**
 * Experiments whose audience was checked on the user data alone and did not match; they are not
 * checked again without an event until the user or the user data change.
 */
class AudienceService {
    val checkMarks = mutableSetOf<Long>()

    fun matches(experiment: Experiment, event: EventObject?, appVersion: String?): Boolean {
        // A null audience version or event is no condition, so an experiment with neither matches
        // every user and every event.
        val versionMatches = experiment.audienceAppVersion == null || experiment.audienceAppVersion == appVersion
        if (experiment.audienceEvent == null) {
            // Only experiments without an event condition are marked, and only when the version
            // fails; an experiment with an event condition is checked again on every event.
            if (!versionMatches) checkMarks.add(experiment.id)
            return versionMatches
        }
        return versionMatches && experiment.audienceEvent == event?.name
    }

    fun removeAudienceCheckMarks() = checkMarks.clear()

    fun clearTemporaryProcessedExperiments() = checkMarks.clear()

    fun resetAudienceState() = checkMarks.clear()
}

class ExperimentTracker {
    var experimentMarker: Experiment? = null
    var eventProvider: EventObject? = null
}

/**
 * The app's defaults, overlaid by the applied values: the server's, then the joined group's.
 */
class RemoteConfigService(private val defaults: Map<String, Any>) {
    var groupValues: Map<String, Any> = emptyMap()

    /**
     * Maps are replaced whole, never changed in place; the volatile field lets getConfig on
     * another thread see the latest one.
     */
    @Volatile
    private var applied: Map<String, Any> = emptyMap()

    /**
     * Later maps win. For example, defaults {a:1, b:2}, server {b:3} and group {b:4, c:5} give
     * {a:1, b:4, c:5}.
     */
    fun getConfig(): Map<String, Any?> = defaults + applied

    fun applyConfig(serverValues: Map<String, Any>) {
        applied = serverValues + groupValues
    }

    fun resetConfig() {
        applied = emptyMap()
    }

    fun clearRemoteConfigParameters() {
        // Group keys are dropped even where the server had a value, so in the example above b
        // falls back to 2, not 3.
        applied = applied - groupValues.keys
        groupValues = emptyMap()
    }
}

/**
 * A one-shot wait of holdUpTime seconds on the incoming queue; isTimeoutValid while it runs.
 */
class TimeoutTask(val holdUpTime: Double, private val onTimeout: () -> Unit) {
    @Volatile
    var isTimeoutValid = false
        private set
    private var future: ScheduledFuture<*>? = null

    fun startTask() {
        // Restarting cancels the old wait, so the time counts from the latest start.
        stopTask()
        isTimeoutValid = true
        future = QueueManager.runIncomingAfter(holdUpTime) {
            // cancel(false) does not stop a run already under way, so the flag decides whether
            // onTimeout is still wanted.
            if (isTimeoutValid) {
                isTimeoutValid = false
                onTimeout()
            }
        }
    }

    fun stopTask() {
        future?.cancel(false)
        isTimeoutValid = false
    }
}

class TaskManager(val configTask: TimeoutTask, val activationTask: TimeoutTask)

/**
 * The analytics side, as the experiments see it.
 */
class UserManager(private val controller: AnalyticsController) {
    /**
     * Getters, so each read asks the controller afresh.
     */
    val isUserCounting get() = controller.userStorage.getTrackingAvailable()
    val appData get() = controller.appData
}
