/*
 * Offers the same operations as IAbTestLogic, plus initialize, which is handed an IAbTestLogic and
 * an ILifecycleRepository.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository

internal interface IAbTestProxy {
    val config: Map<String, Any>
    fun initialize(abTestLogic: IAbTestLogic, lifecycleRepository: ILifecycleRepository)
    fun resetConfig()
    fun startActivity()
    fun stopActivity()
    fun tryStartInvolvedExperiment()
}
