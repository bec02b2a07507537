/*
 * Parameters of a finished progression; clone is the data class copy, so it shares the same earned
 * map.
 */
package com.eltenix.analytics.external.analytics

data class DTDFinishProgressionEventParameters(
    val successfulCompletion: Boolean,
    val duration: Long,
    val earned: Map<String, Long> = emptyMap(),
) {
    fun clone() = copy()
}
