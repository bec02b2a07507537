/*
 * Handles both real-currency and subscription payments with one task. paymentType picks the
 * not-initialized label, the validation tag and the exclusion key, and is then passed to the
 * backend with the validated data.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class CurrencyPaymentTask(
    private val tracker: AnalyticsFacade,
    private val paymentType: PaymentType,
    private val currency: String,
    private val amount: Double,
    private val transactionId: String,
    private val receipt: String,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            // Each payment type reports the missing backend under its own name before returning.
            when (paymentType) {
                PaymentType.RealCurrencyPayment -> tracker.reportNotInitialized("realCurrencyPayment")
                PaymentType.SubscriptionPayment -> tracker.reportNotInitialized("subscriptionPayment")
            }
            return
        }
        val data = when (paymentType){
            // Both branches call the same validator and differ only in the type label; a null
            // result ends the task.
            PaymentType.RealCurrencyPayment -> ValidatorRules.validateCurrencyPayment("RealCurrencyPayment", currency, amount, transactionId, receipt) ?: return
            PaymentType.SubscriptionPayment -> ValidatorRules.validateCurrencyPayment("SubscriptionPayment", currency, amount, transactionId, receipt) ?: return
        }

        // Each type checks its own exclusion key, so excluding one kind still lets the other be
        // sent.
        if(paymentType==PaymentType.RealCurrencyPayment && Validator.isExcluded("rp", null))return
        if(paymentType==PaymentType.SubscriptionPayment && Validator.isExcluded("sbs", null))return

        backend.sendPayment(data, paymentType)
    }
}
