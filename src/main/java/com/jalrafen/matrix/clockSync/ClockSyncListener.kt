/*
 * Callback receiving the ClockSyncInfo produced by a completed clock sync.
 */
package com.jalrafen.matrix.clockSync

import com.jalrafen.matrix.clockSync.model.ClockSyncInfo

interface ClockSyncListener {

    fun onClockSynced(clockSyncInfo: ClockSyncInfo)

}
