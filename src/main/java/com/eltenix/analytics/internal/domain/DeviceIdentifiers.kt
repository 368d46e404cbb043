/*
 * Maps one deviceIdentifiers row to a DeviceIdentifiers value: columns pairs each column name with
 * its type, and init reads each one back under the same name through the DbModel readers.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the deviceIdentifiers table.
 */
internal data class DeviceIdentifiers(
    val id: Long,
    val projectId: Long,
    val deviceIdentifier: String?,
    val previousDeviceIdentifier: String?,
    val eltenixId: Long?,
    val crossPlatformEltenixId: Long?,
    val uuid: String?,
    val eltenixIdTimestamp: Long?,
    val isValid: Boolean,
) : DbModel {
    companion object {
        const val TABLE = "deviceIdentifiers"

        /**
         * These names must match the ones read in init, because a name missing from the records
         * reads as null.
         */
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLong),
            SelectParameter("deviceIdentifier", ColumnTypeStringOrNull),
            SelectParameter("previousDeviceIdentifier", ColumnTypeStringOrNull),
            SelectParameter("eltenixId", ColumnTypeLongOrNull),
            SelectParameter("crossPlatformEltenixId", ColumnTypeLongOrNull),
            SelectParameter("uuid", ColumnTypeStringOrNull),
            SelectParameter("eltenixIdTimestamp", ColumnTypeLongOrNull),
            SelectParameter("isValid", ColumnTypeBoolean),
        )

        /**
         * A missing or NULL _id or projectId throws NullPointerException at !!. Every other field
         * may be null, and isValid is true only when the stored value reads as 1, so NULL gives
         * false.
         */
        fun init(records: SelectRecords) = DeviceIdentifiers(
            records.long("_id")!!,
            records.long("projectId")!!,
            records.string("deviceIdentifier"),
            records.string("previousDeviceIdentifier"),
            records.long("eltenixId"),
            records.long("crossPlatformEltenixId"),
            records.string("uuid"),
            records.long("eltenixIdTimestamp"),
            records.boolean("isValid"),
        )
    }
}
