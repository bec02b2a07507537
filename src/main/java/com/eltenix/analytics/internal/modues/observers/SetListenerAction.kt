/*
 * Installs the given listener, possibly null, on the shared notifier, then signals its ready
 * callback if one is set.
 */
package com.eltenix.analytics.internal.modues.observers

import com.eltenix.analytics.external.analytics.DTDIdentifiersListener

internal class SetListenerAction(private val notifier: IdentifiersNotifier, private val listener: DTDIdentifiersListener?): () -> Unit {
    override fun invoke() {
        notifier.listener = listener
        notifier.readyCallback?.onReady()
    }

}
