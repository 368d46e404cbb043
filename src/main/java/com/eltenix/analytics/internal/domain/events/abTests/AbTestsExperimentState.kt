/*
 * Maps one abTestExperimentsState row, which links a user id and an experiment id to runAbility
 * and involvement text, to an AbTestsExperimentState.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the abTestExperimentsState table.
 */
internal data class AbTestsExperimentState(
    val id: Long,
    val userId: Long?,
    val experimentId: Long?,
    val runAbility: String?,
    val involvement: String?,
) : DbModel {
    companion object {
        const val TABLE = "abTestExperimentsState"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("experimentId", ColumnTypeLongOrNull),
            SelectParameter("runAbility", ColumnTypeStringOrNull),
            SelectParameter("involvement", ColumnTypeStringOrNull),
        )

        /**
         * Only _id is required and throws NullPointerException when null; both ids and both texts
         * come back as null when their column is missing or NULL.
         */
        fun init(records: SelectRecords) = AbTestsExperimentState(
            records.long("_id")!!,
            records.long("userId"),
            records.long("experimentId"),
            records.string("runAbility"),
            records.string("involvement"),
        )
    }
}
