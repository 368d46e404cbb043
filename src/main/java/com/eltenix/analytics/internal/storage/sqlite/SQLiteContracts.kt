/*
 * Holds the SQL statements that build and migrate the SDK's SQLite schema. createTables returns
 * the CREATE statements for the base tables, and updateV3 through updateV7 supply later schema
 * steps. updateV3 and updateV6 first read the live column list of deviceIdentifiers and return an
 * empty list when their column is already there, so running them again adds nothing. updateV5
 * differs from the others: it runs its statements on the database itself and returns nothing.
 * Every CREATE uses IF NOT EXISTS, so running one against an existing table leaves that table
 * unchanged.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns

internal object SQLiteContracts : BaseColumns {
    /**
     * The table name is a parameter so that the same column layout can build both "users" and the
     * temporary copy in updateV5. That copy uses INSERT ... SELECT *, which matches columns by
     * position, so the order of columns here must stay in step with the live users table.
     */
    private fun createUserTable(tableName: String) = "CREATE TABLE IF NOT EXISTS $tableName (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "\nprojectId INTEGER NOT NULL CONSTRAINT users_projects_id_fk REFERENCES projects (_id)," +
            "\nlevel INTEGER DEFAULT 1 NOT NULL," +
            "\nsessionId INTEGER," +
            "\nuserId TEXT," +
            "\npreviousUserId TEXT," +
            "\nlastForegroundTime INTEGER," +
            "\nlastBackgroundTime INTEGER," +
            "\nisDefaultUser INTEGER," +
            "\nisResourceAggregationEnable INTEGER " +
            "\n);"

    /**
     * applicationKey is UNIQUE, so an insert that repeats a key fails instead of adding a second
     * project row. configuration is NOT NULL and defaults to an empty JSON object.
     */
    private const val createTableProjects =
        "CREATE TABLE IF NOT EXISTS projects (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\napplicationKey TEXT NOT NULL UNIQUE," +
                "\nactiveUserId INTEGER," +
                "\ntrackingAvailable INTEGER," +
                "\napplicationBundle TEXT," +
                "\napplicationVersion TEXT," +
                "\napplicationBuildVersion TEXT," +
                "\nconfiguration TEXT DEFAULT '{}' NOT NULL," +
                "\nisReferralSent TEXT," +
                "\nsavedTime INTEGER," +
                "\ncategoriesVersion INTEGER," +
                "\nisMigrated INTEGER DEFAULT 0 NOT NULL" +
                "\n);"

    /**
     * Each event row points to a users row through userId, and the payload is kept as free text in
     * eventJson.
     */
    private const val createTableEvents =
        "CREATE TABLE IF NOT EXISTS events (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT events_users_id_fk REFERENCES users(_id),\n" +
                "code TEXT,\n" +
                "eventJson TEXT\n" +
                ");"

    private const val createTableReports =
        "CREATE TABLE IF NOT EXISTS reports (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT reports_users_id_fk REFERENCES users(_id)," +
                "\npackagesJson TEXT," +
                "\nuuid TEXT DEFAULT '{}' NOT NULL\n" +
                ");"

    private const val createTableLevelResources =
        "CREATE TABLE IF NOT EXISTS levelResource (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT levelResource_users_id_fk REFERENCES users(_id)," +
                "\ntype INTEGER NOT NULL," +
                "\nname TEXT," +
                "\namount INTEGER NOT NULL\n" +
                ");"

    private const val createTableCurrencyAccrualResources =
        "CREATE TABLE IF NOT EXISTS currencyAccrualResources (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT currencyAccrualResources_users_id_fk REFERENCES users(_id)," +
                "\ntype INTEGER NOT NULL," +
                "\nname TEXT," +
                "\namount INTEGER NOT NULL," +
                "\nsource TEXT," +
                "\ntimestamp INTEGER NOT NULL\n" +
                ");"

    /**
     * This statement has no eltenixIdTimestamp or isValid column; updateV3 and updateV6 add those
     * to an existing table.
     */
    private const val createTableDeviceIdentifiers =
        "CREATE TABLE IF NOT EXISTS deviceIdentifiers (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "\nprojectId INTEGER NOT NULL CONSTRAINT identifiers_projects_id_fk REFERENCES projects (_id)," +
                "\ndeviceIdentifier TEXT," +
                "\npreviousDeviceIdentifier TEXT," +
                "\neltenixId INTEGER," +
                "\ncrossPlatformEltenixId INTEGER," +
                "\nuuid TEXT\n" +
                ");"

    private const val createTablePaymentMarks =
        "CREATE TABLE IF NOT EXISTS paymentMarks (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nprojectId INTEGER CONSTRAINT realPaymentMarks_projects_id_fk REFERENCES projects(_id)," +
                "\norderId TEXT\n);"

    /**
     * Has the same layout as paymentMarks but is left out of createTables; only updateV7 returns
     * this statement.
     */
    private const val createTableAutoPurchasesMarks =
        "CREATE TABLE IF NOT EXISTS autoPurchasesMarks (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nprojectId INTEGER CONSTRAINT autoPurchasesMarks_projects_id_fk REFERENCES projects(_id)," +
                "\norderId TEXT\n);"

    private const val createTableTutorialMarks =
        "CREATE TABLE IF NOT EXISTS tutorialMarkEntry (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT tutorialMarkEntry_users_id_fk REFERENCES users(_id)," +
                "\nstep INTEGER" +
                "\n);"

    private const val createElteNixUuidEntry =
        "CREATE TABLE IF NOT EXISTS elteNixUuid (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                " \nuuid TEXT\n);"


    private const val createPeopleCardEntry =
        "CREATE TABLE IF NOT EXISTS peopleCards (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nuserId INTEGER CONSTRAINT peopleCardEntry_users_id_fk REFERENCES  users(_id)," +
                "\njson TEXT DEFAULT '[]'," +
                "\nupdated INTEGER DEFAULT 0 NOT NULL," +
                "\ncleared INTEGER DEFAULT 0 NOT NULL," +
                "\nchangedKeys TEXT\n);"

    private const val createTableMessagingCategory =
        "CREATE TABLE IF NOT EXISTS messagingCategory (" +
                "\n_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                "identifier TEXT,\n" +
                "buttons TEXT);"


    private const val createSdkToolsTable =
        "CREATE TABLE IF NOT EXISTS sdkTools (" +
                "\n_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "\nmetadata TEXT DEFAULT '[]');"

    private const val createSubscriptionTable =
        "CREATE TABLE IF NOT EXISTS subscriptions (" +
                "\n_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "\nprojectId INTEGER NOT NULL CONSTRAINT identifiers_projects_id_fk REFERENCES projects (_id)," +
                "\nalreadySendRestoreEvent INTEGER DEFAULT 0 NOT NULL \n" +
                ");"

    /**
     * The list starts with projects and users, ahead of the tables that reference them. The A/B
     * test tables, autoPurchasesMarks and the later deviceIdentifiers columns are not in this
     * list; they come only from the update functions.
     */
    internal fun createTables(): List<String> = listOf(
        createTableProjects,
        createUserTable("users"),
        createTableEvents,
        createTableReports,
        createTableLevelResources,
        createTableCurrencyAccrualResources,
        createTableDeviceIdentifiers,
        createElteNixUuidEntry,
        createTablePaymentMarks,
        createTableTutorialMarks,
        createPeopleCardEntry,
        createTableMessagingCategory,
        createSdkToolsTable,
        createSubscriptionTable
    )

    private const val updateIdentifiersTable =
        "ALTER TABLE deviceIdentifiers ADD COLUMN eltenixIdTimestamp INTEGER"

    internal fun updateV3(db: SQLiteDatabase): List<String> {
        // The query is used only for the cursor's column names. No row is read, so this works on
        // an empty table too, and the cursor is closed before the names are returned.
        val columnNames = db.rawQuery("SELECT * FROM deviceIdentifiers", null).run {
            val names = columnNames
            close()
            names
        }

        // If the column already exists, there is nothing to execute
        if (columnNames.contains("eltenixIdTimestamp")) {
            return emptyList()
        }
        return listOf(updateIdentifiersTable)
    }

    /*
    Add abtest tables
     */
    internal fun updateV4(): List<String> = listOf(
        createTableAbTestsProject,
        createTableAbTestExperiments,
        createTableAbTestExperimentsState
    )

    private const val createTableAbTestsProject =
        "CREATE TABLE IF NOT EXISTS abTestProject (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "\nprojectId INTEGER NOT NULL CONSTRAINT abTests_id_fk REFERENCES projects (_id)," +
                "\nversion INTEGER NOT NULL," +
                "\nuserProperties TEXT\n);"

    private const val createTableAbTestExperiments =
        "CREATE TABLE IF NOT EXISTS abTestExperiments (" +
                "\n_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "\nprojectId INTEGER NOT NULL CONSTRAINT abtest_experiments_state_id_fk REFERENCES projects (_id)," +
                "\nexperimentId INTEGER," +
                "\ncreationDate INTEGER, " +
                "\nupdateDate INTEGER, " +
                "\ncompletionDate INTEGER, " +
                "\nisTesting INTEGER DEFAULT 0 NOT NULL, " +
                "\nparameters TEXT, " +
                "\nconditions TEXT \n);"

    /**
     * experimentId here references the _id row key of abTestExperiments, not that table's own
     * experimentId column.
     */
    private const val createTableAbTestExperimentsState =
        "CREATE TABLE IF NOT EXISTS abTestExperimentsState (" +
                "\n_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "\nuserId INTEGER CONSTRAINT experimentsStateEntry_users_id_fk REFERENCES users(_id) ," +
                "\nexperimentId INTEGER CONSTRAINT experimentsStateEntry_exp_id_fk REFERENCES abTestExperiments(_id) ," +
                "\nrunAbility TEXT, " +
                "\ninvolvement TEXT " +
                "\n);"

    /*
    Fifth version of database
    Recreate the users table when it has an index, dropping the index
     */
    internal fun updateV5(db: SQLiteDatabase) {
        // Starts empty and is overwritten by each index name the cursor returns, so it ends as the
        // last one listed. Only whether any name was found matters below.
        var indexName = ""
        val usersIndexCursor = db.rawQuery("PRAGMA INDEX_LIST('users')", null)
        if (usersIndexCursor.moveToFirst()) {
            do {
                indexName = usersIndexCursor.getString(usersIndexCursor.getColumnIndex("name"))
            } while (usersIndexCursor.moveToNext())
        }
        usersIndexCursor.close()
        // The table is rebuilt under a new name and then swapped in. The new table gets only what
        // createUserTable defines, so indexes on the old users table do not carry over. The four
        // steps must run in this order: create, copy, drop, rename.
        if (indexName.isNotEmpty()) {
            db.execSQL(createUserTable("usersTemp"))
            // The copy is positional, so it only succeeds when users has the same number of
            // columns as usersTemp, in the same order.
            db.execSQL("INSERT INTO usersTemp SELECT * FROM users")
            db.execSQL("DROP TABLE IF EXISTS users")
            db.execSQL("ALTER TABLE usersTemp RENAME TO users")
        }
    }

    /**
     * Because of DEFAULT 1, rows that already exist read isValid as 1 after the column is added.
     */
    private const val updateIdentifiersTableAddIsValidField =
        "ALTER TABLE deviceIdentifiers ADD COLUMN isValid INTEGER DEFAULT 1"

    /**
     * Follows the same check-then-return pattern as updateV3, here keyed on the isValid column.
     */
    internal fun updateV6(db: SQLiteDatabase): List<String> {
        val columnNames = db.rawQuery("SELECT * FROM deviceIdentifiers", null).run {
            val names = columnNames
            close()
            names
        }

        // If the column already exists, there is nothing to execute
        if (columnNames.contains("isValid")) {
            // An empty list means the column is already present, so the caller has nothing to run
            // for this step.
            return emptyList()
        }
        return listOf(updateIdentifiersTableAddIsValidField)
    }

    /**
     * Returns the CREATE statement for autoPurchasesMarks, which is not part of createTables.
     */
    internal fun updateV7(): List<String> = listOf(
        createTableAutoPurchasesMarks
    )
}
