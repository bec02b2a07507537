/*
 * Queued tick body: logs a debug line, then asks the controller to accrue currency.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

class CurrencyAccrualTimerTick(private val module: AnalyticsController) : () -> Unit {
    override fun invoke() {
        Logger.debug("Currency accrual timer tick")
        module.accrueCurrency()
    }
}
