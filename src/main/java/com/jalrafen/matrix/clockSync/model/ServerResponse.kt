/*
 * Builds a ServerTimeResponse from one time request by setting every inherited field in init,
 * deriving timeDiff as server time minus localTime.
 */
package com.jalrafen.matrix.clockSync.model

class ServerResponse(latency: Long, localTime: Long?, response: CurrentServerTimeResponse?) : ServerTimeResponse() {
    init {
        super.latency = latency
        super.localTime = localTime
        super.networkResponse = response
        val serverTime = response?.response?.currentServerTimeInMs
        // timeDiff stays 0 when either time is missing; for example, server 1000500 and local
        // 1000000 give 500.
        var timeDiff: Long = 0
        if (serverTime != null && localTime != null) {
            timeDiff = serverTime - localTime
        }
        super.timeDiff = timeDiff
    }


    override fun toString(): String {
        val sb = StringBuilder("[ServerResponse ")
        sb.append(super.toString())
        sb.append(']')
        return sb.toString()
    }
}
