package com.eltenix.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : SdkTest() {
    @Test
    fun customEventFromTheStartReachesTheBackEnd() {
        start()
        analytics.customEvent("level_complete", DTDCustomEventParameters(mapOf("level" to 3, "mode" to "hard")))
        flush()
        val event = backend.events("ce").single()
        assertEquals("level_complete", event.getString("name"))
        assertEquals(3, event.getJSONObject("params").getInt("level"))
        assertEquals("hard", event.getJSONObject("params").getString("mode"))
    }
}
