/*
 * Declares the operations an analytics backend offers: senders for each event kind, callback-based
 * getters for ids, level and status flags, and lifecycle and tracking switches. Getters answer
 * through callbacks rather than return values, so callers must not rely on a value being ready
 * when the call returns. Every member is abstract, so ordering and threading rules belong to the
 * implementations.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONObject

interface EventSink {
    /**
     * currentLevel is a read-only property that exists alongside the callback getter
     * getCurrentLevel and the setter setCurrentLevel.
     */
    val currentLevel: Int
    fun sendEvent(aEvent: BalanceEvent)
    fun getUserId(aCallback: (String) -> Unit)
    fun getObfuscatedAccountId(aCallback: (String) -> Unit)
    fun setUserId(aUserId: String)
    fun getCurrentLevel(aCallback: (Int) -> Unit)
    fun setCurrentLevel(aLevel: Int)
    fun sendKeyValue(aKey: String, aValue: String)
    fun sendEventByName(aEventName: String)
    /**
     * BalanceEvent is sent in several shapes: plain, with a name, a parameter string and a Long
     * aTimed value, or with an Int index.
     */
    fun sendTimedEvent(aEventName: String, aEventParam: String, aTimed: Long, aEvent: BalanceEvent)
    fun sendIndexedEvent(aEventIndex: Int, aEvent: BalanceEvent)
    /**
     * The payment sender pairs the validated PaymentData with a PaymentType, so one method serves
     * several payment kinds.
     */
    fun sendPayment(aEvent: PaymentData, aPaymentType: PaymentType)
    fun sendCustomEventWithParams(name: String, params: Map<String, Any>)
    fun sendStartProgressionEvent(
        aName: String,
        params: DTDStartProgressionEventParameters
    )
    fun sendFinishProgressionEvent(
        aName: String,
        params: DTDFinishProgressionEventParameters,
    )
    fun sendTutorial(aStep: Int)

    /**
     * Status queries answer through Boolean callbacks.
     */
    fun isStarted(aCallback: (Boolean) -> Unit)
    fun isActive(aCallback: (Boolean) -> Unit)
    fun sendSocialNetworkPost(aPost: SocialNetworkPostData)
    fun sendAdImpression(params: ValidateAdImpressionData)
    fun sendReferralProperties(properties: Map<DTDReferralProperty, String>)
    fun sendCurrencyAccrual(currencyName: String, amount: Long, source: String, accrualType: DTDAccrualType)
    fun sendSubscriptionHistory(aList: List<JSONObject>)

    fun getDeviceId(aCallback: (String) -> Unit)
    fun getAdvertisingId(aCallback: (String) -> Unit)

    fun startActivity()
    fun stopActivity()

    fun setTrackingEnabled(aIsEnabled: Boolean)

    fun sendBufferedEvents()

    fun getSdkVersion(aCallback: (String) -> Unit)
    fun getTrackingAvailability(aCallback: (Boolean) -> Unit)
    fun isRestoreTransactionHistoryRequired(aCallback: (Boolean) -> Unit)
    /**
     * A virtual currency purchase carries an id, a type, a Long amount, and a map from String keys
     * to Long values.
     */
    fun sendVirtualCurrencyPayment(purchaseId: String, purchaseType: String, amount: Long, resources: Map<String, Long>)
}
