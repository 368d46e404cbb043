package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam

/**
 * Starts a session each time the application comes to the foreground, and keeps the user's
 * session and foreground and background times.
 */
internal class ActivityService(private val storage: IStorage, private val userService: IUserService) : IActivityService {
    @Volatile
    override var sessionId: Long? = null
        private set

    override fun onEnterForeground() {
        val now = System.currentTimeMillis()
        sessionId = now
        updateUser(longParam("sessionId", now), longParam("lastForegroundTime", now))
    }

    override fun onEnterBackground() {
        updateUser(longParam("lastBackgroundTime", System.currentTimeMillis()))
    }

    private fun updateUser(vararg values: EventParam) {
        storage.update(User.TABLE, values.toList(), listOf(longParam("_id", userService.userId)))
    }
}
