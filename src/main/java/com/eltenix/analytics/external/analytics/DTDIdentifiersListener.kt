/*
 * Single-method listener, so a lambda can serve; it hears the Eltenix id that the identifiers
 * notifier passes on.
 */
package com.eltenix.analytics.external.analytics

fun interface DTDIdentifiersListener {
    fun didReceiveEltenixId(eltenixId: Long)
}
