package com.eltenix.analytics.internal.services

/**
 * The orderIds already recorded for the project: currency payments and automatic purchases
 * apart.
 */
internal interface IPurchasesService {
    fun isCurrencyPaymentMarked(orderId: String): Boolean
    fun markCurrencyPayment(orderId: String)
    fun isAutoPaymentMarked(orderId: String): Boolean
    fun markAutoPayment(orderId: String)
}
