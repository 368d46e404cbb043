/*
 * card is read fresh from storage on every access, so changes last only if passed back through
 * save. save inserts a card without an id and updates the row by _id otherwise.
 * generatePeopleEvent turns the marked keys into one PeopleEvent, then clears the marks and flags
 * and saves the card.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.people.PeopleCard
import com.eltenix.analytics.internal.domain.events.people.PeopleEvent
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterEmpty
import com.eltenix.analytics.internal.domain.events.people.jsonForSending
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam

internal class PeopleService(
    private val storage: IStorage,
    private val userService: IUserService,
    private val activityService: IActivityService,
    private val eventsService: IEventsService,
    private val reportService: IReportService
) : IPeopleService {

    /**
     * A new empty card is not stored until it is saved.
     */
    override val card: PeopleCard
        get() = storage.select(PeopleCard.TABLE, PeopleCard.columns, listOf(longParam("userId", userService.userId)))
            .firstOrNull() as PeopleCard?
            ?: PeopleCard(null, userService.userId, mutableMapOf(), mutableListOf(), updated = false, cleared = false)

    override fun save(card: PeopleCard) {
        if (card.id == null) {
            storage.insert(PeopleCard.TABLE, card.values())
        } else {
            storage.update(PeopleCard.TABLE, card.values(), listOf(longParam("_id", card.id)))
        }
    }

    override fun generatePeopleEvent(sendNow: Boolean) {
        // Read once, so the event and the reset that follows work on the same copy.
        val card = card
        if (!card.updated) return
        // Without a session the changes wait for the next event.
        val sessionId = activityService.sessionId ?: return
        // A marked key missing from params is sent as an empty value.
        val values = card.changedKeys.associateWith { card.params[it] ?: PeopleParameterEmpty() }.jsonForSending()
        eventsService.addEvent(PeopleEvent(sessionId, userService.userLevel, values, card.cleared))
        card.changedKeys.clear()
        card.updated = false
        card.cleared = false
        // The reset card is saved so the same changes are not sent twice.
        save(card)
        if (sendNow) reportService.sendBufferedEvents()
    }
}
