/*
 * Maps one elteNixUuid row, an id and a nullable uuid, to an ElteNixUuid; init throws
 * NullPointerException when _id reads as null.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the elteNixUuid table.
 */
internal data class ElteNixUuid(
    val id: Long,
    val uuid: String?,
) : DbModel {
    companion object {
        const val TABLE = "elteNixUuid"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("uuid", ColumnTypeStringOrNull),
        )

        fun init(records: SelectRecords) = ElteNixUuid(
            records.long("_id")!!,
            records.string("uuid"),
        )
    }
}
