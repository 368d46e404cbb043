/*
 * Forwards A/B test calls to an IAbTestLogic that initialize supplies, and runs each call on
 * QueueManager's incoming queue. Until initialize, config reads as an empty map and start or stop
 * calls do nothing. Over the same period, resetConfig and tryStartInvolvedExperiment log an error.
 * Initialize also registers a lifecycle listener, so going to the background or foreground stops
 * or starts activity through the same queue.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycle
import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

internal class AbTestLogicProxy : IAbTestProxy {
    /**
     * Stays null until initialize. Assigning it directly skips the lifecycle listener
     * registration.
     */
    var abTestLogic: IAbTestLogic? = null

    private val lifecycleListener =
        object : ILifecycle {
            override fun onEnterBackground() {
                QueueManager.runIncoming { abTestLogic?.stopActivity() }
            }

            override fun onEnterForeground() {
                QueueManager.runIncoming { abTestLogic?.startActivity() }
            }
        }

    private fun validateInitialization(method: String) {
        Logger.error("In the $method method error has occurred: The SDK is not initialized yet!", null)
    }

    override val config: Map<String, Any>
        get() = abTestLogic?.config ?: emptyMap()

    override fun initialize(
        abTestLogic: IAbTestLogic,
        lifecycleRepository: ILifecycleRepository,
    ) {
        this.abTestLogic = abTestLogic
        lifecycleRepository.addLifeCycleListener(lifecycleListener)
    }

    override fun resetConfig() =
        QueueManager.runIncoming {
            // The elvis branch logs the not-initialized error when no logic has been set.
            abTestLogic?.resetConfig() ?: validateInitialization("resetConfig")
        }

    override fun startActivity() =
        QueueManager.runIncoming {
            abTestLogic?.startActivity()
        }

    override fun stopActivity() =
        QueueManager.runIncoming {
            abTestLogic?.stopActivity()
        }

    override fun tryStartInvolvedExperiment() =
        QueueManager.runIncoming {
            abTestLogic?.tryStartInvolvedExperiment() ?: validateInitialization("applyConfig")
        }
}
