/*
 * Checks that the experiment in the server's configuration is applied to abTestProxy.config only
 * while the app is in the foreground, and that resetConfig empties it. It also checks that a proxy
 * used before initialize stays empty and logs an error.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.bringToForeground
import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.flushQueues
import com.eltenix.analytics.internal.startSdk
import com.eltenix.analytics.stubs.AnalyticsServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AbTestTest {
    private val server = AnalyticsServerStub("""{"abTests":[{"id":7,"parameters":{"color":"red","speed":2}}]}""")
    /**
     * Read before startSdk runs, so these tests rely on this proxy staying the one used after the
     * start.
     */
    private val abTests = SdkCore.abTestProxy

    @After
    fun stopServer() = server.close()

    /**
     * Applying runs on a queue, so config is read only after flushQueues.
     */
    private fun applyExperiment(): Map<String, Any> {
        abTests.tryStartInvolvedExperiment()
        flushQueues()
        return abTests.config
    }

    @Test
    fun `the experiment the user takes part in is applied on foreground, and reset`() {
        startSdk(server)
        bringToForeground()
        flushQueues()
        // The parameters of experiment 7, with speed read back as the Int 2.
        assertEquals(mapOf("color" to "red", "speed" to 2), applyExperiment())

        abTests.resetConfig()
        flushQueues()
        assertTrue(abTests.config.isEmpty())
    }

    @Test
    fun `the app goes to the background with its last stopped activity, and nothing is applied there`() {
        startSdk(server)
        // With two activities started, stopping the first leaves the app in the foreground.
        // Stopping the second sends it to the background, where nothing is applied after the
        // reset.
        val first = bringToForeground()
        val second = bringToForeground()
        first.stop()
        flushQueues()
        assertTrue(applyExperiment().isNotEmpty())

        abTests.resetConfig()
        second.stop()
        flushQueues()
        assertTrue(applyExperiment().isEmpty())
    }

    @Test
    fun `before initialize the config is empty and apply logs its error`() {
        // A new proxy with no initialize. Applying fails, a log line names applyConfig, and config
        // stays empty.
        val proxy = AbTestLogicProxy()
        proxy.tryStartInvolvedExperiment()
        flushQueues()
        assertTrue(proxy.config.isEmpty())
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("applyConfig") })
    }
}
