/*
 * Forwards the public A/B test calls to an AbTestLogic that stays null until init. All calls
 * except getConfig and init run on the QueueManager incoming queue. init stores the logic and
 * registers a lifecycle listener, so foreground and background transitions start and stop activity
 * on that same queue. Before init, resetConfig and applyConfig log an error, while startActivity
 * and stopActivity do nothing.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycle
import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

class AbTestFacade : AbTestController {

    var abTestLogic: AbTestLogic? = null

    val lifecycleListener = object : ILifecycle {
        override fun onEnterForeground() {
            QueueManager.runIncoming {
                abTestLogic?.startActivity()
            }
        }

        override fun onEnterBackground() {
            QueueManager.runIncoming {
                abTestLogic?.stopActivity()
            }
        }
    }

    private fun logNotInitialized(methodName: String) {
        val error = "In the $methodName method error has occurred: The SDK is not initialized yet!"
        Logger.error(error, null)
    }

    override fun resetConfig() {
        QueueManager.runIncoming {
            if (abTestLogic == null) {
                logNotInitialized("resetConfig")
            } else {
                abTestLogic?.resetConfig()
            }
        }
    }

    override fun getConfig(): Map<String, Any?> {
        // Runs on the caller's thread rather than the queue, and returns an empty map before init.
        return abTestLogic?.getConfig() ?: emptyMap()
    }

    override fun startActivity() {
        QueueManager.runIncoming {
            abTestLogic?.startActivity()
        }
    }

    override fun stopActivity() {
        QueueManager.runIncoming {
            abTestLogic?.stopActivity()
        }
    }

    override fun init(abTestLogic: AbTestLogic, lifecycleRepository: ILifecycleRepository) {
        // Set before the listener is registered, so queued lifecycle callbacks find the logic
        // present.
        this.abTestLogic = abTestLogic
        lifecycleRepository.addLifeCycleListener(lifecycleListener)
    }

    override fun applyConfig() {
        QueueManager.runIncoming {
            if (abTestLogic == null) {
                logNotInitialized("applyConfig")
            } else {
                abTestLogic?.applyConfig()
            }
        }
    }
}
