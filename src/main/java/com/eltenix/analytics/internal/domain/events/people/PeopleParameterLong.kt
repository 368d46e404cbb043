/*
 * A PeopleParameter holding a single Long value that can be reassigned.
 */
package com.eltenix.analytics.internal.domain.events.people

data class PeopleParameterLong(var value: Long) : PeopleParameter()
