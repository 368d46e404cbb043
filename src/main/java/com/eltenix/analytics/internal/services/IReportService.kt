package com.eltenix.analytics.internal.services

internal interface IReportService {
    /** Sends the buffered events, and any report that is still unsent, to the server. */
    fun sendBufferedEvents()
}
