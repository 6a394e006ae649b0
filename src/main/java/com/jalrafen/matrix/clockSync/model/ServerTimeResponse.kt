/*
 * Mutable base record of one server time measurement; a subclass fills its fields, and toString
 * prints them all.
 */
package com.jalrafen.matrix.clockSync.model

open class ServerTimeResponse {
    var latency: Long = 0
    var networkResponse: CurrentServerTimeResponse? = null
    /**
     * localTime and timeDiff start at 0 rather than null until a subclass overwrites them.
     */
    var localTime: Long? = (0).toLong()
    var timeDiff: Long? = (0).toLong()

    override fun toString(): String {
        val sb = StringBuilder("[ServerTimeResponse ")
        sb.append("latency: ").append(latency)
        sb.append(" localTime: ").append(localTime)
        sb.append(" timeDiff: ").append(timeDiff)
        sb.append(" networkResponse: ").append(networkResponse)
        sb.append("]")
        return sb.toString()
    }
}
