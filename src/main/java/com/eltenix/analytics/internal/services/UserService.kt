package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import org.json.JSONObject

internal class UserService(private val storage: IStorage, projectService: IProjectService) : IUserService {
    override val userId: Long = projectService.activeUserId

    override val userLevel: Int
        get() = (storage.select(User.TABLE, User.columns, listOf(longParam("_id", userId))).first() as User).level

    // No progression event is part of this SDK yet, so none is ever in progress.
    override val inProgressData: JSONObject
        get() = JSONObject()
}
