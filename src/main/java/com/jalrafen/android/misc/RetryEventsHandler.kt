/*
 * Counts retries per event name and re-posts a failed event on the RxBus after a delay. Only
 * "abtestUpdate" and "configUpdate" are put in the map at start, so canRetry is false for other
 * names until scheduleRetry has added them. Callers check canRetry, then call scheduleRetry, and
 * call resetRetryCount after a success.
 */
package com.jalrafen.android.misc

import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RetryEventsHandler {

    private const val MAX_RETRY_COUNT = 3
    private const val RETRY_TIME_INTERVAL: Long = 3
    private val retryEventsMap: MutableMap<String, Int> = mutableMapOf()

    init {
        retryEventsMap["abtestUpdate"] = 0
        retryEventsMap["configUpdate"] = 0
    }

    /**
     * Retries are allowed while the count is below 3, so counts 0, 1 and 2 pass and an event gets
     * at most three retries before the next reset.
     */
    fun canRetry(eventName: String): Boolean = retryEventsMap[eventName]?.let {
        it < MAX_RETRY_COUNT
    } ?: false

    fun scheduleRetry(event: GenericEvent) {
        val eventName: String = event.name
        // The count goes up before the delay starts, e.g. 0 becomes 1, so a canRetry check made
        // during the three-second wait already sees the new value.
        var retryCount: Int = retryEventsMap[event.name] ?: 0
        retryEventsMap[eventName] = ++retryCount

        // Re-posts the event on the main thread after a short delay
        Single.just(event)
            .delay(RETRY_TIME_INTERVAL, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { event ->
                RxBus.getInstance().post(event)
            })
    }

    fun resetRetryCount(event: GenericEvent) {
        retryEventsMap[event.name] = 0
    }
}
