/*
 * connect starts the client's connection with this listener as the callback target. Results,
 * meaning data or one of three failures, go through finish, which reports the state and then ends
 * the connection. The disconnect and close callbacks only report. A SecurityException while
 * connecting is reported as BindNotAllowed.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

/**
 * Turns each callback of the client into a ReferrerState for onState, and ends the connection
 * once a result has arrived.
 */
internal class ReferrerClientListener(
    private val referrerClient: ReferrerClient,
    private val onState: (ReferrerState) -> Unit
) : IReferrerClientListener {

    fun connect() {
        try {
            referrerClient.startConnection(this)
        } catch (e: SecurityException) {
            onState(ReferrerState.BindNotAllowed)
        }
    }

    private fun finish(state: ReferrerState) {
        // The state is handed on before the connection is ended.
        onState(state)
        referrerClient.endConnection(this)
    }

    override fun onReferrerSetup(
        installReferrer: String,
        googlePlayInstantParam: Boolean,
        installBeginTimestampSeconds: Long,
        referrerClickTimestampSeconds: Long
    ) = finish(
        ReferrerState.ReferrerData(
            installReferrer,
            googlePlayInstantParam,
            installBeginTimestampSeconds,
            referrerClickTimestampSeconds
        )
    )

    override fun onReferrerSetupFail() = finish(ReferrerState.ReceiveStateFail)

    override fun onReferrerFeatureNotSupported() = finish(ReferrerState.FeatureNotSupported)

    override fun onReferrerServiceUnavailable() = finish(ReferrerState.ServiceUnavailable)

    /**
     * This does not go through finish, so no endConnection is called for a disconnect or a close.
     */
    override fun onReferrerServiceDisconnected() = onState(ReferrerState.ServiceDisconnected)

    override fun onReferrerServiceConnectionClosed() = onState(ReferrerState.ServiceConnectionEnded)
}
