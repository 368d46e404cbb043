/*
 * Mutable holder for a text people value.
 */
package com.eltenix.analytics.internal.domain.events.people

data class PeopleParameterString(var value: String) : PeopleParameter()
