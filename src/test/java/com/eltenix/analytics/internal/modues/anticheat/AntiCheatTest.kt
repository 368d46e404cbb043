/*
 * Checks verifyPaymentWithCompletion against the server's SHA1withRSA check. A receipt signed with
 * this test's key pair is valid, and a changed receipt is not. Each failure case has its own
 * status: no start, an empty argument, a key that does not parse, and a stopped server.
 */
package com.eltenix.analytics.internal.modues.anticheat

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus.*
import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.flushQueues
import com.eltenix.analytics.internal.startSdk
import com.eltenix.analytics.stubs.AnalyticsServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AntiCheatTest {
    private val server = AnalyticsServerStub()
    /**
     * A new 2048-bit RSA pair per test object. The receipt is signed once with the private key,
     * and the public key is sent in Base64.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    private val publicKey = Base64.getEncoder().encodeToString(keys.public.encoded)
    private val receipt = """{"orderId":"order-1","productId":"gems"}"""
    private val signature = Signature.getInstance("SHA1withRSA").run {
        initSign(keys.private)
        update(receipt.toByteArray())
        Base64.getEncoder().encodeToString(sign())
    }

    @After
    fun stopServer() = server.close()

    /**
     * Collects the callback's answer. It stays null if the completion has not been called by the
     * time the queues are flushed.
     */
    private fun IAntiCheatProxy.verify(receipt: String, signature: String, key: String = publicKey): DTDVerifyResponse? {
        var response: DTDVerifyResponse? = null
        verifyPaymentWithCompletion(receipt, signature, key) { response = it }
        flushQueues()
        return response
    }

    @Test
    fun `a correctly signed receipt is valid and a changed one is not`() {
        startSdk(server)
        assertEquals(ReceiptValid, SdkCore.antiCheatProxy.verify(receipt, signature)?.status)
        // Replacing gems with coins changes the signed bytes, so the same signature no longer
        // verifies.
        assertEquals(ReceiptNotValid, SdkCore.antiCheatProxy.verify(receipt.replace("gems", "coins"), signature)?.status)
    }

    @Test
    fun `an empty argument, no start, a key that does not parse and a stopped server each give their error`() {
        // A proxy that was never initialized answers ReceiptInternalError with no further data.
        assertEquals(DTDVerifyResponse(ReceiptInternalError, null), AntiCheatProxy().verify(receipt, signature))
        startSdk(server)
        // A key that does not parse makes the server answer 400, which arrives as
        // ReceiptServerError.
        assertEquals(ReceiptServerError, SdkCore.antiCheatProxy.verify(receipt, signature, "bm90IGEga2V5")?.status)
        server.close()
        // Not valid, not a server error: no request is made for an empty argument.
        assertEquals(DTDVerifyResponse(ReceiptNotValid, null), SdkCore.antiCheatProxy.verify(receipt, ""))
        // With the server closed the request fails, which gives ReceiptServerError with no data.
        assertEquals(DTDVerifyResponse(ReceiptServerError, null), SdkCore.antiCheatProxy.verify(receipt, signature))
    }
}
