/*
 * Declares the anti-cheat entry point: initialize supplies the logic, and verification takes raw
 * receipt, signature and key strings.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.external.anticheat.DTDVerifyResponse

internal interface IAntiCheatProxy {
    fun initialize(antiCheatLogic: IAntiCheatLogic)

    fun verifyPaymentWithCompletion(
        receipt: String,
        signature: String,
        publicKey: String,
        completionHandler: (DTDVerifyResponse) -> Unit
    )
}
