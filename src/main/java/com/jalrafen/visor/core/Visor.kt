/*
 * Contract for tracking payloads by priority, flushing or trimming stored events to a row limit,
 * and reading meta. Callbacks receive a nullable failure cause.
 */
package com.jalrafen.visor.core

import com.jalrafen.visor.model.VisorMeta

interface Visor {
    @Throws(Exception::class)
    fun flushEvents(callback: (failureCause: String?) -> Unit)
    fun purgeOldestEntries(maxRowsSupported: Long)
    fun track(
        priority: Int,
        payload: String,
        callback: (failureCause: String?) -> Unit
    )

    fun getMeta(): VisorMeta
}
