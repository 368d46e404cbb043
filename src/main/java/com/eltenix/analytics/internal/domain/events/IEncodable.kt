package com.eltenix.analytics.internal.domain.events

import org.json.JSONObject

/**
 * An event as it is stored and sent: its code and its JSON.
 */
interface IEncodable {
    val code: String
    val json: String
}

/**
 * The fields every event of a session carries, for the events to add their own to.
 */
internal fun IEncodable.sessionJson(timestamp: Long, sessionId: Long, level: Int): JSONObject =
    JSONObject()
        .put("code", code)
        .put("timestamp", timestamp)
        .put("sessionId", sessionId)
        .put("level", level)
