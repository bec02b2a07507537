/*
 * Remote-config operations, plus init, which takes the AbTestLogic and the lifecycle source.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository

interface AbTestController {
    fun resetConfig()
    fun getConfig(): Map<String, Any?>
    fun startActivity()
    fun stopActivity()
    fun init(abTestLogic: AbTestLogic, lifecycleRepository: ILifecycleRepository)
    fun applyConfig()
}
