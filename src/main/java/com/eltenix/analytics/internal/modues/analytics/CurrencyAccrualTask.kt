/*
 * Reports a currency accrual when invoked by checking for the backend, validating, running the
 * exclusion check keyed by source, then sending.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrencyAccrualTask(
    private val tracker: AnalyticsFacade,
    private val currencyName: String,
    private val amount: Int,
    private val source: String,
    private val accrualType: DTDAccrualType,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("currencyAccrual")
            return
        }
        // The Int amount is widened to Long for validation and again for the send. The send uses
        // the validated name and source but the raw amount and accrual type.
        val data = ValidatorRules.validateCurrencyAccrual(currencyName, amount.toLong(), source) ?: return
        if (Validator.isExcluded("ca", source)) return
        backend.sendCurrencyAccrual(data.currencyName, amount.toLong(), data.source, accrualType)
    }
}
