/*
 * Checks people-card input before it is used. Each check logs through Logger and answers null, a
 * shorter list or false instead of throwing, so callers skip whatever fails.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.people.PeopleParameter
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterBoolean
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.people.PeopleReservedKeys

internal object PeopleValidatorRules {
    /**
     * Pairs a key that passed validateKey with its value.
     */
    data class ValidPeopleParameter(val key: String, val peopleParameter: PeopleParameter)

    /**
     * A blank key is refused and logged with the caller's method name.
     */
    fun validateKey(method: String, key: String): String? {
        /**
         * isBlank refuses both an empty key and a key of only spaces, such as " ".
         */
        if (key.isBlank()) {
            Logger.error("In the $method method an error has occurred: The key is blank")
            return null
        }
        return key
    }

    /**
     * Only the key is checked here; the value passes through as given.
     */
    fun validateSet(method: String, key: String, peopleParameter: PeopleParameter): ValidPeopleParameter? =
        validateKey(method, key)?.let { ValidPeopleParameter(it, peopleParameter) }

    /**
     * Keeps the valid keys, in order.
     */
    fun validateUnset(method: String, keys: List<String>): List<String> =
        keys.mapNotNull { validateKey(method, it) }

    /**
     * Every reserved key (cheater, tester) takes a Boolean only.
     */
    fun validateReservedValueType(reservedKey: PeopleReservedKeys, peopleParameter: PeopleParameter): Boolean {
        // Only the parameter's type is checked, not which reserved key it is. A
        // PeopleParameterString for tester is refused.
        if (peopleParameter !is PeopleParameterBoolean) {
            Logger.error("The reserved key ${reservedKey.value} takes a Boolean value only")
            return false
        }
        return true
    }
}
