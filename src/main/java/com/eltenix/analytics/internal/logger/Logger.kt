/*
 * Sends every message to Android's log under one tag; error passes the throwable on so its stack
 * trace is logged.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

object Logger {
    private const val TAG = "EltenixAnalytics"

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
