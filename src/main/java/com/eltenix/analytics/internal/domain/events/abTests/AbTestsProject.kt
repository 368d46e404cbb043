/*
 * Maps one abTestProject row, a project's version number and nullable userProperties text, to an
 * AbTestsProject.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the abTestProject table.
 */
internal data class AbTestsProject(
    val id: Long,
    val projectId: Long,
    val version: Int,
    val userProperties: String?,
) : DbModel {
    companion object {
        const val TABLE = "abTestProject"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLong),
            SelectParameter("version", ColumnTypeInt),
            SelectParameter("userProperties", ColumnTypeStringOrNull),
        )

        /**
         * Throws NullPointerException when _id, projectId or version reads as null; version goes
         * through long and then toInt, so a stored Int 2 gives 2.
         */
        fun init(records: SelectRecords) = AbTestsProject(
            records.long("_id")!!,
            records.long("projectId")!!,
            records.int("version")!!,
            records.string("userProperties"),
        )
    }
}
