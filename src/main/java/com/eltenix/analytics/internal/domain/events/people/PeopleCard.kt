/*
 * Converts people parameters between typed PeopleParameter maps and JSON, and maps PeopleCard rows
 * to and from the peopleCards table. fromJson reads a stored array of one-key objects into a map,
 * and json() writes the map back in that same layout. jsonForSending instead flattens the map into
 * one object. values() stores params and changedKeys as JSON text, and init() reads them back
 * through fromJson and getChangedKeys, treating null columns as empty.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.*
import com.eltenix.analytics.internal.modues.people.PeopleReservedKeys
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.sqlite.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores value under key as a PeopleParameterBoolean, and the reserved cheater key and any other
 * key get the same Boolean. A non-Boolean value makes the cast throw ClassCastException.
 */
fun addPeopleParameterCheater(key: String, value: Any, param: MutableMap<String, PeopleParameter>) {
    when (key) {
        PeopleReservedKeys.Cheater.value -> {
            (value as Boolean)
            param.set(
                key, when (value) {
                    true -> PeopleParameterBoolean(true)
                    else -> PeopleParameterBoolean(false)
                }
            )
        }
        else -> param.set(key, PeopleParameterBoolean(value as Boolean))
    }
}

/**
 * Reads the layout json() writes, e.g. [{"a":1},{"b":null}] gives a -> PeopleParameterLong(1) and
 * b -> PeopleParameterEmpty. A key seen again later overwrites the earlier one.
 */
fun fromJson(json: String): Map<String, PeopleParameter> {
    // Empty text or an empty array returns early, while other malformed text makes JSONArray throw
    // JSONException.
    if (json == "" || json == "[]") return mutableMapOf()

    val map = mutableMapOf<String, PeopleParameter>()
    val arr = JSONArray(json)

    for (i in 0 until arr.length()) run {
        // Every element must be a JSONObject, or the cast throws.
        val obj = arr.get(i) as JSONObject
        val it = obj.keys()
        while (it.hasNext()) {
            val key = it.next()
            // JSON null maps back to PeopleParameterEmpty, matching how json() writes it.
            if (obj.isNull(key)) {
                map[key] = PeopleParameterEmpty()
                continue
            }
            // Int and Long both become PeopleParameterLong, and values of any other type, such as
            // nested objects or arrays, are skipped.
            val value: PeopleParameter = when (val value = obj.get(key)) {
                is Double -> PeopleParameterDouble(value)
                is Long -> PeopleParameterLong(value)
                is Boolean -> {
                    // addPeopleParameterCheater writes into map itself, so the loop moves on
                    // instead of reaching the set below.
                    addPeopleParameterCheater(key, value, map); continue
                }
                is String -> PeopleParameterString(value)
                is Int -> PeopleParameterLong(value.toLong())
                else -> continue
            }
            map.set(key, value)
        }
    }

    return map
}

/**
 * Reads a JSON array of strings, e.g. ["a","b"] gives [a, b]; a non-string element makes the cast
 * throw.
 */
internal fun getChangedKeys(str: String): MutableList<String> {
    if (str == "") return arrayListOf()
    val lst = arrayListOf<String>()
    val arr = JSONArray(str)
    for (i in 0 until arr.length()) {
        val key = arr.get(i) as String
        lst.add(key)
    }
    return lst
}

/**
 * Writes the inverse of getChangedKeys, e.g. [a, b] gives ["a","b"].
 */
private fun json(list: MutableList<String>): String {
    val arr = JSONArray()
    list.forEach { arr.put(it) }
    return arr.toString()
}

/**
 * Each entry becomes its own one-key object in an array, e.g. {a=Long(1)} gives [{"a":1}], which
 * is the layout fromJson expects.
 */
fun Map<String, PeopleParameter>.json(): String {
    val arr = JSONArray()
    entries.forEach {
        val obj = when (val value = it.value) {
            is PeopleParameterString -> JSONObject().accumulate(it.key, value.value)
            is PeopleParameterLong -> JSONObject().accumulate(it.key, value.value)
            is PeopleParameterBoolean -> JSONObject().accumulate(it.key, value.value)
            is PeopleParameterDouble -> JSONObject().accumulate(it.key, value.value)
            is PeopleParameterEmpty -> JSONObject().accumulate(it.key, JSONObject.NULL)
            else -> return@forEach
        }
        arr.put(obj)
    }
    return arr.toString()
}

/**
 * All entries go into one flat object, e.g. {"a":1,"b":null}. Map keys are unique, so accumulate
 * never turns a value into an array.
 */
fun Map<String, PeopleParameter>.jsonForSending(): JSONObject {
    val obj = JSONObject()

    entries.forEach {
        val value = when (val value = it.value) {
            is PeopleParameterString -> value.value
            is PeopleParameterLong -> value.value
            is PeopleParameterBoolean -> value.value
            is PeopleParameterDouble -> value.value
            is PeopleParameterEmpty -> JSONObject.NULL
            else -> return@forEach
        }
        obj.accumulate(it.key, value)
    }

    return obj
}

/**
 * A row of the peopleCards table: the user's parameters, the keys changed since the last people
 * event (updated), and whether the card was cleared since then.
 */
internal data class PeopleCard(
    val id: Long?,
    val userId: Long,
    val params: MutableMap<String, PeopleParameter>,
    val changedKeys: MutableList<String>,
    var updated: Boolean,
    var cleared: Boolean,
) : DbModel {
    /**
     * Column values for writing a row; id is not included, so _id is never set from here.
     */
    fun values(): List<EventParam> = listOf(
        EventParam("userId", SqlValue.Long(userId)),
        EventParam("json", SqlValue.String(params.json())),
        EventParam("changedKeys", SqlValue.String(json(changedKeys))),
        EventParam("updated", SqlValue.Boolean(updated)),
        EventParam("cleared", SqlValue.Boolean(cleared)),
    )

    companion object {
        const val TABLE = "peopleCards"

        // json and changedKeys are nullable columns, and init reads a null as an empty map or
        // list.
        val columns = listOf(
            SelectParameter("_id", ColumnTypeLong),
            SelectParameter("userId", ColumnTypeLong),
            SelectParameter("json", ColumnTypeStringOrNull),
            SelectParameter("changedKeys", ColumnTypeStringOrNull),
            SelectParameter("updated", ColumnTypeBoolean),
            SelectParameter("cleared", ColumnTypeBoolean),
        )

        // The !! on userId throws NullPointerException if that column is null.
        fun init(records: SelectRecords) = PeopleCard(
            records.long("_id"),
            records.long("userId")!!,
            fromJson(records.string("json") ?: "").toMutableMap(),
            getChangedKeys(records.string("changedKeys") ?: ""),
            records.boolean("updated"),
            records.boolean("cleared"),
        )
    }
}
