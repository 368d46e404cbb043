package com.eltenix.analytics.internal.queue

import com.eltenix.analytics.internal.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Two background threads: one for the SDK's incoming calls, one for anti-cheat verification.
 * Blocks run one after another, in the order they were queued.
 */
internal object QueueManager {
    private val incomingQueue: ExecutorService = Executors.newSingleThreadExecutor()
    private val antiCheatQueue: ExecutorService = Executors.newSingleThreadExecutor()

    fun runIncoming(block: () -> Unit) = run(incomingQueue, block)

    fun runAntiCheatQueue(block: () -> Unit) = run(antiCheatQueue, block)

    private fun run(queue: ExecutorService, block: () -> Unit) {
        queue.execute {
            try {
                block()
            } catch (e: Exception) {
                Logger.error("A queued call has failed", e)
            }
        }
    }
}
