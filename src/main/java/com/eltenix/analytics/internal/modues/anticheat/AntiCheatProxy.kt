/*
 * Checks payment receipt arguments on the anti-cheat queue and passes a built Receipt to the
 * IAntiCheatLogic that initialize sets. Every call ends in completionHandler or a hand-off to the
 * logic. Before initialize, the handler gets ReceiptInternalError. If any argument is null or
 * empty, it gets ReceiptNotValid. Otherwise the logic receives the Receipt together with the same
 * handler.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator

internal class AntiCheatProxy : IAntiCheatProxy {

    /**
     * Passed to Validator as the method and argument labels for its messages.
     */
    private val method = "AntiCheat"
    private val receiptArg = "The receipt name argument value"
    private val signatureArg = "The signature name argument value"
    private val publicKeyArg = "The publicKey name argument value"

    private var antiCheatLogic: IAntiCheatLogic? = null

    override fun initialize(antiCheatLogic: IAntiCheatLogic) {
        this.antiCheatLogic = antiCheatLogic
    }

    override fun verifyPaymentWithCompletion(
        receipt: String,
        signature: String,
        publicKey: String,
        completionHandler: (DTDVerifyResponse) -> Unit
    ) {
        QueueManager.runAntiCheatQueue {
            if (antiCheatLogic == null) {
                Logger.error("In the verifyPayment method an error has occurred: The SDK is not initialized yet!")
                completionHandler(DTDVerifyResponse(DTDReceiptStatus.ReceiptInternalError, null))
                return@runAntiCheatQueue
            }

            // Every argument is validated so that each invalid one gets logged
            val rc = Validator.notNullOrEmpty(method, receiptArg, receipt)
            // sc also carries rc, so an empty receipt is rejected through !sc. For example, an
            // empty receipt with a valid signature and key gives rc false, sc false and pc true,
            // which yields ReceiptNotValid.
            val sc = Validator.notNullOrEmpty(method, signatureArg, signature) && rc
            val pc = Validator.notNullOrEmpty(method, publicKeyArg, publicKey)

            if (!pc || !sc) {
                completionHandler(DTDVerifyResponse(DTDReceiptStatus.ReceiptNotValid, null))
                return@runAntiCheatQueue
            }

            val validReceipt = Receipt(receipt, signature, publicKey)
            antiCheatLogic?.verifyPaymentWithCompletion(validReceipt, completionHandler)
        }
    }
}
