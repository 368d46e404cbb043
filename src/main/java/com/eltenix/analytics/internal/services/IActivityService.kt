package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.lifecycle.ILifecycle

internal interface IActivityService : ILifecycle {
    /** Null until the application first comes to the foreground. */
    val sessionId: Long?
}
