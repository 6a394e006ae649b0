/*
 * Extends VideoPlayer for live playback and keeps the play position in line with a clock taken
 * from ClockSyncManager. prepare attaches a LiveMediaSourceEventListener. Its playlist and
 * first-chunk callbacks set videoStartElapsedRealTimeMs, the elapsed-realtime instant that matches
 * position zero. onClockSynced finishes that step when a window start arrived before any sync.
 * DriftCorrectionRunnable runs on the handler and repeats every driftCorrectionTimerMs while
 * playing. It seeks forward when playback trails the expected position by more than
 * driftThresholdMs, and notifyDriftCorrected then reports to the registered
 * MediaDriftCorrectionListeners. Group activation can wait for the first clock sync.
 */
package com.jalrafen.matrix.core.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.jalrafen.matrix.clockSync.ClockSyncListener
import com.jalrafen.matrix.clockSync.ClockSyncManager
import com.jalrafen.matrix.clockSync.model.ClockSyncInfo
import com.jalrafen.matrix.core.listener.LiveMediaSourceEventListener
import com.jalrafen.matrix.core.listener.MediaDriftCorrectionListener
import com.jalrafen.matrix.core.listener.VideoPlayEventCallback
import com.jalrafen.matrix.grouping.PlayerGroupManager
import com.jalrafen.matrix.utils.Utils
import java.util.concurrent.CopyOnWriteArraySet

