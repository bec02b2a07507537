/*
 * Reads the app's version name once, when the object is built.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context

class AppData(context: Context) {
    val appVersion: String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
