/*
 * Remote-config operations that AbTestManager implements.
 */
package com.eltenix.analytics.internal.modues.abtest

interface AbTestLogic {
    fun startActivity()
    fun stopActivity()
    fun resetConfig()
    fun getConfig(): Map<String, Any?>
    fun applyConfig()
}
