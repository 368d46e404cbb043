/*
 * Holds the SDK-wide state: three proxies created with the object, plus the services factory and
 * the purchases logic, which stay null until initialize sets them. initialize builds the storage
 * and services, queues the configuration load, routes lifecycle events to the activity service and
 * hands each proxy its logic. While no referral is recorded, it also asks the Play install
 * referrer for one. A referrer answer becomes a Referral event, which is marked sent and flushed
 * at once.
 */
package com.eltenix.analytics.internal.core

import android.app.Application
import android.content.Context
import com.eltenix.analytics.internal.domain.events.referral.Referral
import com.eltenix.analytics.internal.lifecycle.LifecycleRepository
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.abtest.AbTestLogic
import com.eltenix.analytics.internal.modues.abtest.AbTestLogicProxy
import com.eltenix.analytics.internal.modues.anticheat.AntiCheatLogic
import com.eltenix.analytics.internal.modues.anticheat.AntiCheatProxy
import com.eltenix.analytics.internal.modues.people.PeopleLogic
import com.eltenix.analytics.internal.modues.people.PeopleLogicProxy
import com.eltenix.analytics.internal.modues.purchases.IPurchases
import com.eltenix.analytics.internal.modues.purchases.PurchasesLogic
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerClient
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerClientListener
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerState
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.sqlite.SQLiteHelper
import com.eltenix.analytics.internal.storage.sqlite.SQLiteStorage

/**
 * The SDK's start. The proxies exist from the beginning, so calls made before initialize meet
 * their "not initialized" paths; initialize joins them to the logic on the local database and
 * the server at serverUrl.
 */
internal object SdkCore {
    /**
     * Built with the object, so calls made before initialize reach a proxy that has no logic yet.
     */
    val peopleProxy = PeopleLogicProxy()
    val abTestProxy = AbTestLogicProxy()
    val antiCheatProxy = AntiCheatProxy()

    /**
     * Volatile so that threads reading after initialize see the new factory; it is null before
     * initialize.
     */
    @Volatile
    var servicesFactory: IServicesFactory? = null
        private set

    @Volatile
    var purchases: IPurchases? = null
        private set

    fun initialize(context: Context, applicationKey: String, serverUrl: String) {
        // Throws ClassCastException if the application context is not an Application; every object
        // built below uses this application, not the passed context.
        val application = context.applicationContext as Application
        val storage = SQLiteStorage(SQLiteHelper(application))
        val factory = ServicesFactory(application, applicationKey, serverUrl, storage)
        servicesFactory = factory
        // Queued first, so the calls queued after the start see the project's configuration.
        QueueManager.runIncoming { loadConfiguration(factory) }

        val lifecycleRepository = LifecycleRepository(application)
        lifecycleRepository.addLifeCycleListener(factory.activityService)
        purchases = PurchasesLogic(factory)
        peopleProxy.initialize(PeopleLogic(factory))
        abTestProxy.initialize(AbTestLogic(factory, storage), lifecycleRepository)
        antiCheatProxy.initialize(AntiCheatLogic(factory.networkService))

        // The connection is skipped once a referral is recorded; onReferrerState repeats the check
        // because the answer arrives later.
        if (!factory.projectService.isReferralSent) {
            ReferrerClientListener(ReferrerClient(application)) { onReferrerState(factory, it) }.connect()
        }
    }

    /**
     * Runs on the queue. A null answer or an unsuccessful one leaves the stored configuration in
     * place; only a successful body is saved.
     */
    private fun loadConfiguration(factory: IServicesFactory) {
        val answer = factory.networkService.getConfiguration(factory.projectService.applicationKey)
        if (answer?.isSuccessful == true) {
            factory.projectService.saveConfiguration(answer.body)
        } else {
            Logger.error("The configuration could not be loaded, the stored one is kept")
        }
    }

    private fun onReferrerState(factory: IServicesFactory, state: ReferrerState) {
        Logger.debug("Install referrer: ${state.javaClass.simpleName}")
        // Only referrer data is acted on, and other states are just logged; the repeated check
        // stops a late answer from adding a second Referral after one was recorded.
        if (state is ReferrerState.ReferrerData && !factory.projectService.isReferralSent) {
            factory.eventsService.addEvent(
                Referral(state.installReferrer, state.installBeginTimeStampSeconds, state.referrerClickTimestampSeconds)
            )
            // Marked before the flush, so a failing send does not leave the referral unmarked.
            factory.projectService.markReferralSent()
            factory.reportService.sendBufferedEvents()
        }
    }
}
