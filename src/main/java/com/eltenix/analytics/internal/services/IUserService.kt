package com.eltenix.analytics.internal.services

import org.json.JSONObject

internal interface IUserService {
    /** The users row of the current user. */
    val userId: Long
    val userLevel: Int
    /** The progression events in progress, sent with each payment. */
    val inProgressData: JSONObject
}
