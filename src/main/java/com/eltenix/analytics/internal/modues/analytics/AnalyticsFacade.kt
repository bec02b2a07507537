package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

/**
 * Entry point for public calls; backend stays null until the SDK is initialized.
 */
class AnalyticsFacade {
    var backend: EventSink? = null

    val activityHandler = ActivityHandler(this)

    /**
     * Shared error for calls made before initialization; the method name identifies which call
     * failed.
     */
    fun reportNotInitialized(method: String) {
        Logger.error("In the $method method an error has occurred: The SDK is not initialized yet!", null)
    }

    fun trackVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>
    ) {
        // Runs on the incoming queue so it is ordered with the other SDK calls.
        QueueManager.runIncoming {
            // Read once into a local so the null check and the send use the same backend.
            val sink = backend
            if (sink == null) {
                reportNotInitialized("virtualCurrencyPayment")
            } else {
                // Widens each resource amount to Long, e.g. 5 becomes 5L, as BalanceEvent expects.
                val converted = resources.mapValues { it.value.toLong() }
                val event = ValidatorRules.validateVirtualCurrencyPayment(
                    purchaseId, purchaseType, amount.toLong(), BalanceEvent(converted)
                )
                // Exclusion is checked per purchaseId, and only after validation succeeds.
                if (event != null && !Validator.isExcluded("vp", purchaseId)) {
                    sink.sendVirtualCurrencyPayment(
                        event.purchaseId,
                        event.purchaseType,
                        amount.toLong(),
                        event.boundedResources
                    )
                }
            }
        }
    }

    /**
     * Queued like other calls; logs an error instead of flushing if not initialized.
     */
    fun flushBufferedEvents() {
        QueueManager.runIncoming {
            val sink = backend
            if (sink == null) {
                reportNotInitialized("sendBufferedEvents")
            } else {
                sink.sendBufferedEvents()
            }
        }
    }
}
