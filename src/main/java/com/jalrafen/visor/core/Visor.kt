package com.jalrafen.visor.core

import com.jalrafen.visor.model.VisorMeta

interface Visor {
    /**
     * Implementations may throw from flush, so callers must handle it.
     */
    @Throws(Exception::class)
    fun flush(callBackFun: ((String) -> Unit))
    fun setFlushInterval(flushInterval: Long)
    fun enqueue(
        priority: Int,
        eventDataPayload: String,
        callback: (String) -> Unit
    )

    fun getMeta(): VisorMeta?
}
