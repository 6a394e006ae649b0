/*
 * Measures round-trip latency to a server time endpoint and keeps the fastest successful reply
 * over several attempts.
 */
package com.jalrafen.matrix.clockSync

import com.jalrafen.matrix.clockSync.model.ServerResponse
import com.jalrafen.matrix.clockSync.model.ServerTimeResponse
import com.jalrafen.matrix.clockSync.network.ClockSyncApiClient
import com.jalrafen.matrix.clockSync.network.ClockSyncApiInterface
import java.util.Date

object ClockSync {

    private const val MIN_RETRY_COUNT = 3L
    private const val MAX_RETRY_COUNT = 5L
    private const val GOOD_LATENCY = 100L

    private val VIDEO_PLAY_API_INTERFACE = ClockSyncApiClient.client()
            .create(ClockSyncApiInterface::class.java)


    fun fetchServerTime(retryCount: Int, serverResponse: ServerTimeResponse?): ServerTimeResponse? {
        // On the first call a sentinel with latency Long.MAX_VALUE, time -1 and no body is used,
        // so any successful reply replaces it; it is returned as is if every attempt fails.
        var serTimeResponse: ServerTimeResponse? = serverResponse ?: ServerResponse(Long.MAX_VALUE, -1L, null)
        val timeReqSent = Date().time
        try {
            val serverRes = VIDEO_PLAY_API_INTERFACE.fetchCurrentServerTime().execute()
            val timeRespRecieved = Date().time
            val latency = timeRespRecieved - timeReqSent
            if (latency < serTimeResponse?.latency!! && serverRes.isSuccessful) {
                serTimeResponse = ServerResponse(latency, timeRespRecieved, serverRes.body())
            }
            // Retries while the best latency exceeds 100 ms or fewer than three attempts were
            // made, stopping after attempt index 4: three 50 ms replies end at index 2, after
            // three calls.
            if (serTimeResponse.latency > GOOD_LATENCY || retryCount < MIN_RETRY_COUNT - 1L) {
                if (retryCount.toLong() != MAX_RETRY_COUNT - 1L) {
                    serTimeResponse = fetchServerTime(retryCount + 1, serTimeResponse)
                }
            }
        } catch (e: Exception) {
            if (retryCount.toLong() != MAX_RETRY_COUNT - 1L) {
                serTimeResponse = fetchServerTime(retryCount + 1, serTimeResponse)
            }
        }
        return serTimeResponse
    }


}
