/*
 * Maps one tutorialMarkEntry row, a tutorial step recorded for a user, to a TutorialMark.
 */
package com.eltenix.analytics.internal.domain.events.tutorial

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the tutorialMarkEntry table.
 */
internal data class TutorialMark(
    val id: Long,
    val userId: Long?,
    val step: Int?,
) : DbModel {
    companion object {
        const val TABLE = "tutorialMarkEntry"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("step", ColumnTypeIntOrNull),
        )

        /**
         * Only _id is required and throws NullPointerException when null; step goes through long
         * and then toInt, and stays null when its column is NULL.
         */
        fun init(records: SelectRecords) = TutorialMark(
            records.long("_id")!!,
            records.long("userId"),
            records.int("step"),
        )
    }
}
