package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.IEncodable

internal interface IEventsService {
    /** Buffers the event until the next report. */
    fun addEvent(event: IEncodable)
}
