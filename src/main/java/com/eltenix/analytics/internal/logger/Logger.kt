package com.eltenix.analytics.internal.logger

import android.util.Log

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
internal object Logger {
    private const val TAG = "ElteNixAnalytics"

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
