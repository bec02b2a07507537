/*
 * Holds the SDK version string; it is a var, so it can be reassigned.
 */
package com.eltenix.analytics.internal.modues.analytics

internal object SdkVersion {
    var version: String = "2.4.0"
}
