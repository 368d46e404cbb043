/*
 * Builds the "rf" event from the install referrer string and its two timestamps in seconds, plus a
 * creation timestamp in milliseconds; it carries no session id or level.
 */
package com.eltenix.analytics.internal.domain.events.referral

import com.eltenix.analytics.internal.domain.events.IEncodable
import org.json.JSONObject

/**
 * The install referrer read from the Play Store, with its timestamps in seconds.
 */
internal data class Referral(
    val installReferrer: String,
    val installBeginTimestampSeconds: Long,
    val referrerClickTimestampSeconds: Long,
) : IEncodable {
    override val code: String = "rf"

    /**
     * Set once when the object is created, so json read later still gives the creation time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() = JSONObject()
            .put("code", code)
            .put("timestamp", timestamp)
            .put("installReferrer", installReferrer)
            .put("installBeginTimestampSeconds", installBeginTimestampSeconds)
            .put("referrerClickTimestampSeconds", referrerClickTimestampSeconds)
            .toString()
}
