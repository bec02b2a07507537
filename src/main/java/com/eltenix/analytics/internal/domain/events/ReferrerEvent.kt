/*
 * The install-source event: code rf, with the installer's package name under installStoreApp.
 */
package com.eltenix.analytics.internal.domain.events

import com.eltenix.analytics.internal.domain.EventObject

class ReferrerEvent(installStoreApp: String) :
    EventObject("rf", fields = mapOf("installStoreApp" to installStoreApp))
