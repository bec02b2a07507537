/*
 * Callbacks of the remote config; when AbTestManager applies a group, onPrepareToChange always
 * comes just before onChanged.
 */
package com.eltenix.analytics.external.abtest

interface DTDRemoteConfigListener {
    fun onReceived(result: DTDRemoteConfigReceiveResult)
    fun onPrepareToChange()
    fun onChanged(result: DTDRemoteConfigChangeResult, exception: Exception? = null)
}
