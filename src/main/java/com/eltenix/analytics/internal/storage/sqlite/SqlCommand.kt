/*
 * Converts between Android Cursor rows and lists of EventParam, and builds SQL selection text from
 * EventParam values. getRecord reads one row by sending each requested column's type to a typed
 * private getter, which wraps the column value in the matching SqlValue subtype. createSelection
 * and parseWhereParameter both join conditions with " and ". parseWhereParameter also pushes each
 * condition's argument onto a shared args list, so the same builder and list must be passed across
 * calls to keep arguments in the order their conditions were appended.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.database.Cursor
import com.eltenix.analytics.internal.storage.EventParam

internal class SqlCommand {
    companion object {

        /**
         * Looks up the column index by name on every call, so the same getter works with any
         * cursor projection that contains the column.
         */
        private fun getInt(cursor: Cursor, param: String): EventParam =
            EventParam(param, SqlValue.Int(cursor.getInt(cursor.getColumnIndex(param))))

        /**
         * This is the nullable variant: a SQL NULL gives IntOrNull(null) instead of being skipped,
         * so the param still appears in the record.
         */
        private fun getIntOrNull(cursor: Cursor, param: String): EventParam =
            cursor.getColumnIndex(param)
                .takeIf { !cursor.isNull(it) }
                ?.let { index ->
                    EventParam(param, SqlValue.IntOrNull(cursor.getInt(index)))
                } ?: EventParam(param, SqlValue.IntOrNull(null))

        private fun getLong(cursor: Cursor, param: String): EventParam =
            EventParam(param, SqlValue.Long(cursor.getLong(cursor.getColumnIndex(param))))

        private fun getLongOrNull(cursor: Cursor, param: String): EventParam =
            cursor.getColumnIndex(param)
                .takeIf { !cursor.isNull(it) }
                ?.let { index ->
                    EventParam(param, SqlValue.LongOrNull(cursor.getLong(index)))
                } ?: EventParam(param, SqlValue.LongOrNull(null))

        /**
         * Booleans are stored as integers, and only 1 reads as true, so 0 or any other value such
         * as 2 becomes false.
         */
        private fun getBoolean(cursor: Cursor, param: String): EventParam {
            return EventParam(param, SqlValue.Boolean(cursor.getInt(cursor.getColumnIndex(param)) == 1))
        }

        private fun getDouble(cursor: Cursor, param: String): EventParam =
            EventParam(param, SqlValue.Double(cursor.getDouble(cursor.getColumnIndex(param))))

        private fun getDoubleOrNull(cursor: Cursor, param: String): EventParam =
            cursor.getColumnIndex(param)
                .takeIf { !cursor.isNull(it) }
                ?.let { index ->
                    EventParam(param, SqlValue.DoubleOrNull(cursor.getDouble(index)))
                } ?: EventParam(param, SqlValue.DoubleOrNull(null))

        private fun getString(cursor: Cursor, param: String): EventParam =
            EventParam(param, SqlValue.String(cursor.getString(cursor.getColumnIndex(param))))

        private fun getStringOrNull(cursor: Cursor, param: String): EventParam =
            cursor.getColumnIndex(param)
                .takeIf { !cursor.isNull(it) }
                ?.let { index ->
                    EventParam(param, SqlValue.StringOrNull(cursor.getString(index)))
                } ?: EventParam(param, SqlValue.StringOrNull(null))

        /**
         * Appends the name followed by remove.value, adding " and " only after an earlier
         * condition, then pushes the number's text as the argument. For example, Int 5 adds "5"
         * and Double 1.5 adds "1.5". Any other SqlValue type gets the condition text but no
         * argument.
         */
        private fun addNumber(
            param: EventParam,
            selectionStringBuilder: StringBuilder,
            args: MutableList<String>,
            remove: RemoverPattern
        ) {
            with(selectionStringBuilder) {
                if (isNotEmpty()) append(" and ")
                append("${param.name}${remove.value}")
            }
            with(param.value) {
                when (this) {
                    is SqlValue.Int -> args.add(anInt.toString())
                    is SqlValue.Long -> args.add(aLong.toString())
                    is SqlValue.Double -> args.add(aDouble.toString())
                    else -> {
                    }
                }
            }
        }

        /**
         * Builds an equality selection with one placeholder per param in list order, so [id, type]
         * gives "id = ? and type = ?". An empty list gives null, not an empty string. Values are
         * not collected here.
         */
        internal fun List<EventParam>.createSelection(): String? {
            if (isEmpty()) return null
            val stringBuilder = StringBuilder()
            for (param in this) {
                stringBuilder
                    .apply {
                        if (isNotEmpty()) append(" and ")
                    }
                    .append("${param.name} = ?")
            }
            return stringBuilder.toString()
        }

        /**
         * Reads the cursor's current row into one EventParam per requested column, in the order of
         * columns. Nullable types keep an entry holding null, so the result is the same size as
         * columns. A column type outside the listed ones throws NoWhenBranchMatchedException.
         */
        internal fun getRecord(cursor: Cursor, columns: List<SelectParameter>): List<EventParam> {
            return ArrayList<EventParam>().apply {
                columns.forEach { parameter ->
                    when (parameter.columnType) {
                        is ColumnTypeInt -> add(getInt(cursor, parameter.columnName))
                        is ColumnTypeLong -> add(getLong(cursor, parameter.columnName))
                        is ColumnTypeBoolean -> add(getBoolean(cursor, parameter.columnName))
                        is ColumnTypeDouble -> add(getDouble(cursor, parameter.columnName))
                        is ColumnTypeString -> add(getString(cursor, parameter.columnName))
                        is ColumnTypeIntOrNull -> add(getIntOrNull(cursor, parameter.columnName))
                        is ColumnTypeLongOrNull -> add(getLongOrNull(cursor, parameter.columnName))
                        is ColumnTypeDoubleOrNull -> add(
                            getDoubleOrNull(
                                cursor,
                                parameter.columnName
                            )
                        )
                        is ColumnTypeStringOrNull -> add(
                            getStringOrNull(
                                cursor,
                                parameter.columnName
                            )
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }

                }
            }
        }

        /**
         * Appends one condition for param to selectionStringBuilder and its argument to args.
         * Numbers and booleans use remove.value after the name, and booleans are sent as "1" or
         * "0" to match how getBoolean reads them. IntOrNull, LongOrNull and DoubleOrNull fall into
         * the empty branch and add nothing.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun parseWhereParameter(
            param: EventParam,
            selectionStringBuilder: StringBuilder,
            args: MutableList<String>,
            remove: RemoverPattern
        ) {
            with(param.value) {
                when (this) {
                    is SqlValue.Int,
                    is SqlValue.Long,
                    is SqlValue.Double
                    -> {
                        addNumber(param, selectionStringBuilder, args, remove)
                    }
                    is SqlValue.Boolean -> {
                        with(selectionStringBuilder) {
                            if (isNotEmpty()) append(" and ")
                            append("${param.name}${remove.value}")
                        }
                        with(param.value) {
                            // The outer branch has already matched Boolean; this check only
                            // exposes aBoolean.
                            when (this) {
                                is SqlValue.Boolean -> args.add((if (aBoolean) 1 else 0).toString())
                                else -> {
                                }
                            }
                        }
                    }
                    is SqlValue.String,
                    is SqlValue.StringOrNull -> {
                        // For example, age (Int 5), name (String "a") and city (String "b") give
                        // "age<remove.value> and name LIKE ? and city<remove.value>" with args 5,
                        // a, b. This happens because the LIKE check inspects text already in the
                        // builder.
                        with(selectionStringBuilder) {
                            if (isNotEmpty()) append(" and ")
                            // Only the first string condition is matched with LIKE
                            val withoutOperations = !contains("LIKE")
                            append(
                                if (withoutOperations) "${param.name} LIKE ?" else "${param.name}${remove.value}"
                            )

                        }
                        when (this) {
                            is SqlValue.StringOrNull -> (args as MutableList<String?>).add(string)
                            is SqlValue.String -> args.add(string)
                            else -> {
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
