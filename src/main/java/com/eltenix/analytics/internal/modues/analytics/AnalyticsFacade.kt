/*
 * Public entry point for analytics calls. Each method hands its work to QueueManager.runIncoming
 * instead of doing it inline, either as a lambda (virtual-currency payment and flushing) or as a
 * task object built with this facade. The shown tasks read the shared backend field when they run.
 * When it is null, most of them call reportNotInitialized and send nothing. Methods that take a
 * callback deliver their answer through it from the queued task, never as a return value.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class AnalyticsFacade {
    /**
     * Null until assigned from outside. Queued work checks it when the task runs, not when the
     * public method was called, so a call made early can still be sent if the field is set before
     * the queue reaches that task.
     */
    var backend: EventSink? = null

    val activityHandler = ActivityHandler(this)

    /**
     * Shared by this facade and its task classes to log an error naming the public method. Callers
     * stop after it, or after handing a fallback value to a callback.
     */
    fun reportNotInitialized(method: String) {
        Logger.error("In the $method method an error has occurred: The SDK is not initialized yet!", null)
    }

    fun trackVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>
    ) {
        // The body runs inside the queue. Backend is copied into a local so the null check and the
        // send see the same value, which Kotlin also needs to smart-cast a mutable property.
        QueueManager.runIncoming {
            val sink = backend
            if (sink == null) {
                reportNotInitialized("virtualCurrencyPayment")
            } else {
                // Int amounts widen to Long for BalanceEvent, e.g. mapOf("gold" to 5) becomes
                // mapOf("gold" to 5L).
                val converted = resources.mapValues { it.value.toLong() }
                // A null result means the payment was rejected. Nothing is sent, and nothing is
                // logged here.
                val event = ValidatorRules.validateVirtualCurrencyPayment(
                    purchaseId, purchaseType, amount.toLong(), BalanceEvent(converted)
                )
                // Both the validation result and the exclusion check must pass, and the exclusion
                // check also receives purchaseId.
                if (event != null && !Validator.isExcluded("vp", purchaseId)) {
                    // Ids and resources come from the validated event, while the amount is
                    // converted again from the original argument.
                    sink.sendVirtualCurrencyPayment(
                        event.purchaseId,
                        event.purchaseType,
                        amount.toLong(),
                        event.boundedResources
                    )
                }
            }
        }
    }

    /**
     * Uses the same queued pattern, but an unset backend is reported under the name
     * sendBufferedEvents.
     */
    fun flushBufferedEvents() {
        QueueManager.runIncoming {
            val sink = backend
            if (sink == null) {
                reportNotInitialized("sendBufferedEvents")
            } else {
                sink.sendBufferedEvents()
            }
        }
    }

    /**
     * The default argument builds a new DTDCustomEventParameters for each call that omits it. From
     * here on, each method only builds a task and enqueues it; the checks live in the task
     * classes.
     */
    fun customEvent(eventName: String, parameters: DTDCustomEventParameters = DTDCustomEventParameters()) =
        QueueManager.runIncoming(CustomEventTask(this, eventName, parameters))

    fun startProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        QueueManager.runIncoming(StartProgressionEventTask(this, parameters, eventName))

    fun finishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) =
        QueueManager.runIncoming(FinishProgressionEventTask(this, parameters, eventName))

    fun currencyAccrual(currencyName: String, amount: Int, source: String, accrualType: DTDAccrualType) =
        QueueManager.runIncoming(CurrencyAccrualTask(this, currencyName, amount, source, accrualType))

    /**
     * Real-currency and subscription payments share CurrencyPaymentTask and differ only in the
     * PaymentType passed.
     */
    fun realCurrencyPayment(currency: String, amount: Double, transactionId: String, receipt: String) =
        QueueManager.runIncoming(CurrencyPaymentTask(this, PaymentType.RealCurrencyPayment, currency, amount, transactionId, receipt))

    fun subscriptionPayment(currency: String, amount: Double, transactionId: String, receipt: String) =
        QueueManager.runIncoming(CurrencyPaymentTask(this, PaymentType.SubscriptionPayment, currency, amount, transactionId, receipt))

    fun currentBalance(balances: Map<String, Long>) = QueueManager.runIncoming(CurrentBalanceTask(this, balances))

    /**
     * Omitting balances passes an empty map into the level-up validation.
     */
    fun levelUp(level: Int, balances: Map<String, Long> = emptyMap()) =
        QueueManager.runIncoming(LevelUpRequest(this, level, balances))

    fun setCurrentLevel(level: Int) = QueueManager.runIncoming(SetCurrentLevelRequest(this, level))

    /**
     * The level arrives later through the callback, once the queued task runs.
     */
    fun getCurrentLevel(callback: (Int) -> Unit) = QueueManager.runIncoming(GetCurrentLevelTask(this, callback))

    fun tutorial(step: Int) = QueueManager.runIncoming(TutorialTask(this, step))

    fun socialNetworkConnect(network: DTDSocialNetwork) = QueueManager.runIncoming(SocialNetworkConnectRequest(this, network))

    fun socialNetworkPost(network: DTDSocialNetwork, post: String) =
        QueueManager.runIncoming(SocialNetworkPostTask(this, network, post))

    fun adImpression(adType: String, price: Double, placement: String, adNetwork: String) =
        QueueManager.runIncoming(AdImpressionTask(this, adType, price, placement, adNetwork))

    fun referrer(referrer: Map<DTDReferralProperty, String>) = QueueManager.runIncoming(ReferrerRequest(this, referrer))

    fun subscriptionHistory(history: List<String>) = QueueManager.runIncoming(SubscriptionHistoryTask(this, history))

    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(RestoreTransactionHistoryRequest(this, callback))

    fun getUserId(callback: (String) -> Unit) = QueueManager.runIncoming(UserIdRequest(this, callback))

    fun setUserId(userId: String) = QueueManager.runIncoming(SetUserIdRequest(this, userId))

    fun replaceUserId(prevUserId: String, newUserId: String) =
        QueueManager.runIncoming(ReplaceUserIdRequest(this, prevUserId, newUserId))

    fun getDeviceId(callback: (String) -> Unit) = QueueManager.runIncoming(GetDeviceIdTask(this, callback))

    fun getObfuscatedAccountId(callback: (String) -> Unit) =
        QueueManager.runIncoming(GetObfuscatedAccountIdTask(this, callback))

    fun getSDKVersion(callback: (String) -> Unit) = QueueManager.runIncoming(SdkVersionRequest(this, callback))

    fun getTrackingAvailability(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(TrackingAvailabilityRequest(this, callback))

    fun setTrackingAvailability(available: Boolean) =
        QueueManager.runIncoming(SetTrackingAvailabilityRequest(this, available))

    /**
     * Start and stop use requests that skip silently when backend is null, unlike the methods
     * above that report the missing initialization.
     */
    fun startActivity() = QueueManager.runIncoming(StartActivityRequest(this))

    fun stopActivity() = QueueManager.runIncoming(StopActivityRequest(this))
}
