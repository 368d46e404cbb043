/*
 * Gives access to one instance of each SDK service; SdkCore publishes a ServicesFactory through it
 * and passes it on to the purchase and people logic.
 */
package com.eltenix.analytics.internal.core

import com.eltenix.analytics.internal.network.INetworkService
import com.eltenix.analytics.internal.services.*

internal interface IServicesFactory {
    val activityService: IActivityService
    val purchasesService: IPurchasesService
    val userService: IUserService
    val eventsService: IEventsService
    val peopleService: IPeopleService
    val reportService: IReportService
    val subscriptionService: ISubscriptionService
    val projectService: IProjectService
    val networkService: INetworkService
}
