/*
 * Maps one currencyAccrualResources row, an amount of a named resource with its type, source and
 * timestamp for a user, to a CurrencyAccrualResource.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the currencyAccrualResources table.
 */
internal data class CurrencyAccrualResource(
    val id: Long,
    val userId: Long?,
    val type: Int,
    val name: String?,
    val amount: Long,
    val source: String?,
    val timestamp: Long,
) : DbModel {
    companion object {
        const val TABLE = "currencyAccrualResources"

        /**
         * type, amount and timestamp are non-null numbers, while userId, name and source may be
         * NULL.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("type", ColumnTypeInt),
            SelectParameter("name", ColumnTypeStringOrNull),
            SelectParameter("amount", ColumnTypeLong),
            SelectParameter("source", ColumnTypeStringOrNull),
            SelectParameter("timestamp", ColumnTypeLong),
        )

        /**
         * Throws NullPointerException when _id, type, amount or timestamp reads as null; type is
         * read as a Long and narrowed with toInt.
         */
        fun init(records: SelectRecords) = CurrencyAccrualResource(
            records.long("_id")!!,
            records.long("userId"),
            records.int("type")!!,
            records.string("name"),
            records.long("amount")!!,
            records.string("source"),
            records.long("timestamp")!!,
        )
    }
}
