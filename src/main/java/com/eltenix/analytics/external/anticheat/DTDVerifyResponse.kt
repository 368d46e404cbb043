package com.eltenix.analytics.external.anticheat

/**
 * The verification status, and the server's answer when there was one.
 */
data class DTDVerifyResponse(val status: DTDReceiptStatus, val result: String?)
