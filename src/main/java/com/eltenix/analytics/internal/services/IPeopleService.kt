package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.people.PeopleCard

internal interface IPeopleService {
    /** The current user's card as stored, or a new empty one. */
    val card: PeopleCard
    fun save(card: PeopleCard)

    /**
     * Records one people event with the card's changes, if it has any, and resets its change
     * marks; sendNow also sends the buffered events.
     */
    fun generatePeopleEvent(sendNow: Boolean)
}
