package com.eltenix.analytics.internal

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.stubs.AnalyticsServerStub
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Waits until both queues have run what they hold, also what their blocks queue in turn. */
internal fun flushQueues() {
    repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(2)
        QueueManager.runIncoming { latch.countDown() }
        QueueManager.runAntiCheatQueue { latch.countDown() }
        check(latch.await(20, TimeUnit.SECONDS)) { "The queues did not run" }
    }
}

/** Starts the SDK as an app does, against the server stand-in. */
internal fun startSdk(server: AnalyticsServerStub): Application {
    val application = RuntimeEnvironment.getApplication()
    SdkCore.initialize(application, "test-app-key", server.url)
    flushQueues()
    return application
}

internal fun bringToForeground() = Robolectric.buildActivity(Activity::class.java).setup()
