/*
 * Tags a value with its SQL column kind so row readers and selection builders can branch on type.
 * The OrNull variants hold null for a SQL NULL, while the plain variants always hold a value.
 */
package com.eltenix.analytics.internal.storage.sqlite

sealed class SqlValue {
    data class Int(val anInt: kotlin.Int) : SqlValue()
    data class Long(val aLong: kotlin.Long) : SqlValue()
    data class Double(val aDouble: kotlin.Double) : SqlValue()
    data class String(val string: kotlin.String) : SqlValue()
    data class Boolean(val aBoolean: kotlin.Boolean) : SqlValue()

    data class IntOrNull(val anInt: kotlin.Int?) : SqlValue()
    data class LongOrNull(val aLong: kotlin.Long?) : SqlValue()
    data class DoubleOrNull(val aDouble: kotlin.Double?) : SqlValue()
    data class StringOrNull(val string: kotlin.String?) : SqlValue()
}
