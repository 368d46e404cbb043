/*
 * Receives the application's moves between background and foreground; SdkCore registers the
 * activity service as one.
 */
package com.eltenix.analytics.internal.lifecycle

internal interface ILifecycle {
    fun onEnterBackground()
    fun onEnterForeground()
}
