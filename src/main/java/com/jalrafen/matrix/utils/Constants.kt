/*
 * Holds HLS playlist and segment file suffixes, exposed to Java as static getters.
 */
package com.jalrafen.matrix.utils

class Constants {
    companion object {
        @JvmStatic
        val M3U8_FILE_SUFFIX = ".m3u8"

        @JvmStatic
        val TS_FILE_SUFFIX = ".ts"
    }
}
