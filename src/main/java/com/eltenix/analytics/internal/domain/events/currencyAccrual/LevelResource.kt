/*
 * Maps one levelResource row, an amount of a named resource of some type for a user, to a
 * LevelResource; it matches CurrencyAccrualResource but has no source or timestamp.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the levelResource table.
 */
internal data class LevelResource(
    val id: Long,
    val userId: Long?,
    val type: Int,
    val name: String?,
    val amount: Long,
) : DbModel {
    companion object {
        const val TABLE = "levelResource"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("type", ColumnTypeInt),
            SelectParameter("name", ColumnTypeStringOrNull),
            SelectParameter("amount", ColumnTypeLong),
        )

        /**
         * Throws NullPointerException when _id, type or amount reads as null; userId and name may
         * be null.
         */
        fun init(records: SelectRecords) = LevelResource(
            records.long("_id")!!,
            records.long("userId"),
            records.int("type")!!,
            records.string("name"),
            records.long("amount")!!,
        )
    }
}
