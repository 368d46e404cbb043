package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.SelectRecords
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/**
 * A row of one table, built by SelectRecords.modelCast from that table's name.
 */
internal interface DbModel

// Readers for a model's init: any numeric kind gives its number, a missing column or NULL gives null.
internal fun SelectRecords.long(name: String): Long? = when (val value = getEventValue(name)) {
    is SqlValue.Long -> value.aLong
    is SqlValue.LongOrNull -> value.aLong
    is SqlValue.Int -> value.anInt.toLong()
    is SqlValue.IntOrNull -> value.anInt?.toLong()
    is SqlValue.Boolean -> if (value.aBoolean) 1L else 0L
    else -> null
}

internal fun SelectRecords.int(name: String): Int? = long(name)?.toInt()

internal fun SelectRecords.boolean(name: String): Boolean = long(name) == 1L

internal fun SelectRecords.string(name: String): String? = when (val value = getEventValue(name)) {
    is SqlValue.String -> value.string
    is SqlValue.StringOrNull -> value.string
    else -> null
}
