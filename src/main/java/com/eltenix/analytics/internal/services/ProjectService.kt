/*
 * The constructor does storage work. It reads the package info and upserts the projects row keyed
 * by applicationKey with the bundle, version name and version code, then keeps that row's _id as
 * projectId. A project without an active user gets a new default user row, stored as activeUserId.
 * The configuration and referral members read the row again by _id on each access, so they see the
 * latest writes.
 */
package com.eltenix.analytics.internal.services

import android.content.Context
import android.content.pm.PackageInfo
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.*
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONObject

/**
 * Keeps the projects row of the application key, with the bundle and version of the context, and
 * makes sure that it has a default user.
 */
internal class ProjectService(
    private val storage: IStorage,
    context: Context,
    override val applicationKey: String
) : IProjectService {
    private val packageName: String = context.packageName
    override val projectId: Long
    override val activeUserId: Long

    init {
        @Suppress("DEPRECATION")
        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, 0)
        val key = listOf(stringParam("applicationKey", applicationKey))
        val values = key + listOf(
            stringParam("applicationBundle", packageName),
            EventParam("applicationVersion", SqlValue.StringOrNull(packageInfo.versionName)),
            stringParam("applicationBuildVersion", packageInfo.longVersionCode.toString())
        )
        val existing = storage.select(Project.TABLE, Project.columns, key).firstOrNull() as Project?
        projectId = existing?.id?.also { storage.update(Project.TABLE, values, key) }
            ?: storage.insert(Project.TABLE, values)
        // A known project whose activeUserId is null also gets a default user.
        activeUserId = existing?.activeUserId ?: createDefaultUser()
    }

    /**
     * Reads projectId, so it must only run after projectId has been assigned in init.
     */
    private fun createDefaultUser(): Long {
        val userId = storage.insert(
            User.TABLE,
            listOf(longParam("projectId", projectId), EventParam("isDefaultUser", SqlValue.Boolean(true)))
        )
        storage.update(Project.TABLE, listOf(longParam("activeUserId", userId)), listOf(longParam("_id", projectId)))
        return userId
    }

    private val project: Project
        get() = storage.select(Project.TABLE, Project.columns, listOf(longParam("_id", projectId))).first() as Project

    override val configuration: JSONObject
        get() = JSONObject(project.configuration)

    override val isReferralSent: Boolean
        get() = project.isReferralSent != null

    override fun saveConfiguration(configuration: String) {
        storage.update(Project.TABLE, listOf(stringParam("configuration", configuration)), listOf(longParam("_id", projectId)))
    }

    override fun markReferralSent() {
        storage.update(
            Project.TABLE,
            listOf(stringParam("isReferralSent", System.currentTimeMillis().toString())),
            listOf(longParam("_id", projectId))
        )
    }

    override fun getActualPurchaseList(purchases: List<JSONObject>): List<JSONObject> =
        purchases.filter { it.optString("packageName") == packageName }
}
