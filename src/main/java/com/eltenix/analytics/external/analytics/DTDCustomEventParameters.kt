/*
 * Parameters of a custom event, held as a plain map that defaults to empty.
 */
package com.eltenix.analytics.external.analytics

class DTDCustomEventParameters(val params: Map<String, Any> = emptyMap())
