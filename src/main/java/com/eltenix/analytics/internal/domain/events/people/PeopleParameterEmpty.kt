/*
 * Null people value, written by json() as JSON null.
 */
package com.eltenix.analytics.internal.domain.events.people

data class PeopleParameterEmpty(var value: Any? = null) : PeopleParameter()
