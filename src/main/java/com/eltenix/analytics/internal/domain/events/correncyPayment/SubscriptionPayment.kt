/*
 * A CurrencyPayment event under code "sp", with the same JSON fields as RealCurrencyPayment; only
 * the code differs.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import org.json.JSONObject

/**
 * A subscription paid in a real currency.
 */
internal class SubscriptionPayment(
    sessionId: Long,
    level: Int,
    price: Double,
    orderId: String,
    productId: String,
    currencyCode: String,
    inProgress: JSONObject,
) : CurrencyPayment(sessionId, level, price, orderId, productId, currencyCode, inProgress) {
    override val code: String = "sp"
}
