/*
 * Connects to the Play install referrer service and reports what it returns to an
 * IReferrerClientListener. startConnection binds to the service; when setup finishes it reads the
 * referrer details and reports them, or one kind of failure. endConnection closes the binding if
 * it is ready, then notifies the listener. Every service callback is handed to
 * QueueManager.runIncoming instead of calling the listener directly. Both methods share the one
 * lazily built client, so endConnection is meant to follow startConnection.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.eltenix.analytics.internal.queue.QueueManager

internal class ReferrerClient(private val context: Context) {

    /**
     * Built on first use by either method. LazyThreadSafetyMode.NONE means the initializer takes
     * no lock.
     */
    private val installReferrerClient: InstallReferrerClient? by lazy(LazyThreadSafetyMode.NONE) {
        InstallReferrerClient.newBuilder(context).build()
    }

    fun endConnection(referrerListener: IReferrerClientListener) {
        // endConnection is only called on a client that reports it is ready. The listener below is
        // told the connection closed even when nothing was open.
        if (installReferrerClient != null && installReferrerClient!!.isReady) {
            installReferrerClient!!.endConnection()
        }
        referrerListener.onReferrerServiceConnectionClosed()
    }

    fun startConnection(referrerListener: IReferrerClientListener) {
        installReferrerClient?.startConnection(object : InstallReferrerStateListener {
            // Only forwards the disconnect; no reconnect is attempted here.
            override fun onInstallReferrerServiceDisconnected() {
                QueueManager.runIncoming {
                    referrerListener.onReferrerServiceDisconnected()
                }
            }

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                QueueManager.runIncoming {
                    try {
                        // Other response codes are ignored.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // The details are read inside the queued block, so a throw from
                                // this call lands in the catch below and is reported as service
                                // unavailable.
                                val referrerDetails = installReferrerClient?.installReferrer
                                referrerDetails?.let {
                                    val installReferrer = referrerDetails.installReferrer
                                    val googlePlayInstantParam =
                                        referrerDetails.googlePlayInstantParam
                                    val installBeginTimestampSeconds = referrerDetails.installBeginTimestampSeconds
                                    val referrerClickTimestampSeconds =
                                        referrerDetails.referrerClickTimestampSeconds
                                    // The success callback is queued once more, separately from
                                    // the block that read the details.
                                    QueueManager.runIncoming {
                                        referrerListener.onReferrerSetup(
                                            installReferrer,
                                            googlePlayInstantParam,
                                            installBeginTimestampSeconds,
                                            referrerClickTimestampSeconds
                                        )
                                    }
                                } ?: QueueManager.runIncoming {
                                    // Reached when the client or its returned details are null.
                                    referrerListener.onReferrerSetupFail()
                                }
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                QueueManager.runIncoming {
                                    referrerListener.onReferrerFeatureNotSupported()
                                }
                            }
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                QueueManager.runIncoming {
                                    referrerListener.onReferrerServiceUnavailable()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        QueueManager.runIncoming {
                            referrerListener.onReferrerServiceUnavailable()
                        }
                    }
                }
            }
        })
    }
}
