/*
 * Connects the event-batching core to the app. Log messages go to the app logger. Each batch given
 * to flushEvents is turned into one JSON array and posted on an IO thread through the shared
 * VisorService. The result goes back through the two callbacks. Success, failure, purge and
 * persist notices are also recorded as Firebase helper events when config allows.
 */
package com.jalrafen.android.visor

import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.visor.core.VisorHelper
import com.jalrafen.visor.db.Event
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class MAVisorHelper : VisorHelper {

    // Log debug statements
    override fun logInfo(message: String) {
        // Info lines are written only when MAVisorUtil.isDebug is true, while logError below logs
        // unconditionally.
        if (MAVisorUtil.isDebug) {
            L.logInfo("[MAVisor] $message ; thread: ${Thread.currentThread().name}")
        }
    }

    override fun logError(message: String, e: Exception?) {
        L.logErrorWithMessage("[MAVisor][NonFatal] $message ; ${Thread.currentThread().name}", e)
    }

    // Send list of events to the server
    override fun flushEvents(events: List<Event>, onProcessingSuccess: () -> Unit, onProcessingFailure: () -> Unit) {
        logInfo("onBatchReceived called")
        logInfo("I'm working in thread " + Thread.currentThread().name)
        val visorService = VisorService.visorServiceInstance
        L.logDebug("MAVisorHelper VisorService:: trackObservable fn call")
        // Payloads are inserted as-is between commas and brackets. Payloads {"a":1} and {"b":2}
        // give [{"a":1},{"b":2}], and an empty list gives [].
        val eventsString = events.joinToString(",", "[", "]") {
            it.payload
        }
        val requestBody = eventsString.toRequestBody("application/json; charset=utf-8".toMediaType())

        // The suffix is appended with no separator, so the configured base URL must end in a
        // slash.
        val apiEndpoint = Configurator.getInstance().madlyticsUrl+"track"
        Observable.create<String> { emitter ->
            VisorService.sendTrackRequest(apiEndpoint, requestBody, visorService, emitter)
        }.subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            logInfo("track API SUCCESS::$it")
                            MAVisorUtil.logHelperEvent("ma_visor_event_api_success")
                            onProcessingSuccess()
                        },
                        {
                            logInfo("track API FAILURE::$it")
                            MAVisorUtil.logHelperEvent("ma_visor_event_api_failure")
                            onProcessingFailure()
                        })
    }


    /**
     * Only logs the ids and records a Firebase event; the events themselves are not stored here.
     */
    override fun persistEvents(events: List<Event>) {
        logInfo("onEventsPurgedAfterFailure called with id: ${events.map { it.id }}")
        MAVisorUtil.logHelperEvent("ma_visor_event_purged_on_max_failure_breach")
    }


    override fun incrementPersistedCount(id: Long) {
        logInfo("onEventPersisted called with id: $id")
        MAVisorUtil.logHelperEvent("ma_visor_event_persisted")
    }
}
