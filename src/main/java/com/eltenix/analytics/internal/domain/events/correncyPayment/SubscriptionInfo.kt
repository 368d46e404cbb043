/*
 * Maps one subscriptions row, a project id and the alreadySendRestoreEvent flag, to a
 * SubscriptionInfo.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.storage.sqlite.*

/**
 * A row of the subscriptions table.
 */
internal data class SubscriptionInfo(
    val id: Long,
    val projectId: Long,
    val alreadySendRestoreEvent: Boolean,
) : DbModel {
    companion object {
        const val TABLE = "subscriptions"

        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("projectId", ColumnTypeLong),
            SelectParameter("alreadySendRestoreEvent", ColumnTypeBoolean),
        )

        /**
         * Throws NullPointerException when _id or projectId reads as null; the flag is true only
         * for a stored 1, so a NULL flag reads as false.
         */
        fun init(records: SelectRecords) = SubscriptionInfo(
            records.long("_id")!!,
            records.long("projectId")!!,
            records.boolean("alreadySendRestoreEvent"),
        )
    }
}
