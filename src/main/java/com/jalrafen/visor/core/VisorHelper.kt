/*
 * Abstracts logging, event persistence, persisted-count increments and flushing of event lists.
 * flushEvents reports its outcome by invoking either success or failure.
 */
package com.jalrafen.visor.core

import com.jalrafen.visor.db.Event

interface VisorHelper {

    fun logInfo(message: String)

    fun logError(
        message: String,
        exception: Exception? = null
    )

    fun incrementPersistedCount(
        eventsPersisted: Long,
    )

    fun persistEvents(
        eventsList: List<Event>,
    )

    fun flushEvents(
        events: List<Event>,
        success: () -> Unit,
        failure: () -> Unit
    )
}
