/*
 * Gson fills currentServerTimeInMs from the JSON field of that name, leaving 0 when the field is
 * absent.
 */
package com.jalrafen.matrix.clockSync.model

class TimeResponse {
    val currentServerTimeInMs: Long = 0

    override fun toString(): String {
        val sb = StringBuilder("[TimeResponse ")
        sb.append("currentServerTimeInMs: ").append(currentServerTimeInMs)
        sb.append("]")
        return sb.toString()
    }
}
