/*
 * Converts a list of EventParam entries into the two shapes SQLite calls take: a ContentValues
 * keyed by parameter name for inserts and updates, and a String array of bind arguments. Both walk
 * the list in order and dispatch on the SqlValue subtype. Subtypes outside the listed ones are
 * skipped, so the array can be shorter than the list.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.EventParam

/**
 * Fills and returns the same receiver so it can be chained. A name repeated in params keeps the
 * last value put, because ContentValues.put overwrites the key.
 */
internal fun ContentValues.addValues(params: List<EventParam>): ContentValues {
    params.forEach { param ->
        when (val value = param.value) {
            is SqlValue.Int -> put(param.name, value.anInt)
            is SqlValue.IntOrNull -> put(param.name, value.anInt)
            is SqlValue.Long -> put(param.name, value.aLong)
            is SqlValue.LongOrNull -> put(param.name, value.aLong)
            is SqlValue.Double -> put(param.name, value.aDouble)
            is SqlValue.DoubleOrNull -> put(param.name, value.aDouble)
            is SqlValue.Boolean -> put(param.name, value.aBoolean)
            is SqlValue.String -> put(param.name, value.string)
            is SqlValue.StringOrNull -> put(param.name, value.string)
            else -> {}
        }
    }
    return this
}

fun List<EventParam>.toStringArray(): Array<String> {
    return mapNotNull { param ->
        when (val value = param.value) {
            is SqlValue.Int -> value.anInt.toString()
            is SqlValue.IntOrNull -> value.anInt.toString()
            is SqlValue.Long -> value.aLong.toString()
            is SqlValue.LongOrNull -> value.aLong.toString()
            is SqlValue.Double -> value.aDouble.toString()
            is SqlValue.DoubleOrNull -> value.aDouble.toString()
            is SqlValue.Boolean -> when (value.aBoolean) {
                // Booleans become "1" or "0" to match SQLite's integer storage of truth values, so
                // they compare correctly against stored columns.
                true -> "1"
                false -> "0"
            }
            is SqlValue.String -> value.string
            is SqlValue.StringOrNull -> value.string.toString()
            else -> null
        }
    }.toTypedArray()
}
