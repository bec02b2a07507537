/*
 * Holds the identifiers listener, a ready callback and a one-off callback, and runs that callback
 * on the main looper, immediately when assigned if ready is already true.
 */
package com.eltenix.analytics.internal.modues.observers

import android.os.Handler
import android.os.Looper
import com.eltenix.analytics.external.analytics.DTDIdentifiersListener

internal class IdentifiersNotifier {
    var listener: DTDIdentifiersListener? = null
    var readyCallback: IdentifiersReadyCallback? = null
    var ready: Boolean = false
    /**
     * While ready is false, assigning only stores the callback, so postCallback must be called
     * later for it to run.
     */
    var callback: (() -> Unit)? = null
        set(value) {
            field = value
            if (ready) {
                postCallback()
            }
        }

    // Runs the current callback on the main thread.
    fun postCallback() {
        // The callback is read when the posted block runs, so it runs whichever callback is
        // assigned at that moment.
        Handler(Looper.getMainLooper()).post {
            callback?.invoke()
        }
    }
}
