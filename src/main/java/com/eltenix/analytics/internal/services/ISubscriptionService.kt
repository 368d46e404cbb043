package com.eltenix.analytics.internal.services

internal interface ISubscriptionService {
    /** True until the project's subscription history has been sent once. */
    fun isNeedRestoreHistory(): Boolean
    fun markAsSendRestoredHistory()
}
