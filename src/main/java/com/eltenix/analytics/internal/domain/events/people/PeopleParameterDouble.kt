/*
 * Mutable holder for a floating-point people value.
 */
package com.eltenix.analytics.internal.domain.events.people

data class PeopleParameterDouble(var value: Double) : PeopleParameter()
