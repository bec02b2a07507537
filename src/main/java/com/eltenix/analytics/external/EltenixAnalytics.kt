/*
 * Builds the analytics and remote-config machinery and joins it together. initialize creates one
 * AnalyticsController with its BackendClient and one AbTestManager over that controller, and
 * points the controller's event and user-change listeners at the manager. It then hands the
 * controller to the analytics and people facades on the incoming queue. The facades exist from
 * object creation but get their backend and storage only inside initialize. Within initialize the
 * listeners are set before start, and remoteConfig.init runs before remoteConfig.startActivity.
 */
package com.eltenix.analytics.external

import android.app.Application
import android.content.Context
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.analytics.DTDIdentifiersListener
import com.eltenix.analytics.internal.backend.BackendClient
import com.eltenix.analytics.internal.lifecycle.LifecycleRepository
import com.eltenix.analytics.internal.modues.abtest.AbTestFacade
import com.eltenix.analytics.internal.modues.abtest.AbTestManager
import com.eltenix.analytics.internal.modues.abtest.OnEventReceived
import com.eltenix.analytics.internal.modues.abtest.OnUserChanged
import com.eltenix.analytics.internal.modues.analytics.AnalyticsController
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.modues.observers.IdentifiersNotifier
import com.eltenix.analytics.internal.modues.observers.SetListenerAction
import com.eltenix.analytics.internal.modues.people.PeopleManager
import com.eltenix.analytics.internal.modues.people.UserPeopleStorage
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * What an app calls: initialize once, then track through analytics, remoteConfig and people.
 */
object EltenixAnalytics {
    val analytics = AnalyticsFacade()
    val remoteConfig = AbTestFacade()
    val people = PeopleManager()
    /**
     * One notifier, shared with the controller, so a listener set here hears the ids the
     * controller receives.
     */
    private val notifier = IdentifiersNotifier()

    fun setIdentifiersListener(listener: DTDIdentifiersListener?) {
        // Queued rather than set directly, so it keeps its order with the controller's own work on
        // the incoming queue; a null listener is passed on as it is.
        QueueManager.runIncoming(SetListenerAction(notifier, listener))
    }

    /**
     * remoteConfigWaiting: how many seconds the app waits for the remote config before its
     * listener hears a failed receive; 0 waits without limit.
     */
    fun initialize(
        context: Context,
        appKey: String,
        serverUrl: String,
        remoteConfigDefaults: Map<String, Any> = emptyMap(),
        remoteConfigListener: DTDRemoteConfigListener? = null,
        remoteConfigWaiting: Double = 0.0,
    ) {
        val application = context.applicationContext as Application
        val lifecycleRepository = LifecycleRepository(application)
        val controller = AnalyticsController(application, BackendClient(serverUrl, appKey), notifier)
        val manager = AbTestManager(controller, remoteConfigDefaults, remoteConfigListener, remoteConfigWaiting)
        controller.eventListener = OnEventReceived(manager)
        controller.userChangedListener = OnUserChanged(manager)
        // Assigned inside a queued task, so tasks queued after this one see the backend and the
        // storage.
        QueueManager.runIncoming {
            analytics.backend = controller
            people.storage = UserPeopleStorage(controller)
        }
        remoteConfig.init(manager, lifecycleRepository)
        lifecycleRepository.addLifeCycleListener(analytics.activityHandler)
        controller.start()
        remoteConfig.startActivity()
    }
}
