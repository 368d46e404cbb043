/*
 * Offers the same user-card operations as IPeopleLogic, each also taking a methodName. It adds
 * initialize, which receives the IPeopleLogic, and setReservedValue as a separate setter.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameter

internal interface IPeopleLogicProxy {
    fun initialize(peopleLogic: IPeopleLogic)
    fun increment(methodName: String, key: String, value: PeopleParameter)
    fun setValue(methodName: String, key: String, value: PeopleParameter)
    fun setReservedValue(methodName: String, key: String, value: PeopleParameter)
    fun getValue(methodName: String, key: String, completionHandler: (PeopleParameter?) -> Unit)
    fun unset(methodName: String, properties: List<String>)
    fun clearUser(methodName: String)
}
