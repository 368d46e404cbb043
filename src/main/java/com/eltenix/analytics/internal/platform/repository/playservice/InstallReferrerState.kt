/*
 * Models the result of an install referrer lookup as a closed set: one case carrying the referrer
 * data, or one of several data-free failure cases.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

sealed class InstallReferrerState {

    /**
     * Both timestamp fields are in seconds.
     */
    data class InstallReferrerData(
        val installReferrer: String,
        val googlePlayInstantParam: Boolean,
        val installBeginTimeStampSeconds: Long,
        val referrerClickTimestampSeconds: Long,
    ) : InstallReferrerState()

    /**
     * Failure cases are singleton objects.
     */
    object FeatureNotSupported : InstallReferrerState()
    object SecurityException : InstallReferrerState()
    object NoInstallReferrerImplementation : InstallReferrerState()
    object DeadObjectException : InstallReferrerState()
    object ReceiveStateFail : InstallReferrerState()
    object ServiceUnavailable : InstallReferrerState()
}
