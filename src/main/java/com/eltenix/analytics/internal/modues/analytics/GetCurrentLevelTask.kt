/*
 * Fetches the current level through the backend into the callback. With no backend, it answers 0
 * first and then reports not initialized.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetCurrentLevelTask(
    private val tracker: AnalyticsFacade,
    private val callback: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            callback(0)
            tracker.reportNotInitialized("getCurrentLevel")
            return
        }
        backend.getCurrentLevel(callback)
    }
}
