package com.eltenix.analytics.internal.services

import org.json.JSONObject

internal interface IProjectService {
    val projectId: Long
    val applicationKey: String
    /** The users row of the project's active user. */
    val activeUserId: Long
    /** The project's configuration as the server last gave it. */
    val configuration: JSONObject
    val isReferralSent: Boolean

    fun saveConfiguration(configuration: String)
    fun markReferralSent()

    /** The purchases whose packageName is the application's. */
    fun getActualPurchaseList(purchases: List<JSONObject>): List<JSONObject>
}
