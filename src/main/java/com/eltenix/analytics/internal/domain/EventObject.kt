/*
 * Maps one events row, a user id with the event's code and event JSON text, to an EventObject
 * through the column list and init.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the events table.
 */
internal data class EventObject(
    val id: Long,
    val userId: Long?,
    val code: String?,
    val eventJson: String?,
) : DbModel {
    companion object {
        const val TABLE = "events"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLongOrNull),
            SelectParameter("code", ColumnTypeStringOrNull),
            SelectParameter("eventJson", ColumnTypeStringOrNull),
        )

        /**
         * Only _id is required; userId, code and eventJson come back as null when their column is
         * missing or NULL.
         */
        fun init(records: SelectRecords) = EventObject(
            records.long("_id")!!,
            records.long("userId"),
            records.string("code"),
            records.string("eventJson"),
        )
    }
}
