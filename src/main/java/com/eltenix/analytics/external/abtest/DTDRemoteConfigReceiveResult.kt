/*
 * Outcome of a remote-config receive; AbTestManager reports Failure when its wait runs out.
 */
package com.eltenix.analytics.external.abtest

enum class DTDRemoteConfigReceiveResult { Success, Empty, Failure }
