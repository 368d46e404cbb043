/*
 * Declares the verification step that takes an already checked Receipt and reports back through
 * completionHandler.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.external.anticheat.DTDVerifyResponse

internal interface IAntiCheatLogic {
    fun verifyPaymentWithCompletion(
        receipt: Receipt,
        completionHandler: (DTDVerifyResponse) -> Unit
    )
}
