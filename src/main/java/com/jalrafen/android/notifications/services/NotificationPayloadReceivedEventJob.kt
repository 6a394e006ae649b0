/*
 * Defers a payload-received event to WorkManager. enqueue turns a payload map into input data for
 * a one-time request that waits for a connected network and a configured delay in minutes. When
 * the request runs, startWork hands its result to a future that a callback completes. onStopped
 * only logs.
 */
package com.jalrafen.android.notifications.services

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.google.common.util.concurrent.ListenableFuture
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import java.util.concurrent.TimeUnit
import unnamed.DispatchCallback

class NotificationPayloadReceivedEventJob(
    appContext: Context,
    workerParams: WorkerParameters
) : ListenableWorker(appContext, workerParams) {

    override fun onStopped() {
        L.d("[WM_notif_payload_received]: job stopped")
    }

    /**
     * The worker stays running until the callback completes the future with success or failure.
     */
    override fun startWork(): ListenableFuture<Result> {
        // The payload-received event is sent by DispatchCallback type 24, which completes the
        // future through a StartWorkCallback.
        return CallbackToFutureAdapter.getFuture(DispatchCallback(24, this))
    }

    companion object {
        private const val NOTIF_DATA = "notif_data"
        private const val IS_PULL_BASED_DATA = "isPullBasedData"
        /**
         * Only a connected network is required; no charging, idle or storage constraint is set.
         */
        fun buildNetworkConstraints(): Constraints {
            return Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        }

        /**
         * Each entry of the payload map becomes an input-data key for the worker.
         */
        fun enqueue(context: Context, payload: Map<String, Any>) {
            val workRequest = OneTimeWorkRequest.Builder(
                NotificationPayloadReceivedEventJob::class.java
            )
                .setConstraints(
                    buildNetworkConstraints()
                )
                .setInitialDelay(
                    Configurator.getInstance().notifPayloadOneTimeInitialDelayInMins.toLong(),
                    TimeUnit.MINUTES
                )
                .setInputData(
                    Data.Builder()
                        .putAll(payload)
                        .build()
                )
                .build()
            // The name carries the current milliseconds, so each call normally gets its own unique
            // work, and REPLACE matters only when two calls share the same millisecond.
            WorkManagerImpl.getInstance(context).enqueueUniqueWork(
                "WM_notif_payload_received_one_time_" + System.currentTimeMillis(),
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
            L.d("[WM_notif_payload_received]: triggering one time request")
        }
    }
}
