/*
 * Checks the install referrer read from the Play Store. With PlayStoreReferrerStub installed, its
 * value and two timestamps reach the server in a single rf event even after two starts. Without
 * it, the start logs FeatureNotSupported and isReferralSent stays false.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.startSdk
import com.eltenix.analytics.stubs.AnalyticsServerStub
import com.eltenix.analytics.stubs.PlayStoreReferrerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {
    private val server = AnalyticsServerStub()

    @After
    fun stopServer() = server.close()

    @Test
    fun `the Play Store's referrer reaches the server once across two starts`() {
        PlayStoreReferrerStub.install(RuntimeEnvironment.getApplication(), "utm_source=test", 100, 200)
        startSdk(server)
        // The second start must not send the referrer again, so single() finds exactly one event.
        startSdk(server)

        val referral = server.events("rf").single()
        assertEquals("utm_source=test", referral.getString("installReferrer"))
        assertEquals(100, referral.getLong("referrerClickTimestampSeconds"))
        assertEquals(200, referral.getLong("installBeginTimestampSeconds"))
    }

    @Test
    fun `with no Play Store the feature is not supported and nothing is marked`() {
        startSdk(server)
        assertTrue(ShadowLog.getLogs().any { it.msg == "Install referrer: FeatureNotSupported" })
        // No referrer was read, so nothing is marked as sent.
        assertFalse(SdkCore.servicesFactory!!.projectService.isReferralSent)
    }
}
