/*
 * Tells the backend the activity started; it does nothing, and logs nothing, when backend is null.
 */
package com.eltenix.analytics.internal.modues.analytics

class StartActivityCallback(private val facade: AnalyticsFacade) : () -> Unit {
    override fun invoke() {
        facade.backend?.startActivity()
    }
}
