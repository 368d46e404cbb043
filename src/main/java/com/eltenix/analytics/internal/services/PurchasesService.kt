/*
 * Marks and looks up order ids in two tables by the same projectId and orderId pair, so currency
 * payments and automatic purchases are tracked apart and per project. mark does no lookup of its
 * own before inserting.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.autoPurchases.AutoPurchasesMark
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentMark
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.stringParam

internal class PurchasesService(private val storage: IStorage, private val projectService: IProjectService) : IPurchasesService {

    override fun isCurrencyPaymentMarked(orderId: String) = isMarked(PaymentMark.TABLE, PaymentMark.columns, orderId)

    override fun markCurrencyPayment(orderId: String) = mark(PaymentMark.TABLE, orderId)

    override fun isAutoPaymentMarked(orderId: String) = isMarked(AutoPurchasesMark.TABLE, AutoPurchasesMark.columns, orderId)

    override fun markAutoPayment(orderId: String) = mark(AutoPurchasesMark.TABLE, orderId)

    private fun mark(tableName: String, orderId: String) {
        storage.insert(tableName, orderMark(orderId))
    }

    private fun isMarked(tableName: String, columns: List<SelectParameter>, orderId: String) =
        storage.select(tableName, columns, orderMark(orderId)).isNotEmpty()

    /**
     * The same list serves as the inserted values and as the lookup condition, which keeps the two
     * in step.
     */
    private fun orderMark(orderId: String) =
        listOf(longParam("projectId", projectService.projectId), stringParam("orderId", orderId))
}
