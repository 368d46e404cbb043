/*
 * Declares the purchase-tracking operations: callback-based checks on whether subscription history
 * needs restoring, sending restored history, recording real-currency, subscription and
 * automatically tracked payments, and marking automatic purchase tracking as started.
 */
package com.eltenix.analytics.internal.modues.purchases

internal interface IPurchases {
    fun isNeedRestoreHistory(callBack: (isNeed: Boolean) -> Unit)

    fun isRestoreTransactionHistoryRequired(block: (isRequired: Boolean) -> Unit)

    fun subscriptionHistory(purchaseList: List<String>)

    fun realCurrencyPayment(orderId: String, price: Double, productId: String, currencyCode: String)

    fun subscriptionPayment(orderId: String, price: Double, productId: String, currencyCode: String)

    fun autoPayment(orderId: String, price: Double, productId: String, purchaseToken: String, currencyCode: String, quantity: Int)

    fun autoPurchaseIsInitialized()
}
