package com.eltenix.example

import android.app.Activity
import android.os.Bundle
import com.eltenix.analytics.external.EltenixAnalytics
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.LongValue

/**
 * The example app: initializes the SDK against the server of the system property eltenix.server
 * (default: the stand-in on this machine) and makes a few calls, printing what it hears.
 */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val server = System.getProperty("eltenix.server") ?: "http://127.0.0.1:8765"
        EltenixAnalytics.initialize(this, "example-app", server, mapOf("difficulty" to "easy"), object : DTDRemoteConfigListener {
            override fun onReceived(result: DTDRemoteConfigReceiveResult) {
                println("remote config received: $result")
                EltenixAnalytics.remoteConfig.applyConfig()
            }

            override fun onPrepareToChange() = println("remote config: prepare to change")

            override fun onChanged(result: DTDRemoteConfigChangeResult, exception: Exception?) {
                println("remote config changed: $result")
                EltenixAnalytics.remoteConfig.applyConfig()
            }
        }, 5.0)
        EltenixAnalytics.setIdentifiersListener { println("the server's id for this device: $it") }
        val analytics = EltenixAnalytics.analytics
        analytics.customEvent("level_complete", DTDCustomEventParameters(mapOf("level" to 3)))
        analytics.realCurrencyPayment("USD", 1.99, "order-1", "receipt")
        analytics.setCurrentLevel(4)
        analytics.getCurrentLevel { println("current level: $it") }
        EltenixAnalytics.people.setParameter("coins", LongValue(10))
        EltenixAnalytics.people.getParameter("get", "coins") { println("people coins: ${it?.value}") }
        analytics.getUserId { println("user id: $it") }
    }
}
