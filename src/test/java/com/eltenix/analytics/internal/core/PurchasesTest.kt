/*
 * Checks how purchase reports reach AnalyticsServerStub. A payment is reported once per orderId
 * and only after a foreground. A report is kept in the reports table when sending fails. The
 * subscription-history flags are also checked. Each test starts the SDK with startSdk, and the
 * server is closed after it.
 */
package com.eltenix.analytics.internal.core

import com.eltenix.analytics.internal.bringToForeground
import com.eltenix.analytics.internal.startSdk
import com.eltenix.analytics.internal.storage.sqlite.SQLiteHelper
import com.eltenix.analytics.stubs.AnalyticsServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {
    private val server = AnalyticsServerStub()
    /**
     * A getter, so each use reads SdkCore.purchases after startSdk has run, not while the test
     * object is built.
     */
    private val purchases get() = SdkCore.purchases!!

    @After
    fun stopServer() = server.close()

    @Test
    fun `a real payment reaches the server in a report, once per orderId`() {
        startSdk(server)
        bringToForeground()
        // Two payments share one orderId, and the second is not reported, so exactly one rp event
        // is expected.
        repeat(2) { purchases.realCurrencyPayment("order-1", 1.99, "gems", "USD") }

        val payments = server.events("rp")
        assertEquals(1, payments.size)
        assertEquals("order-1", payments[0].getString("orderId"))
        assertEquals(1.99, payments[0].getDouble("price"), 0.0)
    }

    @Test
    fun `an orderId paid once is skipped as a subscription but recorded as an automatic purchase`() {
        startSdk(server)
        bringToForeground()
        purchases.realCurrencyPayment("order-1", 1.99, "gems", "USD")
        // order-1 was already paid, so the subscription sends no sp event. The automatic purchase
        // is still sent once, with quantity 2.
        purchases.subscriptionPayment("order-1", 1.99, "gems", "USD")
        purchases.autoPayment("order-1", 1.99, "gems", "token", "USD", 2)

        assertEquals(0, server.events("sp").size)
        assertEquals(2, server.events("ap").single().getInt("quantity"))
    }

    @Test
    fun `a payment before any foreground is dropped without marking its order`() {
        startSdk(server)
        // With no foreground yet, nothing is reported. The order is not marked either, so the same
        // orderId is sent after bringToForeground.
        purchases.realCurrencyPayment("order-1", 1.99, "gems", "USD")
        assertTrue(server.reports.isEmpty())

        bringToForeground()
        purchases.realCurrencyPayment("order-1", 1.99, "gems", "USD")
        assertEquals(1, server.events("rp").size)
    }

    @Test
    fun `a report the server does not take is kept for the next try`() {
        val application = startSdk(server)
        bringToForeground()
        // Closing the server first makes the send fail. The report stays in the reports table,
        // read here through a second SQLiteHelper on the same file.
        server.close()
        purchases.realCurrencyPayment("order-1", 1.99, "gems", "USD")

        val db = SQLiteHelper(application).readableDatabase
        assertEquals(1, db.rawQuery("SELECT * FROM reports", null).use { it.count })
    }

    @Test
    fun `the subscription history is sent once, and not asked for after automatic purchases start`() {
        val application = startSdk(server)
        bringToForeground()
        val answers = mutableListOf<Boolean>()
        purchases.isRestoreTransactionHistoryRequired { answers.add(it) }
        purchases.autoPurchaseIsInitialized()
        purchases.isRestoreTransactionHistoryRequired { answers.add(it) }
        purchases.isNeedRestoreHistory { answers.add(it) }

        val mine = """{"packageName":"${application.packageName}","orderId":"s-1"}"""
        repeat(2) { purchases.subscriptionHistory(listOf(mine, """{"packageName":"other.app","orderId":"s-2"}""")) }
        purchases.isNeedRestoreHistory { answers.add(it) }

        // isRestoreTransactionHistoryRequired answers true before autoPurchaseIsInitialized and
        // false after it. isNeedRestoreHistory answers true before the history is sent and false
        // after.
        assertEquals(listOf(true, false, true, false), answers)
        // The history was sent twice with one foreign package, yet there is one sh event holding
        // only this app's s-1.
        val history = server.events("sh").single().getJSONArray("purchases")
        assertEquals(1, history.length())
        assertEquals("s-1", history.getJSONObject(0).getString("orderId"))
    }
}
