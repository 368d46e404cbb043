/*
 * Keeps one flag per project in the SubscriptionInfo table. Having no row, or a row without the
 * flag set, means the history still has to be restored. markAsSendRestoredHistory inserts the row
 * the first time and updates it afterwards.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionInfo
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class SubscriptionService(private val storage: IStorage, private val projectService: IProjectService) : ISubscriptionService {

    /**
     * A getter, so the current projectId is read on each use.
     */
    private val project get() = listOf(longParam("projectId", projectService.projectId))

    private val info: SubscriptionInfo?
        get() = storage.select(SubscriptionInfo.TABLE, SubscriptionInfo.columns, project).firstOrNull() as SubscriptionInfo?

    override fun isNeedRestoreHistory(): Boolean = info?.alreadySendRestoreEvent != true

    override fun markAsSendRestoredHistory() {
        val sent = listOf(EventParam("alreadySendRestoreEvent", SqlValue.Boolean(true)))
        if (info == null) storage.insert(SubscriptionInfo.TABLE, project + sent) else storage.update(SubscriptionInfo.TABLE, sent, project)
    }
}
