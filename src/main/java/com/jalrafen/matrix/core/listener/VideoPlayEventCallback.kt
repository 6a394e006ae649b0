/*
 * Signals from media loads: playlist loaded and first video chunk loaded.
 */
package com.jalrafen.matrix.core.listener

interface VideoPlayEventCallback {
    fun onPlaylistLoaded()
    fun onFirstVideoChunkLoaded()
}
