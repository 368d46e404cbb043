/*
 * Checks the two JSON forms of a people card with one value of each kind. The stored form reads
 * back through fromJson equal to the card. The sent form is flat, with an empty value as null.
 */
package com.eltenix.analytics.internal.domain.events.people

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleCardTest {
    private val card = mapOf(
        "name" to PeopleParameterString("Ann"),
        "coins" to PeopleParameterLong(12),
        "rate" to PeopleParameterDouble(1.5),
        "cheater" to PeopleParameterBoolean(true),
        "gone" to PeopleParameterEmpty()
    )

    @Test
    fun `the stored form reads back every kind, null included`() {
        assertEquals(card, fromJson(card.json()))
    }

    @Test
    fun `the sent form is one flat object with null for an empty value`() {
        assertEquals(
            """{"name":"Ann","coins":12,"rate":1.5,"cheater":true,"gone":null}""",
            card.jsonForSending().toString()
        )
    }
}
