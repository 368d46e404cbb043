/*
 * Lists the outcomes of an install-referrer lookup: one case carrying data and singleton failure
 * or lifecycle cases, so a `when` over it can be exhaustive.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

sealed class ReferrerState {
    object ReceiveStateFail: ReferrerState()
    object FeatureNotSupported: ReferrerState()
    object ServiceUnavailable: ReferrerState()
    object BindNotAllowed: ReferrerState()
    object NoInstallReferrerImplementation: ReferrerState()
    object ServiceDisconnected: ReferrerState()
    object ServiceConnectionEnded: ReferrerState()
    /**
     * The fields mirror the four values ReferrerClient passes to onReferrerSetup.
     */
    data class ReferrerData(
        val installReferrer: String,
        val googlePlayInstantParam: Boolean,
        val installBeginTimeStampSeconds: Long,
        val referrerClickTimestampSeconds: Long,
    ): ReferrerState()
}
