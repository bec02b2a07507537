/*
 * Plain holders that validator rules return in place of the checked arguments, one class per call
 * that needs several values back.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters

class PaymentData(val currency: String, val amount: Double, val transactionId: String, val receipt: String)

/** Its text is the network, which the exclusion check compares. */
class SocialNetworkPostData(val network: String, val post: String) {
    override fun toString() = network
}

class ValidateAdImpressionData(val adType: String, val price: Double, val placement: String, val adNetwork: String)

class CustomEventData(val name: String, val params: Map<String, Any>)

class CurrencyAccrualData(val currencyName: String, val source: String)

/**
 * parameters is carried as given; only its duration is checked.
 */
class FinishProgressionEventData(val eventName: String, val parameters: DTDFinishProgressionEventParameters)

/**
 * boundedResources is the balance map of the resources argument.
 */
class VirtualCurrencyPaymentData(val purchaseId: String, val purchaseType: String, val boundedResources: Map<String, Long>)

class ReplaceUserIdData(val prevUserName: String, val userName: String)
