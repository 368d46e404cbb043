/*
 * Maps one users row to a User through the column list and init, which read the same names; the
 * row ties a user to its project and holds its level, session id, user ids and foreground and
 * background times.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the users table.
 */
internal data class User(
    val id: Long,
    val projectId: Long,
    val level: Int,
    val sessionId: Long?,
    val userId: String?,
    val previousUserId: String?,
    val lastForegroundTime: Long?,
    val lastBackgroundTime: Long?,
    val isDefaultUser: Boolean,
    val isResourceAggregationEnable: Boolean,
) : DbModel {
    companion object {
        const val TABLE = "users"

        /**
         * level is the only non-null Int column, and the two Boolean columns are read back as 1 or
         * 0.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLong),
            SelectParameter("level", ColumnTypeInt),
            SelectParameter("sessionId", ColumnTypeLongOrNull),
            SelectParameter("userId", ColumnTypeStringOrNull),
            SelectParameter("previousUserId", ColumnTypeStringOrNull),
            SelectParameter("lastForegroundTime", ColumnTypeLongOrNull),
            SelectParameter("lastBackgroundTime", ColumnTypeLongOrNull),
            SelectParameter("isDefaultUser", ColumnTypeBoolean),
            SelectParameter("isResourceAggregationEnable", ColumnTypeBoolean),
        )

        /**
         * Throws NullPointerException when _id, projectId or level reads as null. isDefaultUser
         * and isResourceAggregationEnable fall back to false on NULL, and userId and
         * previousUserId stay nullable.
         */
        fun init(records: SelectRecords) = User(
            records.long("_id")!!,
            records.long("projectId")!!,
            records.int("level")!!,
            records.long("sessionId"),
            records.string("userId"),
            records.string("previousUserId"),
            records.long("lastForegroundTime"),
            records.long("lastBackgroundTime"),
            records.boolean("isDefaultUser"),
            records.boolean("isResourceAggregationEnable"),
        )
    }
}
