/*
 * Optional parameters of a started progression; both may stay null, and clone is the data class
 * copy.
 */
package com.eltenix.analytics.external.analytics

data class DTDStartProgressionEventParameters(val difficulty: Int? = null, val source: String? = null) {
    fun clone() = copy()
}
