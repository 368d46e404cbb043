/*
 * Holds a receipt, signature, public key and platform, each with a default, and turns them into a
 * JSON string.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

internal data class Receipt(
    val receipt: String = "",
    val signature: String = "",
    val publicKey: String = "",
    val platform: String = "android"
) {
    fun toJson(): String {
        return try {
            JSONObject().apply {
                put("receipt", receipt)
                // The JSON field names are "sig" and "key", not the property names.
                put("sig", signature)
                put("key", publicKey)
                put("platform", platform)
            }.toString()
        } catch (e: JSONException) {
            // On a JSONException the error is logged and an empty string is returned.
            Logger.error("", e)
            return ""
        }
    }
}
