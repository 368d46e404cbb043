/*
 * startActivity fetches the project's configuration and upserts each listed experiment's
 * parameters into storage. The first time an experiment is seen, the current user gets an
 * involvement row for it. tryStartInvolvedExperiment then picks one involved state row, loads its
 * experiment row by local _id and exposes its JSON parameters as config. isActive gates only that
 * apply step, and config keeps its value until resetConfig or the next apply.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.domain.events.abTests.AbTestsExperiment
import com.eltenix.analytics.internal.domain.events.abTests.AbTestsExperimentState
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.IStorage
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.stringParam
import org.json.JSONObject

/**
 * Keeps the project's experiments as the server gives them on each start of the activity, and
 * applies the one the user takes part in while the activity runs.
 */
internal class AbTestLogic(servicesFactory: IServicesFactory, private val storage: IStorage) : IAbTestLogic {
    private val networkService = servicesFactory.networkService
    private val projectService = servicesFactory.projectService
    private val userService = servicesFactory.userService

    /**
     * Volatile so that a flag set by start or stop on one thread is seen by
     * tryStartInvolvedExperiment on another.
     */
    @Volatile
    private var isActive = false

    /**
     * Volatile so that readers on other threads see each newly assigned map.
     */
    @Volatile
    override var config: Map<String, Any> = emptyMap()
        private set

    override fun startActivity() {
        // The flag is set before the network call. If the fetch fails, an apply still runs with
        // the experiments stored on earlier starts.
        isActive = true
        val answer = networkService.getConfiguration(projectService.applicationKey)?.takeIf { it.isSuccessful } ?: return
        // A body that is not a JSON object makes the constructor throw out of this method. A
        // missing abTests array ends the method with nothing stored.
        val experiments = JSONObject(answer.body).optJSONArray("abTests") ?: return
        for (i in 0 until experiments.length()) {
            val experiment = experiments.getJSONObject(i)
            // getLong and getJSONObject throw for an entry without id or parameters, which stops
            // the loop. Entries before it are already kept.
            keepExperiment(experiment.getLong("id"), experiment.getJSONObject("parameters").toString())
        }
    }

    private fun keepExperiment(experimentId: Long, parameters: String) {
        val now = System.currentTimeMillis()
        val project = listOf(longParam("projectId", projectService.projectId))
        val experiment = project + longParam("experimentId", experimentId)
        val stored = storage.select(AbTestsExperiment.TABLE, AbTestsExperiment.columns, experiment).firstOrNull()
        // For a known experiment the stored row's id is reused after its parameters and updateDate
        // are rewritten. Otherwise insert's return value becomes the row id.
        val rowId = stored?.let { (it as AbTestsExperiment).id }?.also {
            storage.update(AbTestsExperiment.TABLE, listOf(stringParam("parameters", parameters), longParam("updateDate", now)), experiment)
        } ?: storage.insert(
            AbTestsExperiment.TABLE,
            experiment + listOf(stringParam("parameters", parameters), longParam("creationDate", now), longParam("updateDate", now))
        )
        // experimentId here holds the local experiments row id, not the server's id, which is why
        // tryStartInvolvedExperiment looks the experiment up by _id.
        val state = listOf(longParam("userId", userService.userId), longParam("experimentId", rowId))
        // An existing state row, whatever its involvement, is never reset here.
        if (storage.select(AbTestsExperimentState.TABLE, AbTestsExperimentState.columns, state).isEmpty()) {
            storage.insert(AbTestsExperimentState.TABLE, state + stringParam("involvement", INVOLVED))
        }
    }

    override fun stopActivity() {
        isActive = false
    }

    override fun tryStartInvolvedExperiment() {
        if (!isActive) {
            Logger.debug("The A/B test activity is stopped: no experiment is applied")
            return
        }
        val involved = listOf(longParam("userId", userService.userId), stringParam("involvement", INVOLVED))
        // Only the first matching row is applied, even when the user is involved in several
        // experiments.
        val state = storage.select(AbTestsExperimentState.TABLE, AbTestsExperimentState.columns, involved)
            .firstOrNull() as AbTestsExperimentState? ?: return
        val experiment = storage.select(
            AbTestsExperiment.TABLE, AbTestsExperiment.columns, listOf(longParam("_id", state.experimentId ?: return))
        ).firstOrNull() as AbTestsExperiment? ?: return
        // Null parameters give an empty config.
        val parameters = JSONObject(experiment.parameters ?: "{}")
        // The map is replaced as a whole. Values are whatever JSONObject.get returns: strings,
        // numbers, booleans, nested objects or arrays, or JSONObject.NULL.
        config = parameters.keys().asSequence().associateWith { parameters.get(it) }
    }

    override fun resetConfig() {
        config = emptyMap()
    }

    private companion object {
        const val INVOLVED = "involved"
    }
}
