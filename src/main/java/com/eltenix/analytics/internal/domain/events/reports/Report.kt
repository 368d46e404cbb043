/*
 * Maps one reports row, a user's packages JSON text and a uuid, to a Report.
 */
package com.eltenix.analytics.internal.domain.events.reports

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the reports table.
 */
internal data class Report(
    val id: Long,
    val userId: Long?,
    val packagesJson: String?,
    val uuid: String,
) : DbModel {
    companion object {
        const val TABLE = "reports"

        /**
         * uuid is the only non-null string column.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("packagesJson", ColumnTypeStringOrNull),
            SelectParameter("uuid", ColumnTypeString),
        )

        /**
         * Throws NullPointerException when _id or uuid reads as null; userId and packagesJson may
         * be null.
         */
        fun init(records: SelectRecords) = Report(
            records.long("_id")!!,
            records.long("userId"),
            records.string("packagesJson"),
            records.string("uuid")!!,
        )
    }
}
