package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.events.IEncodable
import com.eltenix.analytics.internal.domain.events.sessionJson
import org.json.JSONObject

/**
 * A payment in a real currency, with the progression in progress when it was made; its kind
 * gives the code.
 */
internal abstract class CurrencyPayment(
    val sessionId: Long,
    val level: Int,
    val price: Double,
    val orderId: String,
    val productId: String,
    val currencyCode: String,
    val inProgress: JSONObject,
) : IEncodable {
    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() = sessionJson(timestamp, sessionId, level)
            .put("price", price)
            .put("orderId", orderId)
            .put("productId", productId)
            .put("currencyCode", currencyCode)
            .put("inProgress", inProgress)
            .toString()
}
