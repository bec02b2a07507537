package com.eltenix.analytics.internal.modues.analytics

internal class GetObfuscatedAccountIdTask(
    private val tracker: AnalyticsFacade,
    private val callback: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Without a backend the callback is still answered with an empty string, ahead of the
        // report.
        val backend = tracker.backend ?: run {
            callback("")
            tracker.reportNotInitialized("getObfuscatedAccountId")
            return
        }
        backend.getObfuscatedAccountId(callback)
    }
}
