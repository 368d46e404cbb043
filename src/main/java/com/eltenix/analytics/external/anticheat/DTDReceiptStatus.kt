/*
 * Outcomes of a receipt check, carried as DTDVerifyResponse.status.
 */
package com.eltenix.analytics.external.anticheat

enum class DTDReceiptStatus {
    ReceiptValid,
    ReceiptNotValid,
    ReceiptServerError,
    ReceiptInternalError
}
