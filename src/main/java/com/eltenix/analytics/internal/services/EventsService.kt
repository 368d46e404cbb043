/*
 * Buffers an event as one EventObject row holding the current user's id, the event code and its
 * JSON. ReportService later selects these rows by userId, packs them into a report and deletes
 * them.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.IEncodable
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.stringParam

internal class EventsService(private val storage: IStorage, private val userService: IUserService) : IEventsService {
    override fun addEvent(event: IEncodable) {
        storage.insert(
            EventObject.TABLE,
            listOf(longParam("userId", userService.userId), stringParam("code", event.code), stringParam("eventJson", event.json))
        )
    }
}
