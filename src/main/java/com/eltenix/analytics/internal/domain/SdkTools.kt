package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the sdkTools table.
 */
internal data class SdkTools(
    val id: Long,
    val metadata: String?,
) : DbModel {
    companion object {
        const val TABLE = "sdkTools"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("metadata", ColumnTypeStringOrNull),
        )

        fun init(records: SelectRecords) = SdkTools(
            records.long("_id")!!,
            records.string("metadata"),
        )
    }
}
