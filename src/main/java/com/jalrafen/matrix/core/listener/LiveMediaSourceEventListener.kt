/*
 * Turns completed media loads into two signals for a VideoPlayEventCallback. A load whose URI's
 * last path segment ends with Constants.M3U8_FILE_SUFFIX triggers onPlaylistLoaded every time. The
 * first load ending with Constants.TS_FILE_SUFFIX triggers onFirstVideoChunkLoaded. Every other
 * listener callback does nothing. LiveVideoPlayer builds a new instance on each prepare, so the
 * first-chunk flag starts over for each media source.
 */
package com.jalrafen.matrix.core.listener

import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.jalrafen.matrix.utils.Constants
import java.io.IOException

class LiveMediaSourceEventListener(private val videoPlayEventCallback: VideoPlayEventCallback) : MediaSourceEventListener {
    /**
     * Set once the first chunk is reported and never cleared, so later chunk loads on this
     * instance are ignored.
     */
    @Volatile
    private var firstVideoChunkLoadComplete = false

    /**
     * Returns false for a null info, a null URI or a URI without path segments. The query string
     * is not part of the last path segment, and endsWith is case-sensitive.
     */
    private fun LoadEventInfo?.matchesLastPathSegment(str: String): Boolean {
        return this?.uri?.lastPathSegment?.endsWith(str) ?: false
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) = Unit

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) = Unit

    fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId) =
        Unit

    fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) =
        Unit

    fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId) =
        Unit

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) = Unit

    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mediaLoadData: MediaLoadData
    ) = Unit

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // The playlist branch is tested first, so a playlist load can never count as the first
        // chunk. Once the flag is set, only playlist loads still produce a callback.
        when {
            loadEventInfo.matchesLastPathSegment(Constants.M3U8_FILE_SUFFIX) -> videoPlayEventCallback.onPlaylistLoaded()
            !firstVideoChunkLoadComplete -> {
                // Loads that match neither suffix leave the flag false, so the next matching chunk
                // can still be the first.
                if (loadEventInfo.matchesLastPathSegment(Constants.TS_FILE_SUFFIX)) {
                    firstVideoChunkLoadComplete = true
                    videoPlayEventCallback.onFirstVideoChunkLoaded()
                }
            }
            else -> Unit
        }
    }

    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) = Unit

}
