/*
 * STAND-IN for the SDK's analytics server, which can't be had here. A small HTTP server on
 * 127.0.0.1 (a free port) for tests and the example:
 * - POST /report keeps each report it receives (see reports and events);
 * - GET /config answers the project's configuration as its operator gave it (excluded names per
 *   event code, A/B experiments);
 * - POST /verify checks a receipt for real: the Base64 signature is SHA1withRSA over the receipt,
 *   verified with the Base64 X.509 public key; a key that does not parse is an error answer.
 */
package com.eltenix.analytics.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class AnalyticsServerStub(@Volatile var configuration: String = "{}") : AutoCloseable {
    val reports = CopyOnWriteArrayList<JSONObject>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/report") { exchange ->
            reports.add(JSONObject(exchange.requestBody.reader().readText()))
            exchange.answer(200, "{}")
        }
        createContext("/config") { it.answer(200, configuration) }
        createContext("/verify") { exchange ->
            val request = JSONObject(exchange.requestBody.reader().readText())
            val key = publicKey(request.getString("key"))
            if (key == null) {
                exchange.answer(400, JSONObject().put("error", "The public key does not parse").toString())
            } else {
                val valid = verify(key, request.getString("receipt"), request.getString("sig"))
                exchange.answer(200, JSONObject().put("valid", valid).toString())
            }
        }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** The events of every report received, with the given code. */
    fun events(code: String): List<JSONObject> = reports.flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).map { packages.getJSONObject(it) }
    }.filter { it.getString("code") == code }

    override fun close() = server.stop(0)

    private fun publicKey(base64: String): PublicKey? = try {
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(base64)))
    } catch (e: GeneralSecurityException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun verify(key: PublicKey, receipt: String, signature: String): Boolean = try {
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(receipt.toByteArray())
            verify(Base64.getDecoder().decode(signature))
        }
    } catch (e: GeneralSecurityException) {
        false
    } catch (e: IllegalArgumentException) {
        false
    }

    private fun HttpExchange.answer(code: Int, body: String) {
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
