/*
 * Implements IStorage over the database that SQLiteHelper opens. Inserts and updates turn
 * EventParam lists into ContentValues. Selects turn each cursor row into a DbModel for the table.
 * Deletes build their condition through a RemoverPattern.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.content.ContentValues
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.sqlite.SqlCommand.Companion.createSelection

internal class SQLiteStorage(private val helper: SQLiteHelper) : IStorage {

    override fun insert(tableName: String, values: List<EventParam>): Long =
        helper.writableDatabase.insert(tableName, null, ContentValues().addValues(values))

    /**
     * Rows come back sorted by _id. The where list supplies both the selection text and its
     * arguments.
     */
    override fun select(tableName: String, columns: List<SelectParameter>, where: List<EventParam>): List<DbModel> =
        helper.readableDatabase.query(
            tableName,
            columns.map { it.columnName }.toTypedArray(),
            where.createSelection(),
            where.toStringArray(),
            null, null, "_id"
        ).use { cursor ->
            val models = ArrayList<DbModel>()
            while (cursor.moveToNext()) {
                // Each row is read with the column kinds listed in columns, then turned into the
                // table's model by modelCast.
                models.add(SelectRecords(SqlCommand.getRecord(cursor, columns)).modelCast(tableName))
            }
            // use closes the cursor once the list is built, and also when reading a row throws.
            models
        }

    override fun update(tableName: String, values: List<EventParam>, where: List<EventParam>): Int =
        helper.writableDatabase.update(
            tableName, ContentValues().addValues(values), where.createSelection(), where.toStringArray()
        )

    /**
     * Each condition appends its text and argument through parseWhereParameter, and pattern sets
     * the comparison. For example, " <= ?" with an _id deletes every row at or below it. The
     * result is the number of rows deleted.
     */
    override fun delete(tableName: String, where: List<EventParam>, pattern: RemoverPattern): Int {
        val selection = StringBuilder()
        val args = ArrayList<String>()
        where.forEach { SqlCommand.parseWhereParameter(it, selection, args, pattern) }
        return helper.writableDatabase.delete(tableName, selection.toString(), args.toTypedArray())
    }
}
