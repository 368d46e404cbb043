/*
 * Maps one autoPurchasesMarks row, an order id recorded for a project, to an AutoPurchasesMark.
 */
package com.eltenix.analytics.internal.domain.events.autoPurchases

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the autoPurchasesMarks table.
 */
internal data class AutoPurchasesMark(
    val id: Long,
    val projectId: Long?,
    val orderId: String?,
) : DbModel {
    companion object {
        const val TABLE = "autoPurchasesMarks"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLongOrNull),
            SelectParameter("orderId", ColumnTypeStringOrNull),
        )

        /**
         * Only _id is required and throws NullPointerException when null; projectId and orderId
         * may come back as null.
         */
        fun init(records: SelectRecords) = AutoPurchasesMark(
            records.long("_id")!!,
            records.long("projectId"),
            records.string("orderId"),
        )
    }
}
