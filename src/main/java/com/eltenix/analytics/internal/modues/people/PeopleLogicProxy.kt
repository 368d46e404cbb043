/*
 * Forwards people-property operations (increment, set, get, unset, clear user) to an IPeopleLogic
 * once one has been supplied through initialize, after the keys and values pass validation. Each
 * public method wraps all of its work in a QueueManager.runIncoming block, so the checks and the
 * forwarding happen inside that block. Reserved keys are matched case-insensitively through
 * PeopleReservedKeys and replaced by their lowercase canonical value. For writes and unset, keys
 * for which Validator.isExcluded("pl", key) is true are dropped before they reach the logic. Until
 * initialize is called, each operation logs an error and does nothing, except getValue, which
 * answers its handler with null.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameter
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.PeopleValidatorRules
import com.eltenix.analytics.internal.validator.Validator

internal class PeopleLogicProxy: IPeopleLogicProxy {

    private var peopleLogic: IPeopleLogic? = null

    // Проверить reserved keys
    // Проверить все возможные параметры (обычные юзерские параметры, reserved keys)
    // Если reserved key and invalid ReservedProps type, то игнорируем сет
    private fun validateChanges(key: String, peopleParameter: PeopleParameter, method: String): PeopleValidatorRules.ValidPeopleParameter? {
        // localKey changes only when the key matches a reserved key, so "Tester" becomes "tester"
        // before validation and the exclusion check run.
        var localKey = key
        PeopleReservedKeys.contains(key)?.let { reservedKey ->
            // Use the reserved key's canonical value
            localKey = reservedKey.value

            // If invalid type
            if (!PeopleValidatorRules.validateReservedValueType(reservedKey, peopleParameter)) {
                // This non-local return leaves validateChanges from inside the let lambda, so a
                // reserved key with a value of the wrong type rejects the whole change and
                // validateSet is never called.
                return null
            }
        }

        // validateSet receives the canonical key, and its nullable result is what callers forward:
        // they use its key, not localKey.
        val validPeopleParameter = PeopleValidatorRules.validateSet(method, localKey, peopleParameter)

        // The exclusion check runs after validateSet and tests localKey; an excluded key discards
        // the validated result.
        if (Validator.isExcluded("pl", localKey)) {
            return null
        }

        return validPeopleParameter
    }

    /**
     * Every public operation calls this first inside its queued block; it logs an error naming the
     * calling method when initialize has not yet stored a logic.
     */
    private fun validateInitialization(method: String): Boolean {
        if (peopleLogic == null) {
            Logger.error("In the $method method an error has occurred: The SDK is not initialized yet!")
            return false
        }
        return true
    }

    //region IPeopleLogicProxy interface
    override fun initialize(peopleLogic: IPeopleLogic) {
        // A later call replaces the stored logic, and queued blocks read the peopleLogic field
        // when they execute.
        this.peopleLogic = peopleLogic
    }

    override fun increment(methodName: String, key: String, value: PeopleParameter) =
        QueueManager
            .runIncoming {
                if (!validateInitialization(methodName)) {
                    return@runIncoming
                }

                validateChanges(key, value, methodName)?.let {
                    // peopleLogic is a mutable property, so Kotlin cannot smart-cast it after
                    // validateInitialization, and the safe call is required.
                    peopleLogic?.increment(it.key, it.peopleParameter)
                }
            }

    override fun setValue(methodName: String, key: String, value: PeopleParameter) =
        QueueManager
            .runIncoming {
                if (!validateInitialization(methodName)) {
                    return@runIncoming
                }

                validateChanges(key, value, methodName)?.let {
                    peopleLogic?.setValue(it.key, it.peopleParameter)
                }
            }

    override fun setReservedValue(methodName: String, key: String, value: PeopleParameter) =
        QueueManager
            .runIncoming {
                if (!validateInitialization(methodName)) {
                    return@runIncoming
                }

                // Unlike setValue, this path skips reserved-key mapping and the reserved type
                // check, and it tests exclusion on the validated key it.key.
                PeopleValidatorRules.validateSet(methodName, key, value)?.let {
                    if (!Validator.isExcluded("pl", it.key)) {
                        peopleLogic?.setValue(it.key, it.peopleParameter)
                    }
                }
            }

    override fun getValue(
        methodName: String,
        key: String,
        completionHandler: (PeopleParameter?) -> Unit
    ) = QueueManager
        .runIncoming {
            // The handler gets null when the logic is missing or validateKey rejects the key;
            // otherwise it is handed to peopleLogic.getValue and not called here.
            if (validateInitialization(methodName)) {
                PeopleValidatorRules.validateKey(methodName, key)?.let { validatedKey ->
                    // Map a reserved key to its canonical value
                    val localKey = PeopleReservedKeys.contains(validatedKey)?.value ?: validatedKey

                    peopleLogic?.getValue(localKey, completionHandler)
                    // This return skips the fallback completionHandler(null) below, so this block
                    // never answers the handler itself for an accepted key.
                    return@runIncoming
                }
            }
            completionHandler(null)
        }

    override fun unset(methodName: String, properties: List<String>) =
        QueueManager.runIncoming {
            if (!validateInitialization(methodName)) {
                return@runIncoming
            }

            val validKeys = ArrayList<String>()

            // Transform reserved keys
            for (key in properties) {
                // For example, ["Cheater", "level"] becomes ["cheater", "level"]; duplicates are
                // kept.
                val transformedKey = PeopleReservedKeys.contains(key)?.value ?: key
                validKeys.add(transformedKey)
            }

            // Validate keys
            val checkedKeys = PeopleValidatorRules.validateUnset(methodName, validKeys)

            // Filter secret keys
            val lastKeys = ArrayList<String>()
            // Exclusion filtering comes after validateUnset, so only validated, non-excluded keys
            // remain.
            for (validKey in checkedKeys) {
                if (!Validator.isExcluded("pl", validKey)) {
                    lastKeys.add(validKey)
                }
            }
            // If the input is empty or every key is rejected or excluded, peopleLogic.unset is not
            // called at all.
            if (lastKeys.isEmpty()) {
                return@runIncoming
            }

            peopleLogic?.unset(lastKeys)
        }

    override fun clearUser(methodName: String) =
        QueueManager.runIncoming {
            if (!validateInitialization(methodName)) {
                return@runIncoming
            }

            peopleLogic?.clearUser()
        }
    //endregion IPeopleLogicProxy interface
}
