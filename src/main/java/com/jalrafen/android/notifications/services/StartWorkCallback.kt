/*
 * Bridges a service call to a WorkManager future. Success completes the worker with Result.success
 * whatever the returned JSON holds, and any MyntraException is logged and completes it with
 * Result.failure, so no retry is requested from here.
 */
package com.jalrafen.android.notifications.services

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import com.google.gson.JsonObject
import com.jalrafen.android.misc.L
import com.jalrafen.retail.sdk.service.ServiceCallback
import com.jalrafen.retail.sdk.service.exception.MyntraException

class StartWorkCallback(private val completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>) :
    ServiceCallback<JsonObject> {

    override fun onSuccess(result: JsonObject) {
        completer.set(ListenableWorker.Result.success())
    }

    override fun onError(e: MyntraException) {
        L.e("[WM_notif_payload_received] job failed", e)
        completer.set(ListenableWorker.Result.failure())
    }
}
