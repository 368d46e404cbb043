/*
 * Registers ILifecycle listeners; SdkCore adds the activity service through LifecycleRepository.
 */
package com.eltenix.analytics.internal.lifecycle

internal interface ILifecycleRepository {
    fun addLifeCycleListener(listener: ILifecycle)
}
