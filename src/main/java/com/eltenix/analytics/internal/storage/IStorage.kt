/*
 * Every operation takes column and value pairs. insert returns a Long that the callers here keep
 * as the new row's _id, while update and delete return an Int.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.RemoverPattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/**
 * Rows of the SDK's tables, named by table. Conditions given as a list are equalities joined
 * with "and".
 */
internal interface IStorage {
    fun insert(tableName: String, values: List<EventParam>): Long

    fun select(tableName: String, columns: List<SelectParameter>, where: List<EventParam> = emptyList()): List<DbModel>

    fun update(tableName: String, values: List<EventParam>, where: List<EventParam>): Int

    fun delete(tableName: String, where: List<EventParam>, pattern: RemoverPattern): Int
}

/**
 * Shorthands used across the services to build both row values and equality conditions.
 */
internal fun longParam(name: String, value: Long) = EventParam(name, SqlValue.Long(value))

internal fun stringParam(name: String, value: String) = EventParam(name, SqlValue.String(value))
