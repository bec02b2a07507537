/*
 * Forwards each received user ID to the notifier's current listener, dropping null and zero IDs.
 */
package com.eltenix.analytics.internal.modues.observers

internal class EltenixIdReceiver(private val notifier: IdentifiersNotifier): (Long?) -> Unit {
    override fun invoke(userId: Long?) {
        if (userId != null && userId != 0L) {
            notifier.listener?.didReceiveEltenixId(userId)
        }
    }
}
