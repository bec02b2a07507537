/*
 * Delivers the user id from the backend through the callback. With no backend, the callback gets
 * an empty string before the error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class UserIdRequest(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            callback("")
            facade.reportNotInitialized("getUserId")
        } else {
            sink.getUserId(callback)
        }
    }
}
