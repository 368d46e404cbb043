/*
 * Builds a tester-flag event for a session, encoded as a JSON object under the code "tstr". The
 * json getter rebuilds the object on every read, and toString gives a tab-indented listing.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.events.IEncodable
import org.json.JSONObject

data class TesterMark(val sessionId: Long, val level: Int, val tester: Boolean) : IEncodable {

    override val code: String = "tstr"

    /**
     * Set once at construction. It is outside the constructor, so equals and hashCode ignore it,
     * and copy gets a new time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() {
            val jo = JSONObject()
            jo.accumulate("code", code)
            jo.accumulate("timestamp", timestamp)
            jo.accumulate("sessionId", sessionId)
            jo.accumulate("level", level)
            jo.accumulate("tester", tester)
            return jo.toString()
        }

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("\n")
        sb.append("\t code: $code\n")
        sb.append("\t timestamp: $timestamp\n")
        sb.append("\t sessionId: $sessionId\n")
        sb.append("\t level: $level\n")
        sb.append("\t tester: $tester\n")
        return sb.toString()
    }
}
