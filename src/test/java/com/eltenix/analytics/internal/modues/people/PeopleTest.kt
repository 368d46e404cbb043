/*
 * Checks the people card through SdkCore.peopleProxy. It covers set, increment, unset and
 * clearUser, and that the card is kept across a second startSdk. It also covers reserved keys, the
 * server's exclusion of secret for the pl code, reads before initialize, and the pl and tstr
 * events sent with the next payment.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.bringToForeground
import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.domain.events.people.*
import com.eltenix.analytics.internal.flushQueues
import com.eltenix.analytics.internal.startSdk
import com.eltenix.analytics.stubs.AnalyticsServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private val server = AnalyticsServerStub("""{"excluded":{"pl":["secret"]}}""")
    private val people = SdkCore.peopleProxy

    @After
    fun stopServer() = server.close()

    private fun IPeopleLogicProxy.value(key: String): PeopleParameter? {
        // Starts as a marker value, so a test can tell a null answer from a callback that never
        // ran.
        var result: PeopleParameter? = PeopleParameterString("not answered")
        getValue("getValue", key) { result = it }
        flushQueues()
        return result
    }

    @Test
    fun `the user card is set, incremented, read, unset and cleared, and kept across starts`() {
        startSdk(server)
        people.setValue("set", "name", PeopleParameterString("Ann"))
        people.setValue("set", "coins", PeopleParameterLong(10))
        people.increment("increment", "coins", PeopleParameterLong(5))
        people.increment("increment", "rate", PeopleParameterDouble(1.5))
        people.increment("increment", "rate", PeopleParameterLong(2))
        // An unset key reads back as PeopleParameterEmpty, while a cleared card answers null.
        people.unset("unset", listOf("name"))

        // The second start must read the card back from storage.
        startSdk(server)
        // coins is 10 + 5, read back as the Long 15. rate is 1.5 incremented by the Long 2, read
        // back as the Double 3.5.
        assertEquals(PeopleParameterLong(15), people.value("coins"))
        assertEquals(PeopleParameterDouble(3.5), people.value("rate"))
        assertEquals(PeopleParameterEmpty(), people.value("name"))

        people.clearUser("clearUser")
        assertNull(people.value("coins"))
    }

    @Test
    fun `reserved keys take their own spelling and Booleans only, and excluded or blank keys are dropped`() {
        startSdk(server)
        // The reserved keys written as Cheater and Tester are stored under cheater and tester.
        // Tester is dropped because its value is not a Boolean.
        people.setValue("set", "Cheater", PeopleParameterBoolean(true))
        people.setValue("set", "Tester", PeopleParameterString("yes"))
        // secret is in the excluded list for pl, so it is not stored.
        people.setValue("set", "secret", PeopleParameterString("x"))
        // The blank key is refused, and the log names the method passed in, setValue.
        people.setValue("setValue", " ", PeopleParameterString("x"))

        assertEquals(PeopleParameterBoolean(true), people.value("cheater"))
        assertNull(people.value("tester"))
        assertNull(people.value("secret"))
        assertTrue(ShadowLog.getLogs().any { it.msg == "In the setValue method an error has occurred: The key is blank" })
    }

    @Test
    fun `before initialize a read answers null`() {
        // A proxy that was never initialized answers null.
        assertNull(PeopleLogicProxy().value("coins"))
    }

    @Test
    fun `a payment after a change sends the changes once, and setting tester records the tester mark`() {
        startSdk(server)
        bringToForeground()
        people.setValue("set", "coins", PeopleParameterLong(7))
        people.unset("unset", listOf("name"))
        people.setValue("set", "tester", PeopleParameterBoolean(true))
        flushQueues()
        // The first payment after the changes carries them in one pl event, with the unset name as
        // JSON null. The second payment finds nothing new, so single() holds. Setting tester also
        // sends one tstr event.
        SdkCore.purchases!!.realCurrencyPayment("order-1", 1.0, "gems", "USD")
        SdkCore.purchases!!.realCurrencyPayment("order-2", 1.0, "gems", "USD")

        val changes = server.events("pl").single().getJSONObject("values")
        assertEquals(7, changes.getInt("coins"))
        assertTrue(changes.isNull("name"))
        assertTrue(changes.getBoolean("tester"))
        assertTrue(server.events("tstr").single().getBoolean("tester"))
    }
}
