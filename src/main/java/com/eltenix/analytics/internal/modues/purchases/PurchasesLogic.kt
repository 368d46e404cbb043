/*
 * Records purchase events using services taken from an IServicesFactory at construction. Each
 * payment method needs a current session id and skips order ids already marked in
 * purchasesService. Otherwise it adds an event carrying the user level and in-progress data, marks
 * the order, generates a people event and asks reportService to send buffered events.
 * Real-currency and subscription payments share one set of marks through isCurrencyPaymentMarked,
 * while automatic payments use a separate set. Once autoPurchaseIsInitialized has been called,
 * isRestoreTransactionHistoryRequired answers false.
 */
package com.eltenix.analytics.internal.modues.purchases

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.domain.events.autoPurchases.AutoPurchase
import com.eltenix.analytics.internal.domain.events.correncyPayment.RealCurrencyPayment
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionHistory
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionPayment
import com.eltenix.analytics.internal.logger.Logger

import org.json.JSONObject

internal class PurchasesLogic(servicesFactory: IServicesFactory): IPurchases {
    private val activityService = servicesFactory.activityService
    private val purchasesService = servicesFactory.purchasesService
    private val userService = servicesFactory.userService
    private val eventsService = servicesFactory.eventsService
    private val peopleService = servicesFactory.peopleService
    private val reportService = servicesFactory.reportService
    private val subscriptionService = servicesFactory.subscriptionService
    private val projectService = servicesFactory.projectService

    /**
     * Only autoPurchaseIsInitialized sets this flag, to true, and nothing in this class clears it.
     */
    private var autoPurchaseIsInitialized = false

    //region IPurchases interface
    override fun isNeedRestoreHistory(callBack: (isNeed: Boolean) -> Unit) {
        // The callback runs synchronously with the service's answer before this method returns.
        callBack(subscriptionService.isNeedRestoreHistory())
    }

    override fun isRestoreTransactionHistoryRequired(block: (isRequired: Boolean) -> Unit) {
        block(
            if (autoPurchaseIsInitialized) {
                false
            } else {
                subscriptionService.isNeedRestoreHistory()
            }
        )
    }

    override fun subscriptionHistory(purchaseList: List<String>) {
        if (!subscriptionService.isNeedRestoreHistory()) return

        val sessionId = activityService.sessionId

        // This check comes before markAsSendRestoredHistory, so a missing session leaves the
        // history unmarked and a later call can send it.
        if (sessionId == null) {
            Logger.error("Start subscription service is failed, sessionId is lost")
            return
        }

        val list: MutableList<JSONObject> = ArrayList(purchaseList.size)

        for (purchase in purchaseList) {
            // org.json's JSONObject constructor throws JSONException on a malformed string; this
            // happens before the history is marked as sent.
            list.add(JSONObject(purchase))
        }

        // The history is marked as sent before the list is filtered or checked, so an empty
        // purchaseList still marks it.
        subscriptionService.markAsSendRestoredHistory()

        val historyPurchases = projectService.getActualPurchaseList(list)

        // The test uses the raw purchaseList: with an empty list, no event, people event or send
        // follows, although the history is already marked.
        if (purchaseList.isNotEmpty()) {
            eventsService.addEvent(SubscriptionHistory(historyPurchases, sessionId))

            peopleService.generatePeopleEvent(false)

            reportService.sendBufferedEvents()
        }
    }

    override fun realCurrencyPayment(orderId: String, price: Double, productId: String, currencyCode: String) {
        // Without a session this returns silently and does not mark the order, so a later call
        // with the same orderId is still recorded.
        val sessionId = activityService.sessionId ?: return

        // For example, a second call with the same orderId only logs at debug level and adds no
        // event.
        if (!purchasesService.isCurrencyPaymentMarked(orderId)) {
            val lastLevel = userService.userLevel

            val payment = RealCurrencyPayment(
                sessionId,
                lastLevel,
                price,
                orderId,
                productId,
                currencyCode,
                userService.inProgressData
            )
            eventsService.addEvent(payment)
            // The order is marked only after its event has been added.
            purchasesService.markCurrencyPayment(orderId)

            peopleService.generatePeopleEvent(false)

            reportService.sendBufferedEvents()
        } else {
            Logger.debug("Real payment with orderId [$orderId] is already used")
        }
    }

    override fun subscriptionPayment(orderId: String, price: Double, productId: String, currencyCode: String) {
        val sessionId = activityService.sessionId ?: return

        // This uses the same set of marks as realCurrencyPayment, so an orderId already recorded
        // as a real payment is treated here as a renewal.
        if (!purchasesService.isCurrencyPaymentMarked(orderId)) {
            val lastLevel = userService.userLevel

            val payment = SubscriptionPayment(
                sessionId,
                lastLevel,
                price,
                orderId,
                productId,
                currencyCode,
                userService.inProgressData
            )
            eventsService.addEvent(payment)
            purchasesService.markCurrencyPayment(orderId)

            peopleService.generatePeopleEvent(false)

            reportService.sendBufferedEvents()
        } else {
            Logger.debug("Subscription payment with orderId [$orderId] is renewal")
        }
    }

    override fun autoPayment(orderId: String, price: Double, productId: String, purchaseToken: String, currencyCode: String, quantity: Int) {
        val sessionId = activityService.sessionId ?: return

        // Automatic purchases are deduplicated separately from currency and subscription payments.
        if (!purchasesService.isAutoPaymentMarked(orderId)) {
            val lastLevel = userService.userLevel

            val purchase = AutoPurchase(
                sessionId,
                lastLevel,
                price,
                orderId,
                productId,
                purchaseToken,
                currencyCode,
                quantity,
                userService.inProgressData
            )
            eventsService.addEvent(purchase)
            purchasesService.markAutoPayment(orderId)

            peopleService.generatePeopleEvent(false)

            reportService.sendBufferedEvents()
        } else {
            Logger.debug("An automatically tracked purchase with orderId [$orderId] is renewal")
        }
    }

    override fun autoPurchaseIsInitialized() {
        // From now on, isRestoreTransactionHistoryRequired reports false whatever
        // subscriptionService says.
        autoPurchaseIsInitialized = true
    }

    //endregion IPurchases interface
}
