package com.eltenix.analytics.internal.modues.abtest

internal interface IAbTestLogic {
    /**
     * The parameters of the applied experiment; empty while none is applied.
     */
    val config: Map<String, Any>
    fun resetConfig()
    fun startActivity()
    fun stopActivity()
    fun tryStartInvolvedExperiment()
}
