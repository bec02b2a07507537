/*
 * Delivers the SDK version from the backend through the callback. With no backend, the callback
 * receives an empty string before the error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class SdkVersionRequest(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val sink = facade.backend
        if (sink == null) {
            callback("")
            facade.reportNotInitialized("getSDKVersion")
        } else {
            sink.getSdkVersion(callback)
        }
    }
}
