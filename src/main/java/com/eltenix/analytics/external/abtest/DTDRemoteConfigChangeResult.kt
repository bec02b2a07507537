/*
 * Outcome handed to DTDRemoteConfigListener.onChanged; AbTestManager reports Success when a user
 * joins an experiment.
 */
package com.eltenix.analytics.external.abtest

enum class DTDRemoteConfigChangeResult { Success, Failure }
