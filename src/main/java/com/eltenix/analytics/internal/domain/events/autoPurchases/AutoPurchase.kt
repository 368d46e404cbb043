/*
 * Builds the "ap" event for an automatically tracked purchase: the session fields from sessionJson
 * plus the purchase details and the in-progress JSON.
 */
package com.eltenix.analytics.internal.domain.events.autoPurchases

import com.eltenix.analytics.internal.domain.events.IEncodable
import com.eltenix.analytics.internal.domain.events.sessionJson
import org.json.JSONObject

/**
 * A purchase tracked automatically, with the progression in progress when it was made.
 */
internal data class AutoPurchase(
    val sessionId: Long,
    val level: Int,
    val price: Double,
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val currencyCode: String,
    val quantity: Int,
    val inProgress: JSONObject,
) : IEncodable {
    override val code: String = "ap"

    /**
     * Taken once at construction, so JSON built later still carries the creation time, however
     * often json is read.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Built anew from the fields on every read.
     */
    override val json: String
        get() = sessionJson(timestamp, sessionId, level)
            .put("price", price)
            .put("orderId", orderId)
            .put("productId", productId)
            .put("purchaseToken", purchaseToken)
            .put("currencyCode", currencyCode)
            .put("quantity", quantity)
            .put("inProgress", inProgress)
            .toString()
}
