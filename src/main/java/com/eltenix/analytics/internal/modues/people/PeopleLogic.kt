/*
 * Holds no card between calls: every write loads the card through peopleService, changes it inside
 * change and saves it at once. Reads go straight to the stored card. Setting the reserved Tester
 * key to a boolean also buffers a TesterMark event, but only while a session exists.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.domain.events.people.*

/**
 * Works on the current user's card, which persists across starts; every change marks its key for
 * the next people event.
 */
internal class PeopleLogic(servicesFactory: IServicesFactory) : IPeopleLogic {
    private val peopleService = servicesFactory.peopleService
    private val activityService = servicesFactory.activityService
    private val userService = servicesFactory.userService
    private val eventsService = servicesFactory.eventsService

    // Keys are marked after block runs, so clearUser, whose block empties changedKeys, ends with
    // no marked keys. Setting updated tells generatePeopleEvent there is something to send.
    private fun change(keys: List<String>, block: (PeopleCard) -> Unit) {
        val card = peopleService.card
        block(card)
        // Each key is marked once, in order of first change: setting a and then a again leaves
        // changedKeys as [a].
        keys.forEach { if (it !in card.changedKeys) card.changedKeys.add(it) }
        card.updated = true
        peopleService.save(card)
    }

    override fun setValue(key: String, value: PeopleParameter) {
        change(listOf(key)) { it.params[key] = value }
        if (key == PeopleReservedKeys.Tester.value && value is PeopleParameterBoolean) {
            // Without a session no TesterMark is buffered, but the card change is still saved.
            activityService.sessionId?.let { sessionId ->
                eventsService.addEvent(TesterMark(sessionId, userService.userLevel, value.value))
            }
        }
    }

    /**
     * Long plus Long stays Long; any other pair is added as Double. A missing key takes the value.
     */
    override fun increment(key: String, value: PeopleParameter) {
        change(listOf(key)) { card ->
            val stored = card.params[key]
            card.params[key] = when {
                stored == null -> value
                // For example, Long 2 plus Long 3 gives Long 5, while Long 2 plus Double 0.5 gives
                // Double 2.5.
                stored is PeopleParameterLong && value is PeopleParameterLong ->
                    PeopleParameterLong(stored.toLong().value + value.toLong().value)
                else -> PeopleParameterDouble(stored.toDouble().value + value.toDouble().value)
            }
        }
    }

    override fun getValue(key: String, completionHandler: (PeopleParameter?) -> Unit) {
        completionHandler(peopleService.card.params[key])
    }

    override fun unset(properties: List<String>) {
        // The key is kept with an empty value rather than removed, so it stays marked and is sent
        // as changed.
        change(properties) { card -> properties.forEach { card.params[it] = PeopleParameterEmpty() } }
    }

    override fun clearUser() {
        change(emptyList()) { card ->
            card.params.clear()
            card.changedKeys.clear()
            // The saved card has no params and no marked keys, with updated and cleared both true.
            card.cleared = true
        }
    }
}
