package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.core.SdkCore
import com.eltenix.analytics.internal.logger.Logger

internal object Validator {
    /**
     * Logs which argument of which method is missing and answers false for null or empty.
     */
    fun notNullOrEmpty(method: String, argument: String, value: String?): Boolean {
        if (value.isNullOrEmpty()) {
            Logger.error("In the $method method an error has occurred: $argument is null or empty")
            return false
        }
        return true
    }

    /**
     * Answers from the exclusion lists of the project's stored configuration, e.g.
     * {"excluded": {"pl": ["name"]}}; before the start nothing is excluded.
     */
    fun isExcluded(code: String, name: String): Boolean {
        val excluded = SdkCore.servicesFactory?.projectService?.configuration
            ?.optJSONObject("excluded")?.optJSONArray(code) ?: return false
        return (0 until excluded.length()).any { excluded.optString(it) == name }
    }
}
