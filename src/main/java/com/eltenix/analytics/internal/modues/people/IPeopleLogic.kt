package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameter

/**
 * The user card's operations, with keys and values already validated by the proxy.
 */
internal interface IPeopleLogic {
    fun setValue(key: String, value: PeopleParameter)
    fun increment(key: String, value: PeopleParameter)
    fun getValue(key: String, completionHandler: (PeopleParameter?) -> Unit)
    fun unset(properties: List<String>)
    fun clearUser()
}
