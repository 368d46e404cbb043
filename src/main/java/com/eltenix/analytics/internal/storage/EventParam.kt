package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/**
 * One column name with its value, for writing a row, reading one back or a condition.
 */
data class EventParam(val name: String, val value: SqlValue)
