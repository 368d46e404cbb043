/*
 * Builds the "sh" event from the code, its creation timestamp, the session id and the purchases as
 * a JSON array; it writes its own JSON without sessionJson, so it carries no level.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.events.IEncodable
import org.json.JSONArray
import org.json.JSONObject

/**
 * The restored subscription purchases of the application, sent once.
 */
internal data class SubscriptionHistory(val purchases: List<JSONObject>, val sessionId: Long) : IEncodable {
    override val code: String = "sh"

    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() = JSONObject()
            .put("code", code)
            .put("timestamp", timestamp)
            .put("sessionId", sessionId)
            .put("purchases", JSONArray(purchases))
            .toString()
}
