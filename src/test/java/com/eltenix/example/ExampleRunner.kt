package com.eltenix.example

import com.eltenix.analytics.SdkTest
import com.eltenix.analytics.external.EltenixAnalytics
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Runs the example app under Robolectric against a running back end (left out of `mvn test`).
 */
class ExampleRunner : SdkTest() {
    @Test
    fun runTheExample() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        drain()
        println("remote config: ${EltenixAnalytics.remoteConfig.getConfig()}")
        activity.pause().stop()
        drain()
        activity.restart().resume()
        EltenixAnalytics.analytics.flushBufferedEvents()
        drain()
    }
}
