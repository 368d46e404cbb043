package com.eltenix.analytics.internal.domain.events.people

sealed class PeopleParameter

/**
 * The when needs no else branch because the class is sealed. Empty gives null rather than its own
 * field.
 */
val PeopleParameter.value
    get() = when (this) {
        is PeopleParameterString -> value
        is PeopleParameterBoolean -> value
        is PeopleParameterLong -> value
        is PeopleParameterDouble -> value
        is PeopleParameterEmpty -> null
    }

/**
 * Any non-numeric parameter becomes 0.0.
 */
fun PeopleParameter.toDouble(): PeopleParameterDouble =
    when (this) {
        is PeopleParameterDouble -> PeopleParameterDouble(value)
        is PeopleParameterLong -> PeopleParameterDouble(value.toDouble())
        else -> PeopleParameterDouble(0.0)
    }

/**
 * Truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2. Non-numeric parameters give 0.
 */
fun PeopleParameter.toLong(): PeopleParameterLong =
    when (this) {
        is PeopleParameterDouble -> PeopleParameterLong(value.toLong())
        is PeopleParameterLong -> PeopleParameterLong(value)
        else -> PeopleParameterLong(0L)
    }
