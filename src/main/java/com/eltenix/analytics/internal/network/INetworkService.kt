package com.eltenix.analytics.internal.network

/**
 * The server's status code and body.
 */
internal data class HttpAnswer(val code: Int, val body: String) {
    val isSuccessful: Boolean get() = code in 200..299
}

/**
 * Requests to the SDK's server; null when the server can't be reached.
 */
internal interface INetworkService {
    fun get(path: String): HttpAnswer?
    fun post(path: String, body: String): HttpAnswer?

    /** The configuration the server keeps for the project of applicationKey. */
    fun getConfiguration(applicationKey: String): HttpAnswer?
}
