/*
 * Sends each request through HttpURLConnection to serverUrl plus the path, with ten-second connect
 * and read timeouts. It returns the status code and body text for any code. An IOException is
 * logged and becomes null.
 */
package com.eltenix.analytics.internal.network

import com.eltenix.analytics.internal.logger.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal class NetworkService(private val serverUrl: String) : INetworkService {

    override fun get(path: String): HttpAnswer? = request("GET", path, null)

    override fun post(path: String, body: String): HttpAnswer? = request("POST", path, body)

    override fun getConfiguration(applicationKey: String): HttpAnswer? =
        get("/config?key=" + URLEncoder.encode(applicationKey, "UTF-8"))

    private fun request(method: String, path: String, body: String?): HttpAnswer? = try {
        // Trimming the trailing slash avoids a double slash: base/ plus /report becomes
        // base/report.
        val connection = URL(serverUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // toByteArray encodes in UTF-8 by default, which matches the charset in the header.
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        // For codes of 400 and above the body comes from errorStream, which can be null and then
        // gives an empty body.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        HttpAnswer(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
    } catch (e: IOException) {
        Logger.error("The $method request to $path has failed", e)
        null
    }

    private companion object {
        const val TIMEOUT_MILLIS = 10_000
    }
}
