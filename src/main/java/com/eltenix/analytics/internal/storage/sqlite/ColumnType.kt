/*
 * Marker objects, one for each way a selected column is read. They hold no state. The class is
 * sealed, so a when over them can cover every case without an else.
 */
package com.eltenix.analytics.internal.storage.sqlite

/**
 * How a selected column is read from the cursor (see SqlCommand.getRecord).
 */
internal sealed class ColumnType

internal object ColumnTypeInt : ColumnType()
internal object ColumnTypeLong : ColumnType()
internal object ColumnTypeBoolean : ColumnType()
internal object ColumnTypeDouble : ColumnType()
internal object ColumnTypeString : ColumnType()
internal object ColumnTypeIntOrNull : ColumnType()
internal object ColumnTypeLongOrNull : ColumnType()
internal object ColumnTypeDoubleOrNull : ColumnType()
internal object ColumnTypeStringOrNull : ColumnType()
