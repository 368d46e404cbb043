/*
 * Runs the SDK end to end on Robolectric against a local AnalyticsServerStub. It sets and reads a
 * people value, makes a payment, verifies a locally signed receipt and applies an A/B experiment.
 * It prints what each call answers or what the server received. Nothing is asserted, so the output
 * is read by hand.
 */
package com.eltenix.analytics

import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterString
import com.eltenix.analytics.internal.domain.events.people.value
import com.eltenix.analytics.internal.bringToForeground
import com.eltenix.analytics.internal.flushQueues
import com.eltenix.analytics.stubs.AnalyticsServerStub
import com.eltenix.analytics.stubs.PlayStoreReferrerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64

/**
 * Not a test: the SDK started in its host as an app would, each job used once
 * (`mvn -B test -Dtest=Example`).
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = AnalyticsServerStub("""{"abTests":[{"id":1,"parameters":{"theme":"dark"}}]}""").use { server ->
        val application = RuntimeEnvironment.getApplication()
        // Installed before initialize so the referrer is there at start. The two numbers are the
        // click time and the install-begin time in seconds, as ReferrerTest reads them back.
        PlayStoreReferrerStub.install(application, "utm_source=example", 1700000000, 1700000100)
        SdkCore.initialize(application, "example-app-key", server.url)
        // Payments made before any foreground are dropped, as PurchasesTest shows, so this comes
        // before the purchase.
        bringToForeground()

        SdkCore.peopleProxy.setValue("setValue", "name", PeopleParameterString("Ann"))
        // The answer arrives through the callback, which the queues run during flushQueues.
        SdkCore.peopleProxy.getValue("getValue", "name") { println("people: name = ${it?.value}") }
        flushQueues()

        SdkCore.purchases!!.realCurrencyPayment("order-1", 4.99, "gems", "USD")
        println("purchases: the server received ${server.events("rp")}")

        // A fresh RSA pair, so the server's SHA1withRSA check of this receipt and signature
        // passes.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val receipt = """{"orderId":"order-1"}"""
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(receipt.toByteArray())
            Base64.getEncoder().encodeToString(sign())
        }
        // The server parses this as a Base64 X.509 key, which is the form keys.public.encoded
        // gives.
        val publicKey = Base64.getEncoder().encodeToString(keys.public.encoded)
        SdkCore.antiCheatProxy.verifyPaymentWithCompletion(receipt, signature, publicKey) { println("anti-cheat: $it") }

        // Applying runs on a queue, so config is printed only after flushQueues.
        SdkCore.abTestProxy.tryStartInvolvedExperiment()
        flushQueues()
        println("A/B tests: config = ${SdkCore.abTestProxy.config}")
        println("referrer: the server received ${server.events("rf")}")
    }
}
