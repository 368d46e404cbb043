/*
 * Maps one abTestExperiments row to an AbTestsExperiment; columns and init name the same columns,
 * so renaming one means renaming both.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the abTestExperiments table.
 */
internal data class AbTestsExperiment(
    val id: Long,
    val projectId: Long,
    val experimentId: Long?,
    val creationDate: Long?,
    val updateDate: Long?,
    val completionDate: Long?,
    val isTesting: Boolean,
    val parameters: String?,
    val conditions: String?,
) : DbModel {
    companion object {
        const val TABLE = "abTestExperiments"

        /**
         * The three dates are nullable Longs, so any of them can be absent; parameters and
         * conditions are kept as raw text.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLong),
            SelectParameter("experimentId", ColumnTypeLongOrNull),
            SelectParameter("creationDate", ColumnTypeLongOrNull),
            SelectParameter("updateDate", ColumnTypeLongOrNull),
            SelectParameter("completionDate", ColumnTypeLongOrNull),
            SelectParameter("isTesting", ColumnTypeBoolean),
            SelectParameter("parameters", ColumnTypeStringOrNull),
            SelectParameter("conditions", ColumnTypeStringOrNull),
        )

        /**
         * Only _id and projectId are required, and a null in either throws NullPointerException.
         * isTesting is false unless the stored value reads as 1; a stored Boolean true, for
         * example, becomes 1L and gives true.
         */
        fun init(records: SelectRecords) = AbTestsExperiment(
            records.long("_id")!!,
            records.long("projectId")!!,
            records.long("experimentId"),
            records.long("creationDate"),
            records.long("updateDate"),
            records.long("completionDate"),
            records.boolean("isTesting"),
            records.string("parameters"),
            records.string("conditions"),
        )
    }
}
