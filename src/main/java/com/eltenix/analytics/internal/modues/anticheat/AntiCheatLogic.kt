/*
 * Posts the receipt's JSON to /verify and maps the outcome to a DTDReceiptStatus. The handler is
 * called on the calling thread together with the raw body.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.network.INetworkService
import org.json.JSONException
import org.json.JSONObject

/**
 * Asks the server to verify the receipt; an unreachable server or an error answer is a server
 * error.
 */
internal class AntiCheatLogic(private val networkService: INetworkService) : IAntiCheatLogic {
    override fun verifyPaymentWithCompletion(receipt: Receipt, completionHandler: (DTDVerifyResponse) -> Unit) {
        val answer = networkService.post("/verify", receipt.toJson())
        val status = try {
            when {
                answer == null || !answer.isSuccessful -> DTDReceiptStatus.ReceiptServerError
                // getBoolean throws JSONException when valid is missing or not a boolean, and the
                // catch below turns that into ReceiptServerError. For example, {"valid":true}
                // gives ReceiptValid, {"valid":false} gives ReceiptNotValid and {} gives
                // ReceiptServerError.
                JSONObject(answer.body).getBoolean("valid") -> DTDReceiptStatus.ReceiptValid
                else -> DTDReceiptStatus.ReceiptNotValid
            }
        } catch (e: JSONException) {
            DTDReceiptStatus.ReceiptServerError
        }
        // The body is passed on even for error answers; it is null only when the server could not
        // be reached.
        completionHandler(DTDVerifyResponse(status, answer?.body))
    }
}
