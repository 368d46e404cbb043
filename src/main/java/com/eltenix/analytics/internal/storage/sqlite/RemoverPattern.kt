package com.eltenix.analytics.internal.storage.sqlite

/**
 * The comparison written after a column name in a delete condition, e.g. " < ?".
 */
internal data class RemoverPattern(val value: String)
