/*
 * Turns every public tracking call into an EventObject with a short code and stores it in
 * EventStorage. It owns the user, session, preference and history stores that those calls read and
 * write. start loads the server config first, and only then starts the session and the startup
 * work, whether or not the load worked. Foreground and background calls run the session-timeout
 * check, flushing and timer tasks in a fixed order. Currency accruals are summed here until
 * accrueCurrency turns them into events. The identifiers notifier gets the stored Eltenix id once
 * the controller is ready.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.backend.BackendClient
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.observers.EltenixIdReceiver
import com.eltenix.analytics.internal.modues.observers.IdentifiersNotifier
import com.eltenix.analytics.internal.modues.observers.IdentifiersReadyCallback
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest

/**
 * The analytics engine: it turns each call into an event, buffers it, and runs the sessions, timers
 * and server config that the tasks of this package reach through it. Runs on the incoming queue.
 */
class AnalyticsController internal constructor(
    private val context: Context,
    val client: BackendClient,
    private val notifier: IdentifiersNotifier,
) : EventSink, IdentifiersReadyCallback {
    val appData = AppData(context)
    val preferences = Preferences(context)
    val userStorage = UserStorage(preferences)
    val historyStorage = HistoryStorage(preferences, userStorage)
    val userRepository = UserRepository(preferences)
    val sessionManager = SessionManager(userRepository)
    val core = Core()
    val eventStorage = EventStorage(this)
    val eventDispatcher = EventDispatcher(this)
    /**
     * Another name for eventDispatcher.
     */
    val sender get() = eventDispatcher
    val timers = Timers(this)

    /** Hears each stored event, and each change of the current user with the previous user. */
    var eventListener: ((EventObject) -> Unit)? = null
    var userChangedListener: ((User) -> Unit)? = null

    /**
     * Sums keyed by currency, source and accrual type, kept until accrueCurrency.
     */
    private val accruals = mutableMapOf<Triple<String, String, DTDAccrualType>, Long>()

    inner class Core {
        fun getActivityService() = sessionManager
    }

    /**
     * Loads the server's config, then starts the session, sends the alive event and, once, the
     * install source.
     */
    fun start() {
        // A lambda, so both the success and the failure of the config load can run the same
        // startup; when called, it queues that startup on the incoming queue.
        val begin = {
            QueueManager.runIncoming {
                // The session starts before the notifier is marked ready and onReady runs, and
                // before the startup tasks.
                sessionManager.startSession()
                notifier.readyCallback = this
                notifier.ready = true
                onReady()
                StartupScheduler(this)()
                // The referrer is sent only while the preferences say it has not been sent yet.
                if (!preferences.isRefererSent()) {
                    @Suppress("DEPRECATION")
                    ReferrerEventTask(this)(context.packageManager.getInstallerPackageName(context.packageName) ?: "")
                }
            }
        }
        // On success ConfigEntryHandler runs before begin, so the session and timers start after
        // the server's settings are handled; on failure begin runs without it.
        client.load("/config", ::ConfigEntry, { config ->
            ConfigEntryHandler(this)(config)
            begin()
        }, { exception ->
            Logger.error("The server's config could not be loaded", exception)
            begin()
        })
    }

    private fun track(code: String, name: String?, vararg fields: Pair<String, Any?>) {
        // Every tracking method ends here, so all events pass through EventStorage.
        eventStorage.addEvent(EventObject(code, name, mapOf(*fields)))
    }

    override val currentLevel: Int get() = userRepository.current.level

    override fun sendEvent(aEvent: BalanceEvent) = track("cb", null, "balance" to aEvent.balances)

    override fun getUserId(aCallback: (String) -> Unit) = aCallback(userRepository.current.id)

    /**
     * Lowercase hex of the SHA-256 of the id's UTF-8 bytes: two digits per byte, 64 characters in
     * all.
     */
    override fun getObfuscatedAccountId(aCallback: (String) -> Unit) = aCallback(
        MessageDigest.getInstance("SHA-256").digest(userRepository.current.id.toByteArray())
            .joinToString("") { "%02x".format(it) }
    )

    override fun setUserId(aUserId: String) {
        val previous = userRepository.current
        // Setting the current id again does nothing, and the listener is not called.
        if (previous.id == aUserId) return
        // The new current user takes over the running session id before the save.
        userRepository.switchTo(aUserId).sessionId = sessionManager.getSessionId()
        userRepository.save()
        // The listener gets the user that was switched away from.
        userChangedListener?.invoke(previous)
    }

    override fun getCurrentLevel(aCallback: (Int) -> Unit) = aCallback(currentLevel)

    override fun setCurrentLevel(aLevel: Int) {
        userRepository.current.level = aLevel
        userRepository.save()
    }

    /**
     * Gives the user known by the previous id (aKey) the new one (aValue), keeping its data.
     */
    override fun sendKeyValue(aKey: String, aValue: String) {
        // When no user has the old id, only an error is logged and no event is tracked.
        val user = userRepository.find(aKey)
            ?: return Logger.error("In the replaceUserId method an error has occurred: no user has the id $aKey")
        // The user keeps its level, session and people data; only its id changes.
        user.id = aValue
        userRepository.save()
        track("ru", null, "prevUserId" to aKey, "userId" to aValue)
    }

    override fun sendEventByName(aEventName: String) = track("sc", aEventName)

    override fun sendTimedEvent(aEventName: String, aEventParam: String, aTimed: Long, aEvent: BalanceEvent) =
        track("te", aEventName, "param" to aEventParam, "time" to aTimed, "balance" to aEvent.balances)

    override fun sendIndexedEvent(aEventIndex: Int, aEvent: BalanceEvent) =
        track("lu", null, "level" to aEventIndex, "balance" to aEvent.balances)

    /**
     * RealCurrencyPayment is tracked as rp, SubscriptionPayment as sbs.
     */
    override fun sendPayment(aEvent: PaymentData, aPaymentType: PaymentType) = track(
        if (aPaymentType == PaymentType.RealCurrencyPayment) "rp" else "sbs", null, "currency" to aEvent.currency,
        "amount" to aEvent.amount, "transactionId" to aEvent.transactionId, "receipt" to aEvent.receipt,
    )

    override fun sendCustomEventWithParams(name: String, params: Map<String, Any>) = track("ce", name, "params" to params)

    override fun sendStartProgressionEvent(aName: String, params: DTDStartProgressionEventParameters) =
        track("pe", aName, "phase" to "start", "difficulty" to params.difficulty, "source" to params.source)

    override fun sendFinishProgressionEvent(aName: String, params: DTDFinishProgressionEventParameters) = track(
        "pe", aName, "phase" to "finish", "success" to params.successfulCompletion,
        "duration" to params.duration, "earned" to params.earned,
    )

    override fun sendTutorial(aStep: Int) = track("tr", null, "step" to aStep)

    override fun isStarted(aCallback: (Boolean) -> Unit) = aCallback(sessionManager.getSessionId() != null)

    override fun isActive(aCallback: (Boolean) -> Unit) = aCallback(sessionManager.isActive())

    override fun sendSocialNetworkPost(aPost: SocialNetworkPostData) = track("sp", aPost.network, "post" to aPost.post)

    override fun sendAdImpression(params: ValidateAdImpressionData) = track(
        "adrv", params.adType, "price" to params.price, "placement" to params.placement, "adNetwork" to params.adNetwork,
    )

    /**
     * Enum names are lowercased for the keys, so Source becomes source and Campaign becomes
     * campaign.
     */
    override fun sendReferralProperties(properties: Map<DTDReferralProperty, String>) =
        track("rf", null, "referrer" to properties.mapKeys { it.key.name.lowercase() })

    /**
     * Sums the amounts; the accrual timer turns the sums into events (accrueCurrency).
     */
    override fun sendCurrencyAccrual(currencyName: String, amount: Long, source: String, accrualType: DTDAccrualType) {
        val key = Triple(currencyName, source, accrualType)
        // For example, gold from quest, Earned: 5 and then 7 sum to 12, which is sent as one
        // event; Bought gold is summed apart.
        accruals[key] = (accruals[key] ?: 0) + amount
    }

    fun accrueCurrency() {
        // One ca event per key, with the currency as its name; then the sums start again from
        // zero.
        accruals.forEach { (key, amount) ->
            track("ca", key.first, "source" to key.second, "accrualType" to key.third.name, "amount" to amount)
        }
        accruals.clear()
    }

    override fun sendSubscriptionHistory(aList: List<JSONObject>) {
        track("sbsr", null, "history" to JSONArray(aList))
        // Marked as sent only after the event is stored.
        historyStorage.setHistorySent()
    }

    override fun getDeviceId(aCallback: (String) -> Unit) = aCallback(preferences.deviceId)

    /** Stand-in: there is no advertising service here, so the id is empty. */
    override fun getAdvertisingId(aCallback: (String) -> Unit) = aCallback("")

    /**
     * Foreground: a new session when the app was in the background longer than the session
     * timeout, then the buffer is flushed and the timers restarted.
     */
    override fun startActivity() {
        // sessionTimeout is in seconds and comes from the server config; it is 600 by default.
        if (sessionManager.isTimedOut(userStorage.config.sessionTimeout)) {
            sessionManager.startSession()
            StartupScheduler(this)()
        }
        // Flushing and the timer reset run on every foreground, whether or not a new session
        // began.
        ResumeAndFlushTask(this)()
        ResetTimersScheduler(this)()
    }

    override fun stopActivity() {
        // The background time is recorded first, then the pause and flush run.
        UpdateBackgroundTimeScheduler(this)()
        PauseAndFlushScheduler(this)()
    }

    override fun setTrackingEnabled(aIsEnabled: Boolean) {
        userStorage.setTrackingAvailable(aIsEnabled)
        // Turning tracking off drops the buffered events; turning it on brings none back.
        if (!aIsEnabled) eventStorage.events.clear()
    }

    override fun sendBufferedEvents() = eventDispatcher.sendBufferedEvents()

    override fun getSdkVersion(aCallback: (String) -> Unit) = aCallback(SdkVersion.version)

    override fun getTrackingAvailability(aCallback: (Boolean) -> Unit) = aCallback(userStorage.getTrackingAvailable())

    override fun isRestoreTransactionHistoryRequired(aCallback: (Boolean) -> Unit) =
        aCallback(historyStorage.isRestoreRequired())

    override fun sendVirtualCurrencyPayment(purchaseId: String, purchaseType: String, amount: Long, resources: Map<String, Long>) =
        track("vp", null, "purchaseId" to purchaseId, "purchaseType" to purchaseType, "amount" to amount, "resources" to resources)

    fun setActive(active: Boolean) {
        // Read back by isActive through the session manager.
        sessionManager.active = active
    }

    fun removeUsers(users: List<User>) = userRepository.remove(users)

    /**
     * Hands the device's id from the server to the identifiers listener.
     */
    override fun onReady() {
        val eltenixId = preferences.eltenixId
        // A stored id of 0 sets no callback; otherwise the notifier gets a callback that passes
        // the id to EltenixIdReceiver.
        if (eltenixId != 0L) notifier.callback = { EltenixIdReceiver(notifier)(eltenixId) }
    }

    fun receiveEltenixId(eltenixId: Long) {
        // An unchanged id is neither saved nor passed on again.
        if (eltenixId == preferences.eltenixId) return
        preferences.eltenixId = eltenixId
        onReady()
    }
}
