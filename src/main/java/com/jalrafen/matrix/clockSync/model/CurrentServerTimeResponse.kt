/*
 * Gson maps the current-time JSON body onto this class, with the RESPONSE object filling response
 * and STATUS_CODE filling statusCode, which only toString reads.
 */
package com.jalrafen.matrix.clockSync.model

import com.google.gson.annotations.SerializedName

class CurrentServerTimeResponse {
    @SerializedName("RESPONSE")
    val response: TimeResponse? = null
    @SerializedName("STATUS_CODE")
    private val statusCode: Int = 0

    override fun toString(): String {
        val sb = StringBuilder("[CurrentServerTimeResponse response: ")
        sb.append(response)
        sb.append(" statusCode: ")
        sb.append(statusCode)
        sb.append(']')
        return sb.toString()
    }
}
