/*
 * Exercises the public analytics calls end to end on Robolectric through the SdkTest base,
 * checking the JSON that reached the test backend by event code. Each test starts the SDK, makes
 * calls, then calls flush or drain before reading the backend, since the SDK works on its
 * background queue.
 */
package com.eltenix.analytics

import android.app.Activity
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class AnalyticsCallsTest : SdkTest() {
    /**
     * single throws unless exactly one event with the code was sent, so each use also checks there
     * is no duplicate.
     */
    private fun sent(code: String) = backend.events(code).single()

    @Test
    fun progressionEventsStartAndFinish() {
        start()
        analytics.startProgressionEvent("dungeon", DTDStartProgressionEventParameters(difficulty = 2))
        analytics.finishProgressionEvent("dungeon", DTDFinishProgressionEventParameters(true, 30, mapOf("gold" to 5L)))
        flush()
        // Destructuring needs at least two pe events, the start first and the finish second.
        val (started, finished) = backend.events("pe")
        assertEquals(2, started.getInt("difficulty"))
        assertEquals(30, finished.getInt("duration"))
        assertEquals(5, finished.getJSONObject("earned").getInt("gold"))
    }

    @Test
    fun currencyAccrualIsSummedAndSentByTheTimer() {
        // The config sets a 0.2 second accrual interval, so the 500 ms sleep leaves room for the
        // timer to run before the flush.
        start("""{"accrualInterval": 0.2}""")
        analytics.currencyAccrual("gold", 5, "quest", DTDAccrualType.Earned)
        analytics.currencyAccrual("gold", 7, "quest", DTDAccrualType.Earned)
        Thread.sleep(500)
        flush()
        // The two accruals of 5 and 7 arrive as one ca event with 12.
        assertEquals(12, sent("ca").getInt("amount"))
    }

    @Test
    fun paymentsAndBalances() {
        start()
        analytics.realCurrencyPayment("USD", 1.99, "order-1", "receipt")
        analytics.subscriptionPayment("EUR", 4.5, "order-2", "receipt")
        analytics.trackVirtualCurrencyPayment("sword", "weapon", 1, mapOf("gold" to 100))
        analytics.currentBalance(mapOf("gold" to 900L))
        flush()
        assertEquals("order-1", sent("rp").getString("transactionId"))
        assertEquals(4.5, sent("sbs").getDouble("amount"), 0.0)
        assertEquals(100, sent("vp").getJSONObject("resources").getInt("gold"))
        assertEquals(900, sent("cb").getJSONObject("balance").getInt("gold"))
    }

    @Test
    fun levelsAndTutorial() {
        start()
        analytics.levelUp(4, mapOf("gold" to 10L))
        analytics.setCurrentLevel(4)
        analytics.tutorial(2)
        flush()
        assertEquals(4, sent("lu").getInt("level"))
        // The level set by setCurrentLevel is read back.
        assertEquals(4, answer(analytics::getCurrentLevel))
        assertEquals(2, sent("tr").getInt("step"))
    }

    @Test
    fun socialNetworksAdsAndReferrer() {
        start()
        analytics.socialNetworkConnect(DTDSocialNetwork.Facebook)
        analytics.socialNetworkPost(DTDSocialNetwork.Twitter, "I won")
        analytics.adImpression("rewarded", 0.02, "menu", "network")
        analytics.referrer(mapOf(DTDReferralProperty.Source to "campaign-mail"))
        flush()
        // The connect event carries the lowercased enum name.
        assertEquals("facebook", sent("sc").getString("name"))
        assertEquals("I won", sent("sp").getString("post"))
        assertEquals("menu", sent("adrv").getString("placement"))
        // last is used because more than one rf event may reach the backend.
        assertEquals("campaign-mail", backend.events("rf").last().getJSONObject("referrer").getString("source"))
    }

    @Test
    fun subscriptionHistoryEndsTheRequiredRestore() {
        start()
        // A fresh start needs a restore until a subscription history is sent.
        assertEquals(true, answer(analytics::isRestoreTransactionHistoryRequired))
        analytics.subscriptionHistory(listOf("""{"orderId": "order-2"}"""))
        flush()
        assertEquals(false, answer(analytics::isRestoreTransactionHistoryRequired))
        assertEquals("order-2", sent("sbsr").getJSONArray("history").getJSONObject(0).getString("orderId"))
    }

    @Test
    fun userIdsAndDeviceIds() {
        start()
        analytics.setUserId("alice")
        assertEquals("alice", answer(analytics::getUserId))
        // The account id answer for alice is kept to compare after the replace.
        val obfuscated = answer(analytics::getObfuscatedAccountId)!!
        analytics.replaceUserId("alice", "bob")
        // A later event makes a batch go out under the new user id.
        analytics.customEvent("after")
        flush()
        assertEquals("bob", answer(analytics::getUserId))
        // The account id answer is 64 characters long and changes with the user id.
        assertEquals(64, obfuscated.length)
        assertNotEquals(obfuscated, answer(analytics::getObfuscatedAccountId))
        assertEquals("alice", sent("ru").getString("prevUserId"))
        assertEquals("bob", backend.batches.last().getString("userId"))
        assertEquals(answer(analytics::getDeviceId), backend.batches.last().getString("deviceId"))
        assertEquals("2.4.0", answer(analytics::getSDKVersion))
    }

    @Test
    fun nothingIsSentWithTrackingOff() {
        start()
        // With tracking off, addEvent stores nothing, so no ce event reaches the backend.
        analytics.setTrackingAvailability(false)
        analytics.customEvent("hidden")
        flush()
        assertEquals(false, answer(analytics::getTrackingAvailability))
        assertTrue(backend.events("ce").isEmpty())
    }

    @Test
    fun foregroundAndBackgroundFlushTheBuffer() {
        start()
        analytics.customEvent("first")
        // Setting up an activity, stopping it and calling stopActivity each lead to the buffer
        // being sent, shown by the growing ce count.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        drain()
        assertEquals(1, backend.events("ce").size)
        analytics.customEvent("second")
        activity.stop()
        drain()
        assertEquals(2, backend.events("ce").size)
        analytics.customEvent("third")
        analytics.stopActivity()
        drain()
        // Events keep the order they were tracked in.
        assertEquals(listOf("first", "second", "third"), backend.events("ce").map { it.getString("name") })
    }

    @Test
    fun aFailedBatchStaysBuffered() {
        start()
        // While the backend fails, post catches the error and answers false, so the event stays
        // buffered for the second flush.
        backend.failEvents = true
        analytics.customEvent("kept")
        flush()
        backend.failEvents = false
        flush()
        // single also shows the kept event was sent only once.
        assertEquals("kept", sent("ce").getString("name"))
    }

    @Test
    fun rejectedValuesSendNothing() {
        start()
        // A blank name, step 0, a negative amount and level 0 are each refused, so nothing is sent
        // and the level stays 0.
        analytics.customEvent(" ")
        analytics.tutorial(0)
        analytics.realCurrencyPayment("USD", -1.0, "order-3", "receipt")
        analytics.setCurrentLevel(0)
        flush()
        assertTrue(backend.events.none { it.getString("code") in listOf("ce", "tr", "rp") })
        assertEquals(0, answer(analytics::getCurrentLevel))
    }

    @Test
    fun callsBeforeInitializeAnswerDefaultsAndLog() {
        // A facade that was never initialized answers defaults and logs the method name with not
        // initialized.
        val facade = AnalyticsFacade()
        assertEquals("", answer(facade::getUserId))
        assertEquals(true, answer(facade::getTrackingAvailability))
        assertTrue(ShadowLog.getLogs().any { "getUserId method" in it.msg && "not initialized" in it.msg })
    }
}
