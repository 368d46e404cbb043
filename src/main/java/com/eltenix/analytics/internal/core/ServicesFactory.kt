/*
 * Builds each SDK service once per factory, all on the same storage, and exposes them through
 * IServicesFactory. Kotlin initializes the properties in declaration order, so each service is
 * created after the services it takes. Network and project come first, then user, then the
 * services that need the user; people follows activity, events and report, and purchases and
 * subscription come last.
 */
package com.eltenix.analytics.internal.core

import android.content.Context
import com.eltenix.analytics.internal.network.NetworkService
import com.eltenix.analytics.internal.services.*
import com.eltenix.analytics.internal.storage.IStorage

/**
 * Creates every service once, on the given storage, for the project of applicationKey.
 */
internal class ServicesFactory(
    context: Context,
    applicationKey: String,
    serverUrl: String,
    storage: IStorage
) : IServicesFactory {
    override val networkService = NetworkService(serverUrl)
    override val projectService = ProjectService(storage, context, applicationKey)
    override val userService = UserService(storage, projectService)
    override val activityService = ActivityService(storage, userService)
    override val eventsService = EventsService(storage, userService)
    override val reportService = ReportService(storage, userService, projectService, networkService)
    override val peopleService = PeopleService(storage, userService, activityService, eventsService, reportService)
    override val purchasesService = PurchasesService(storage, projectService)
    override val subscriptionService = SubscriptionService(storage, projectService)
}
