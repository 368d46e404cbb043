/*
 * Maps one projects row to a Project: columns lists each column with its type, and init reads them
 * by name through the DbModel readers, so both must keep the same names.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the projects table.
 */
internal data class Project(
    val id: Long,
    val applicationKey: String,
    val activeUserId: Long?,
    val trackingAvailable: Boolean,
    val applicationBundle: String?,
    val applicationVersion: String?,
    val applicationBuildVersion: String?,
    val configuration: String,
    val isReferralSent: String?,
    val savedTime: Long?,
    val categoriesVersion: Int?,
    val isMigrated: Boolean,
) : DbModel {
    companion object {
        const val TABLE = "projects"

        /**
         * isReferralSent is declared as nullable text rather than Boolean, so init reads it with
         * the string reader and passes its stored value on unchanged.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("applicationKey", ColumnTypeString),
            SelectParameter("activeUserId", ColumnTypeLongOrNull),
            SelectParameter("trackingAvailable", ColumnTypeBoolean),
            SelectParameter("applicationBundle", ColumnTypeStringOrNull),
            SelectParameter("applicationVersion", ColumnTypeStringOrNull),
            SelectParameter("applicationBuildVersion", ColumnTypeStringOrNull),
            SelectParameter("configuration", ColumnTypeString),
            SelectParameter("isReferralSent", ColumnTypeStringOrNull),
            SelectParameter("savedTime", ColumnTypeLongOrNull),
            SelectParameter("categoriesVersion", ColumnTypeIntOrNull),
            SelectParameter("isMigrated", ColumnTypeBoolean),
        )

        /**
         * Throws NullPointerException when _id, applicationKey or configuration reads as null.
         * trackingAvailable and isMigrated are true only for a stored 1, so NULL gives false.
         * categoriesVersion goes through long and then toInt, so a stored 3 gives 3 and NULL stays
         * null.
         */
        fun init(records: SelectRecords) = Project(
            records.long("_id")!!,
            records.string("applicationKey")!!,
            records.long("activeUserId"),
            records.boolean("trackingAvailable"),
            records.string("applicationBundle"),
            records.string("applicationVersion"),
            records.string("applicationBuildVersion"),
            records.string("configuration")!!,
            records.string("isReferralSent"),
            records.long("savedTime"),
            records.int("categoriesVersion"),
            records.boolean("isMigrated"),
        )
    }
}