class LiveVideoPlayer(
    context: Context,
    grouper: PlayerGroupManager?,
    renderersFactory: RenderersFactory,
    trackSelector: TrackSelector,
    loadControl: LoadControl,
    private var bandwidthMeter: BandwidthMeter,
    drmSessionManager: DrmSessionManager?,
    looper: Looper,
    var shouldAutoCorrectDrift: Boolean,
    var driftThresholdMs: Long,
    val driftCorrectionTimerMs: Long,
    val clockSyncTimerMs: Long,
    val shouldPlayVideoWhenNoClockSync: Boolean
) : VideoPlayer(
    context,
    grouper,
    renderersFactory,
    trackSelector,
    loadControl,
    bandwidthMeter,
    drmSessionManager,
    looper
), VideoPlayEventCallback, ClockSyncListener {

    /**
     * The no-argument Handler binds to the looper of the constructing thread. Every post,
     * including the media-source callbacks, runs there.
     */
    private val handler = Handler()

    /**
     * Sentinel for "not set". Both time fields below return to it on release.
     */
    private val DEFAULT_REAL_TIME_MS = Long.MIN_VALUE
    /**
     * Total seek distance added since the last notifyDriftCorrected. Zero marks the start of a new
     * batch of corrections.
     */
    private var driftCorrectedMs: Long = 0
    private var videoStartElapsedRealTimeMs = DEFAULT_REAL_TIME_MS
    /**
     * Window start kept until a clock sync is available to convert it. It is cleared once it has
     * been turned into videoStartElapsedRealTimeMs.
     */
    private var videoWindowStartTimeMs = DEFAULT_REAL_TIME_MS
    private var clockSyncManager: ClockSyncManager? = null
    private val driftCorrectionRunnable = DriftCorrectionRunnable()
    private var liveMediaSourceEventListener: LiveMediaSourceEventListener? = null
    private var mediaSource: MediaSource? = null
    /**
     * Taken at the first correction of a batch. notifyDriftCorrected only tells listeners when
     * this is non-null.
     */
    private var lastKnownMediaFormat: Format? = null
    private var lastKnownBitrate: Long? = null
    private var driftCorrectionListenerSet: CopyOnWriteArraySet<MediaDriftCorrectionListener>? =
        null
    /**
     * True when activateInGroup found no sync result. onClockSynced then completes the activation.
     */
    @Volatile
    private var activationPendingClockSync = false

    /**
     * Corrects forward only: playback ahead of the expected position is left alone. While the
     * start instant is unset, the expected position is 0, so no seek happens. Example with
     * threshold 500: expected 10_000 and position 9_300 gives 10_000 > 9_800, so driftCorrectedMs
     * grows by 700 and the player seeks to 10_000.
     */
    inner class DriftCorrectionRunnable : Runnable {
        override fun run() {
            val elapsedSinceVideoStartMs = elapsedSinceVideoStartMs()
            val nowMs = currentPosition

            //Seek should happen accumulatively based on earlier drift corrected value
            if (elapsedSinceVideoStartMs > nowMs + driftThresholdMs) {
                if (driftCorrectedMs == 0L) {
                    lastKnownMediaFormat = videoFormat
                    lastKnownBitrate = bandwidthMeter.bitrateEstimate
                }
                driftCorrectedMs += (elapsedSinceVideoStartMs - currentPosition)
                seekTo(elapsedSinceVideoStartMs)
            }
            // The timer chain stops when paused or when auto-correct is off. It resumes through
            // scheduleDriftCorrection or a fresh post from the sync paths.
            if (shouldAutoCorrectDrift && isPlaying) {
                scheduleDriftCorrection()
            }
        }
    }

    override fun activateInGroup() {
        if (shouldAutoCorrectDrift) {
            // Keeps an existing manager, so repeated activation doesn't request a second one.
            clockSyncManager = (clockSyncManager
                ?: ClockSyncManager.getInstance(clockSyncTimerMs))
            clockSyncManager?.startSync(this)
            scheduleDriftCorrection()
        }

        // Cleared first so the when below alone decides whether activation is deferred.
        activationPendingClockSync = false
        when {
            // Without this flag, playback starts once a sync result exists; with
            // shouldAutoCorrectDrift off the manager is null, so it never starts here.
            shouldPlayVideoWhenNoClockSync -> super.activateInGroup()
            clockSyncManager != null && clockSyncManager?.getClockSyncInfo() != null -> {
                super.activateInGroup()
            }
            else -> activationPendingClockSync = true
        }
    }

    /**
     * Joining a group stops the sync schedule and the drift timer, and drops any deferred
     * activation so a late sync can't activate the player.
     */
    override fun addToGroup() {
        super.addToGroup()
        activationPendingClockSync = false
        clockSyncManager?.cancelScheduledSync()
        cancelDriftCorrection()
    }

    /**
     * Order matters: the flag is cleared and the timer cancelled before the manager is shut down,
     * so no queued work restarts activation. Resetting both times to the sentinel makes
     * elapsedSinceVideoStartMs return 0 afterwards, and setting shouldAutoCorrectDrift to false
     * turns scheduleDriftCorrection into a no-op.
     */
    override fun release() {
        super.release()
        activationPendingClockSync = false
        cancelDriftCorrection()
        clockSyncManager?.shutdown()
        clockSyncManager = null
        // Locks the same monitor as the @Synchronized listener add and remove methods.
        synchronized(this) {
            driftCorrectionListenerSet?.clear()
        }
        liveMediaSourceEventListener?.apply { mediaSource?.removeEventListener(this) }
        mediaSource = null
        shouldAutoCorrectDrift = false
        videoStartElapsedRealTimeMs = DEFAULT_REAL_TIME_MS
        videoWindowStartTimeMs = DEFAULT_REAL_TIME_MS
    }

    /**
     * The window start is stored before the sync check, so without sync info it waits for
     * onClockSynced. Example: synced time 1_000_000 at elapsed 50_000, now elapsed 52_000, gives
     * nowInVideoMs 1_002_000. A window start of 990_000 puts playback 12_000 into the window, so
     * the start instant becomes 52_000 − 12_000 = 40_000.
     */
    fun syncVideoStartTime(videoWindowStartTimeMs: Long) {
        this.videoWindowStartTimeMs = videoWindowStartTimeMs
        val clockSyncInfo = clockSyncManager?.getClockSyncInfo()
        val clockSyncElapsedRealTime = clockSyncInfo?.clockSyncElapsedRealTime
        val serverTimeResponse = clockSyncInfo?.serverTimeResponse?.localTime
        if (serverTimeResponse != null && clockSyncElapsedRealTime != null) {
            val nowInVideoMs = serverTimeResponse + (SystemClock.elapsedRealtime() - clockSyncElapsedRealTime)
            videoStartElapsedRealTimeMs =
                SystemClock.elapsedRealtime() - (nowInVideoMs - videoWindowStartTimeMs)
            this.videoWindowStartTimeMs = DEFAULT_REAL_TIME_MS
        }
    }

    /**
     * Expected play position. It is 0 until either a sync result or the first chunk sets the start
     * instant.
     */
    fun elapsedSinceVideoStartMs(): Long {
        return when (videoStartElapsedRealTimeMs) {
            DEFAULT_REAL_TIME_MS -> 0
            else -> SystemClock.elapsedRealtime() - videoStartElapsedRealTimeMs
        }
    }

    @Synchronized
    override fun addAnalyticsListener(listener: AnalyticsListener) {
        super.addAnalyticsListener(listener)
        if (listener is MediaDriftCorrectionListener) {
            // The set is created on first use. removeAnalyticsListener and release can find it
            // still null.
            if (driftCorrectionListenerSet == null) {
                driftCorrectionListenerSet = CopyOnWriteArraySet()
            }
            driftCorrectionListenerSet?.add(listener)
        }
    }

    @Synchronized
    override fun removeAnalyticsListener(listener: AnalyticsListener) {
        super.removeAnalyticsListener(listener)
        driftCorrectionListenerSet?.remove(listener)
    }

    /**
     * Runs on each playlist load, on the handler thread. It checks that the current window index
     * is inside the timeline before reading the window. Requiring windowStartTimeMs > 0 leaves out
     * C.TIME_UNSET, which is negative. The immediate post adds a correction check beside the timed
     * one.
     */
    override fun onPlaylistLoaded() {
        if (!shouldAutoCorrectDrift) return
        val timeline = Timeline.Window()
        if (currentWindowIndex > C.INDEX_UNSET && currentTimeline.windowCount > currentWindowIndex) {
            currentTimeline.getWindow(currentWindowIndex, timeline)
            val windowStartTimeMs = timeline.windowStartTimeMs
            if (windowStartTimeMs > 0) {
                syncVideoStartTime(windowStartTimeMs)
                handler.post(driftCorrectionRunnable)
            }
        }
    }

    override fun getPlayerType(): Int = 2

    /**
     * Fallback start: treats the moment the first chunk arrives as position zero. It is ignored if
     * a sync-based start is already set.
     */
    override fun onFirstVideoChunkLoaded() {
        if (videoStartElapsedRealTimeMs == DEFAULT_REAL_TIME_MS)
            videoStartElapsedRealTimeMs = SystemClock.elapsedRealtime()
    }

    override fun onClockSynced(clockSyncInfo: ClockSyncInfo) {
        // The activation is posted so it runs on the handler thread. The flag is checked again
        // inside the post because addToGroup, release or activateInGroup may clear it before the
        // post runs.
        if (activationPendingClockSync) {
            handler.post {
                if (activationPendingClockSync) {
                    activationPendingClockSync = false
                    super.activateInGroup()
                }
            }
        }
        // Completes a start-time conversion that onPlaylistLoaded had to defer for lack of sync
        // info, then checks drift at once.
        if (videoWindowStartTimeMs != DEFAULT_REAL_TIME_MS) {
            syncVideoStartTime(videoWindowStartTimeMs)
            videoWindowStartTimeMs = DEFAULT_REAL_TIME_MS
            handler.post(driftCorrectionRunnable)
        }
    }

    /**
     * The caller passes the current playback state. Listeners hear about a correction only once
     * the player is READY after the seek. driftCorrectedMs is reset even when no format was
     * recorded, which starts a new batch.
     */
    fun notifyDriftCorrected(playbackState: Int) {
        if ((driftCorrectedMs != 0L) && (playbackState == Player.STATE_READY)) {
            lastKnownMediaFormat?.apply {
                val bitrateEstimate = bandwidthMeter.bitrateEstimate
                val bandwidthString =
                    Utils.getStringForNetworkBandwidthLog(this)
                val format = videoFormat
                val bitrateString = format?.let { Utils.getStringForNetworkBandwidthLog(it) }
                driftCorrectionListenerSet?.forEach { it.onDriftCorrection() }
            }
            driftCorrectedMs = 0
        }
    }

    @Synchronized
    fun scheduleDriftCorrection() {
        // removeCallbacks drops every queued run, so at most one delayed run is ever pending.
        cancelDriftCorrection()
        if (shouldAutoCorrectDrift) {
            handler.postDelayed(driftCorrectionRunnable, driftCorrectionTimerMs)
        }
    }

    @Synchronized
    fun cancelDriftCorrection() {
        handler.removeCallbacks(driftCorrectionRunnable)
    }

    /**
     * The old listener is removed from the old source before the new one is created, so a stale
     * source can't fire callbacks. A fresh listener resets the first-chunk flag. It is attached
     * before super.prepare so the first loads are seen, and its callbacks arrive on the handler.
     */
    override fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
        liveMediaSourceEventListener?.let { this.mediaSource?.removeEventListener(it) }
        this.mediaSource = mediaSource
        liveMediaSourceEventListener = LiveMediaSourceEventListener(this)
        mediaSource.addEventListener(handler, liveMediaSourceEventListener!!)
        super.prepare(mediaSource, resetPosition, resetState)
    }
}
