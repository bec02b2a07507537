/*
 * Handles a failed remote config load. It logs the exception, passes Failure and the exception to
 * the listener if one is set, and then resets the manager state.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger

class OnConfigLoadFailure(private val logic: AbTestManager) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // The failure is only reported when no experiment marker is stored
        if (logic.experimentService.tryLoadExperimentMarker() == null) {
            Logger.error("", exception)
            logic.listener?.onChanged(DTDRemoteConfigChangeResult.Failure, exception)
            logic.resetState()
        }
    }
}
