/*
 * Maps one paymentMarks row, an order id recorded for a project, to a PaymentMark; it has the same
 * shape as AutoPurchasesMark but lives in its own table.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the paymentMarks table.
 */
internal data class PaymentMark(
    val id: Long,
    val projectId: Long?,
    val orderId: String?,
) : DbModel {
    companion object {
        const val TABLE = "paymentMarks"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLongOrNull),
            SelectParameter("orderId", ColumnTypeStringOrNull),
        )

        /**
         * A NULL _id throws NullPointerException; projectId and orderId may come back as null.
         */
        fun init(records: SelectRecords) = PaymentMark(
            records.long("_id")!!,
            records.long("projectId"),
            records.string("orderId"),
        )
    }
}
