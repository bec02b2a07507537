/*
 * Counts started activities to tell when the app as a whole comes to the front or leaves it. On
 * creation it registers itself with the Application. It calls every added listener only on the
 * edges of the count, and leaves the other activity callbacks empty.
 */
package com.eltenix.analytics.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app enters the foreground with its first started activity and the background when its last
 * started activity stops.
 */
class LifecycleRepository(application: Application) : ILifecycleRepository,
    Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write, so a listener can be added while the others are being called.
     */
    private val listeners = CopyOnWriteArrayList<ILifecycle>()
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun addLifeCycleListener(listener: ILifecycle) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 fires. For example: A starts (1, foreground), B starts (2), A
        // stops (1), B stops (0, background).
        if (startedActivities++ == 0) listeners.forEach { it.onEnterForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0) listeners.forEach { it.onEnterBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
