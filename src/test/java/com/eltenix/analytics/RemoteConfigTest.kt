package com.eltenix.analytics

import android.app.Activity
import com.eltenix.analytics.external.EltenixAnalytics
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.CopyOnWriteArrayList

class RemoteConfigTest : SdkTest() {
    private val heard = CopyOnWriteArrayList<String>()
    private val listener = object : DTDRemoteConfigListener {
        override fun onReceived(result: DTDRemoteConfigReceiveResult) { heard += "received $result" }
        override fun onPrepareToChange() { heard += "prepare" }
        override fun onChanged(result: DTDRemoteConfigChangeResult, exception: Exception?) { heard += "changed $result" }
    }
    private val remoteConfig = EltenixAnalytics.remoteConfig
    private val defaults = mapOf("difficulty" to "easy", "lives" to 3)

    private fun startWith(experiments: String, waiting: Double = 0.0) {
        backend.remoteConfig = JSONObject("""{"projectVersion": 1, "values": {"difficulty": "hard"}, "experiments": $experiments}""")
        start(defaults = defaults, listener = listener, waiting = waiting)
    }

    private fun difficulty(): Any? {
        remoteConfig.applyConfig()
        drain()
        return remoteConfig.getConfig()["difficulty"]
    }

    @Test
    fun receivedValuesApplyOverTheDefaultsUntilReset() {
        startWith("""[{"id": 1, "active": false}]""")
        assertEquals(listOf("received Success"), heard)
        assertEquals("easy", remoteConfig.getConfig()["difficulty"])
        assertEquals("hard", difficulty())
        assertEquals(3, remoteConfig.getConfig()["lives"])
        remoteConfig.resetConfig()
        drain()
        assertEquals(defaults, remoteConfig.getConfig())
    }

    @Test
    fun aConfigWithoutExperimentsIsEmpty() {
        startWith("[]")
        assertEquals(listOf("received Empty"), heard)
    }

    @Test
    fun aFailingServerIsAFailure() {
        backend.remoteConfig = null
        start(listener = listener)
        assertEquals(listOf("changed Failure"), heard)
    }

    @Test
    fun anEventOfTheAudienceJoinsTheGroupAndAUserChangeLeavesIt() {
        startWith("""[{"id": 1, "active": true, "audience": {"event": "boss"}, "group": {"difficulty": "insane"}}]""")
        analytics.customEvent("boss")
        drain()
        assertEquals(listOf("received Success", "prepare", "changed Success"), heard)
        assertEquals("insane", difficulty())
        analytics.setUserId("other")
        drain()
        assertEquals("easy", remoteConfig.getConfig()["difficulty"])
        assertEquals(listOf("prepare", "changed Success"), heard.drop(3))
    }

    @Test
    fun userDataOfTheAudienceJoinsTheGroupOnTheForeground() {
        startWith("""[{"id": 1, "active": true, "audience": {"appVersion": "2.0"}, "group": {"difficulty": "insane"}}]""")
        assertEquals("hard", difficulty())
        backend.userData = JSONObject("""{"appVersion": "2.0"}""")
        Robolectric.buildActivity(Activity::class.java).setup()
        drain()
        assertEquals(2, backend.requests.count { it.startsWith("/remote-config") })
        assertEquals("insane", difficulty())
    }

    @Test
    fun anInactiveExperimentLosesItsState() {
        startWith("""[{"id": 1, "active": true, "group": {"difficulty": "insane"}}]""")
        assertEquals("insane", difficulty())
        backend.remoteConfig = JSONObject("""{"projectVersion": 2, "experiments": [{"id": 1, "active": false}]}""")
        remoteConfig.startActivity()
        drain()
        heard.clear()
        analytics.setUserId("other")
        drain()
        assertEquals(emptyList<String>(), heard)
    }

    @Test
    fun aWaitThatRunsOutIsAFailedReceive() {
        backend.remoteConfigDelay = 1000
        startWith("[]", waiting = 0.3)
        assertEquals(listOf("received Failure"), heard)
    }
}
