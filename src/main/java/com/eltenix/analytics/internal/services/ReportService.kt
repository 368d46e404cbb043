/*
 * sendBufferedEvents works in two steps. First it packs all the user's buffered events into one
 * new report row with a random uuid and deletes those event rows. Then it posts every stored
 * report of the user, new or left from earlier tries, and deletes each one the server accepts.
 * Synchronized keeps two calls on one instance from packing or sending the same rows at once.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.network.INetworkService
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.sqlite.RemoverPattern
import com.eltenix.analytics.internal.storage.stringParam
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The user's buffered events become one report row; each report is removed once the server has
 * taken it, and kept for the next try otherwise.
 */
internal class ReportService(
    private val storage: IStorage,
    private val userService: IUserService,
    private val projectService: IProjectService,
    private val networkService: INetworkService
) : IReportService {

    @Synchronized
    override fun sendBufferedEvents() {
        val user = listOf(longParam("userId", userService.userId))
        val events = storage.select(EventObject.TABLE, EventObject.columns, user).map { it as EventObject }
        if (events.isNotEmpty()) {
            val packages = JSONArray()
            // An event with null JSON is packed as an empty object.
            events.forEach { packages.put(JSONObject(it.eventJson ?: "{}")) }
            // The report is stored before its events are deleted, so an interruption between the
            // two cannot lose events.
            storage.insert(
                Report.TABLE,
                user + listOf(stringParam("packagesJson", packages.toString()), stringParam("uuid", UUID.randomUUID().toString()))
            )
            events.forEach { storage.delete(EventObject.TABLE, listOf(longParam("_id", it.id)), EQUAL) }
        }

        // The stored uuid is sent on every try, so a retried report reaches the server with the
        // same uuid.
        storage.select(Report.TABLE, Report.columns, user).map { it as Report }.forEach { report ->
            val body = JSONObject()
                .put("applicationKey", projectService.applicationKey)
                .put("uuid", report.uuid)
                .put("packages", JSONArray(report.packagesJson ?: "[]"))
            val answer = networkService.post("/report", body.toString())
            // A failed or unreachable post keeps only that report; the loop goes on with the rest.
            if (answer?.isSuccessful == true) {
                storage.delete(Report.TABLE, listOf(longParam("_id", report.id)), EQUAL)
            } else {
                Logger.debug("The report ${report.uuid} is kept for the next try")
            }
        }
    }

    private companion object {
        val EQUAL = RemoverPattern(" = ?")
    }
}
