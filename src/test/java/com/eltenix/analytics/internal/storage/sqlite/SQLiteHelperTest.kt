/*
 * Checks SQLiteHelper and SQLiteStorage on Robolectric's database. A new file gets every table,
 * plus the columns the update steps add, at version 7. An old file at version 2 is upgraded and
 * keeps its rows. SQLiteStorage writes, reads and deletes event rows.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.database.sqlite.SQLiteDatabase
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.stringParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SQLiteHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The column names come from the cursor itself, so this works on an empty table too.
     */
    private fun SQLiteDatabase.columns(table: String) =
        rawQuery("SELECT * FROM $table", null).use { it.columnNames.toList() }

    @Test
    fun `a new database has every table with the columns of each update step`() {
        val db = SQLiteHelper(context).readableDatabase
        // sqlite_master lists each table. generateSequence reads names until moveToNext fails.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        }
        assertTrue(tables.containsAll(listOf("projects", "users", "events", "reports", "peopleCards", "subscriptions",
            "abTestProject", "abTestExperiments", "abTestExperimentsState", "autoPurchasesMarks")))
        // onCreate also runs the upgrade steps from 2, so columns the steps add are present in a
        // new file.
        assertTrue(db.columns("deviceIdentifiers").containsAll(listOf("eltenixIdTimestamp", "isValid")))
        assertEquals(7, db.version)
    }

    @Test
    fun `an old database upgrades to 7 keeping its users and dropping their index`() {
        val file = context.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        // Builds a version-2 file by hand: the base tables, an index on users and one user row, so
        // the upgrade has data and an index to act on.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            SQLiteContracts.createTables().forEach(db::execSQL)
            db.execSQL("CREATE INDEX users_user_id ON users (userId)")
            db.execSQL("INSERT INTO projects (applicationKey) VALUES ('key')")
            db.execSQL("INSERT INTO users (projectId, userId) VALUES (1, 'kept')")
            db.version = 2
        }
        // Opening through SQLiteHelper runs onUpgrade from 2 to 7, applying steps 3 to 7 in order.
        val db = SQLiteHelper(context, "old.db").writableDatabase
        assertEquals(7, db.version)
        assertEquals("kept", db.rawQuery("SELECT userId FROM users", null).use { it.moveToFirst(); it.getString(0) })
        assertEquals(0, db.rawQuery("PRAGMA INDEX_LIST('users')", null).use { it.count })
        assertTrue(db.columns("deviceIdentifiers").contains("isValid"))
        assertTrue(db.columns("abTestExperiments").contains("parameters"))
    }

    @Test
    fun `rows are written, read back as models and deleted by a condition`() {
        val storage = SQLiteStorage(SQLiteHelper(context))
        val ids = listOf("a", "b", "c").map {
            storage.insert(EventObject.TABLE, listOf(longParam("userId", 1), stringParam("code", it), stringParam("eventJson", "{}")))
        }
        val read = storage.select(EventObject.TABLE, EventObject.columns, listOf(stringParam("code", "b")))
        // Only row b matches the code condition, and its model carries the id that insert
        // returned.
        assertEquals(listOf(EventObject(ids[1], 1, "b", "{}")), read)

        // With " <= ?" and the id of b, rows a and b are deleted, which makes 2. Only c remains.
        assertEquals(2, storage.delete(EventObject.TABLE, listOf(longParam("_id", ids[1])), RemoverPattern(" <= ?")))
        assertEquals(listOf("c"), storage.select(EventObject.TABLE, EventObject.columns).map { (it as EventObject).code })
    }
}
