/*
 * Refreshes a server clock reading on one background thread at a fixed period of at least 5
 * seconds, storing it as ClockSyncInfo paired with the device's elapsed realtime. startSync
 * schedules the periodic work once and sets a listener, which is told about the next completed
 * sync only, then cleared. getInstance shares one manager until shutdown stops its thread, after
 * which a new one is built.
 */
package com.jalrafen.matrix.clockSync

import android.annotation.SuppressLint
import android.os.SystemClock
import com.jalrafen.matrix.clockSync.model.ClockSyncInfo
import com.jalrafen.matrix.clockSync.model.ServerTimeResponse
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ClockSyncManager(syncDurationInMs: Long) {

    private val MIN_SYNC_DURATION = 5000L

    private var clockSyncScheduledFuture: ScheduledFuture<*>? = null

    private var serverTimeResponse: ServerTimeResponse? = null

    private var clockSyncListener: ClockSyncListener? = null

    private var clockSyncInfo: ClockSyncInfo? = null

    private val syncDurationInMs: Long

    private var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor?

    init {
        // Periods of 5000 ms or less become 5000 ms, so 2000 gives 5000 and 8000 stays 8000.
        this.syncDurationInMs = if (syncDurationInMs > MIN_SYNC_DURATION) {
            syncDurationInMs
        } else {
            MIN_SYNC_DURATION
        }
        scheduledThreadPoolExecutor = Executors.newScheduledThreadPool(1) as ScheduledThreadPoolExecutor
    }


    /**
     * Stops the periodic task, interrupting a run in progress, but keeps the executor so startSync
     * can schedule again.
     */
    fun cancelScheduledSync() {
        clockSyncScheduledFuture?.cancel(true)
        clockSyncScheduledFuture = null
        clockSyncListener = null
    }

    @Synchronized
    fun startSync(clockSyncListener: ClockSyncListener?) {
        this.clockSyncListener = clockSyncListener
        // While a task is already scheduled, a repeated call only replaces the listener.
        if (scheduledThreadPoolExecutor != null && !scheduledThreadPoolExecutor!!.isShutdown && clockSyncScheduledFuture == null) {
            clockSyncScheduledFuture = scheduledThreadPoolExecutor?.scheduleAtFixedRate(
                { syncClock(this) },
                0L, syncDurationInMs, TimeUnit.MILLISECONDS)
        }
    }

    fun getClockSyncInfo(): ClockSyncInfo? {
        return clockSyncInfo
    }

    fun shutdown() {
        if (scheduledThreadPoolExecutor != null) {
            scheduledThreadPoolExecutor?.shutdownNow()
        }
        // A null executor is what makes getInstance build a fresh manager.
        scheduledThreadPoolExecutor = null
        clockSyncScheduledFuture = null
        clockSyncListener = null
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var clockSyncManager: ClockSyncManager? = null

        /**
         * The shared manager; a new one is made when there is none or the last one was shut down.
         */
        @JvmStatic
        fun getInstance(syncDurationInMs: Long): ClockSyncManager {
            val manager = clockSyncManager
            if (manager != null && manager.scheduledThreadPoolExecutor != null) {
                return manager
            }
            return ClockSyncManager(syncDurationInMs).also { clockSyncManager = it }
        }

        @JvmStatic
        fun runPendingAction(clockSyncInstance: ClockSyncManager) = syncClock(clockSyncInstance)

        private fun syncClock(clockSyncInstance: ClockSyncManager) {
            clockSyncInstance.serverTimeResponse = ClockSync.fetchServerTime(0, null)
            clockSyncInstance.clockSyncInfo = ClockSyncInfo(clockSyncInstance.serverTimeResponse,
                    SystemClock.elapsedRealtime())
            // Taking and clearing the listener under the same lock startSync holds means each
            // listener hears of one sync at most; later periodic runs still update clockSyncInfo.
            val listener = synchronized(clockSyncInstance) {
                clockSyncInstance.clockSyncListener.also { clockSyncInstance.clockSyncListener = null }
            }
            listener?.onClockSynced(clockSyncInstance.clockSyncInfo!!)
        }
    }
}
