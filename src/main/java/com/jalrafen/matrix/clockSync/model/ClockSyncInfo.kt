/*
 * Pairs an optional server time result with an optional elapsed-time reading.
 */
package com.jalrafen.matrix.clockSync.model

data class ClockSyncInfo(
        val serverTimeResponse: ServerTimeResponse? = null,
        val clockSyncElapsedRealTime: Long? = null
)
