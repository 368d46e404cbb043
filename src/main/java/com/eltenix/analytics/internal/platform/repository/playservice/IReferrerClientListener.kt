/*
 * One callback reports success with the referrer string, the instant flag and two timestamps in
 * seconds. The five others carry no data, and each names a failure or a connection event.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

/**
 * What ReferrerClient reports of the install-referrer service.
 */
internal interface IReferrerClientListener {
    fun onReferrerSetup(
        installReferrer: String,
        googlePlayInstantParam: Boolean,
        installBeginTimestampSeconds: Long,
        referrerClickTimestampSeconds: Long
    )
    fun onReferrerSetupFail()
    fun onReferrerFeatureNotSupported()
    fun onReferrerServiceUnavailable()
    fun onReferrerServiceDisconnected()
    fun onReferrerServiceConnectionClosed()
}
