/*
 * Extends IAnalytics with custom and proxy URL settings and an initialize step that takes the
 * logic and lifecycle repository.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository

internal interface IAnalyticsProxy : IAnalytics {
    fun setCustomUrl(url: String)
    fun setProxyUrl(url: String)
    fun getCustomUrl(callback: (String?) -> Unit)
    fun getProxyUrl(callback: (String?) -> Unit)

    fun initialize(
        analyticsLogic: IAnalytics,
        lifecycle: ILifecycleRepository,
    )
}
