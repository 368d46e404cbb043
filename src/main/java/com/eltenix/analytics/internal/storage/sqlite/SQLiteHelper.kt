package com.eltenix.analytics.internal.storage.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the SDK's database at version 7: a new one gets createTables() and every update step, an
 * older one the steps past its version.
 */
internal class SQLiteHelper(context: Context, name: String = DATABASE_NAME) :
    SQLiteOpenHelper(context, name, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        SQLiteContracts.createTables().forEach(db::execSQL)
        // The update steps begin at version 3.
        onUpgrade(db, 2, DATABASE_VERSION)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (version in oldVersion + 1..newVersion) {
            when (version) {
                3 -> SQLiteContracts.updateV3(db)
                4 -> SQLiteContracts.updateV4()
                5 -> SQLiteContracts.updateV5(db).let { emptyList() }
                6 -> SQLiteContracts.updateV6(db)
                7 -> SQLiteContracts.updateV7()
                else -> emptyList()
            }.forEach(db::execSQL)
        }
    }

    companion object {
        const val DATABASE_NAME = "eltenix_analytics.db"
        const val DATABASE_VERSION = 7
    }
}
