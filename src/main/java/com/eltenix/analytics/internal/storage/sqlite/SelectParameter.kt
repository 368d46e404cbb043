/*
 * Pairs a column name with its ColumnType to describe one selected column.
 */
package com.eltenix.analytics.internal.storage.sqlite

internal data class SelectParameter(
    val columnName: String,
    val columnType: ColumnType
)
