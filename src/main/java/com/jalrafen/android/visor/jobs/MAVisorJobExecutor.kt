/*
 * Turns the callback-based event flush of MAVisor into a blocking call that background jobs can
 * use and that returns yes or no. executeSyncEventFlush adapts the callback to an Rx Completable.
 * executeFlushWithTimeout wraps that Completable, waits up to ten minutes for it, and turns both a
 * timeout and an error into false.
 */
package com.jalrafen.android.visor.jobs

import android.text.TextUtils
import com.jalrafen.android.misc.L
import com.jalrafen.android.visor.MAVisor
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import java.util.concurrent.TimeUnit

object MAVisorJobExecutor {
    fun executeSyncEventFlush(emitter: CompletableEmitter) {
        // A null or empty failure reason counts as success; any other text becomes the message of
        // the error.
        MAVisor.getInstance().flushEvents { failureReason ->
            if (TextUtils.isEmpty(failureReason)) {
                L.d("[MAVisorJobExecutor] execution finished successfully")
                emitter.onComplete()
            } else {
                L.d("[MAVisorJobExecutor] execution failed with error: $failureReason")
                emitter.onError(Exception(failureReason))
            }
        }
    }

    fun executeFlushWithTimeout(executor: MAVisorJobExecutor): Boolean {
        val timeLimit = 10L
        val timeScale = TimeUnit.MINUTES

        try {
            L.d("[MAVisorJobExecutor] execution started")
            // blockingAwait returns false when the flush did not finish within the time limit
            if (Completable.create(executor::executeSyncEventFlush).blockingAwait(timeLimit, timeScale)) {
                return true
            }
        } catch (e: Exception) {
            L.e("[MAVisorJobExecutor] failure while executing flush", e)
        }

        return false
    }
}
