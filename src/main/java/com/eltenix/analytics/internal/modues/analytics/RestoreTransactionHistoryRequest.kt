/*
 * Queued query answered through the callback. The backend supplies the answer when set; otherwise
 * the callback gets false before the error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class RestoreTransactionHistoryRequest(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            callback(false)
            facade.reportNotInitialized("isRestoreTransactionHistoryRequired")
        } else {
            sink.isRestoreTransactionHistoryRequired(callback)
        }
    }
}
