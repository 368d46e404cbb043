package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.events.IEncodable
import com.eltenix.analytics.internal.domain.events.sessionJson
import org.json.JSONObject

/**
 * The user card's changes since the last people event: the changed keys' values (null for an
 * unset key) and whether the card was cleared.
 */
internal data class PeopleEvent(
    val sessionId: Long,
    val level: Int,
    val values: JSONObject,
    val cleared: Boolean,
) : IEncodable {
    override val code: String = "pl"

    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() = sessionJson(timestamp, sessionId, level)
            .put("values", values)
            .put("cleared", cleared)
            .toString()
}
