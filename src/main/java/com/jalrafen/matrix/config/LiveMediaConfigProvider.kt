/*
 * Supplies ExoPlayer components and exposes default clock-sync and drift settings as static
 * getters. Track selection is adaptive inside the hardware-accelerated wrapper, loading keeps 20
 * to 50 seconds of buffer but may start playback at once, and the bandwidth meter starts from
 * fixed per-network estimates. Every interface method is final, so a subclass can add members but
 * cannot change these components.
 */
package com.jalrafen.matrix.config

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.jalrafen.matrix.core.trackselector.HardwareAcceleratedTrackSelector

@Suppress("MemberVisibilityCanPrivate")
open class LiveMediaConfigProvider : IConfigProvider {

    companion object {
        @JvmStatic
        val defaultDriftThresholdMs: Long
            get() = DEFAULT_DRIFT_THRESHOLD_MS

        @JvmStatic
        val defaultDriftCorrectionTimerMs: Long
            get() = DEFAULT_DRIFT_CORRECTION_TIMER_MS

        @JvmStatic
        val defaultClockSyncTimerMs: Long
            get() = DEFAULT_CLOCK_SYNC_TIMER_MS

        @JvmStatic
        val defaultShouldPlayVideoNoClockSync: Boolean
            get() = DEFAULT_SHOULD_PLAY_VIDEO_NO_CLOCK_SYNC

        @JvmStatic
        val defaultShouldAutoCorrectDrift: Boolean
            get() = DEFAULT_SHOULD_AUTO_CORRECT_DRIFT

        /**
         * Values marked MS are milliseconds: 5000 is 5 s, 3000 is 3 s and 60000 is one minute.
         */
        private const val DEFAULT_DRIFT_THRESHOLD_MS = 5000L
        private const val DEFAULT_DRIFT_CORRECTION_TIMER_MS = 3000L
        private const val DEFAULT_CLOCK_SYNC_TIMER_MS = 60000L
        private const val DEFAULT_SHOULD_PLAY_VIDEO_NO_CLOCK_SYNC = true
        private const val DEFAULT_SHOULD_AUTO_CORRECT_DRIFT = false
    }


    /**
     * Uses the default adaptive selection factory, wrapped in the hardware-accelerated selector.
     */
    final override fun createTrackSelector(context: Context): HardwareAcceleratedTrackSelector {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        return HardwareAcceleratedTrackSelector(trackSelectionFactory)

    }

    final override fun createLoadControl(context: Context): LoadControl {
        val builder = DefaultLoadControl.Builder()
        // Arguments are min buffer, max buffer, buffer for playback and buffer after rebuffer; the
        // two zeros let playback begin or resume with any data buffered.
        builder.setBufferDurationsMs(20000, 50000, 0, 0)
        return builder.createDefaultLoadControl()
    }


    final override fun createRenderersFactory(context: Context): DefaultRenderersFactory {
        return DefaultRenderersFactory(context)
    }

    final override fun createBandwidthMeter(context: Context): DefaultBandwidthMeter {
        val builder = DefaultBandwidthMeter.Builder(context)
        // Per-network starting bitrate estimates are set on the builder before build, so they
        // apply from the first load.
        // Initial bitrate estimates per network type
        builder.setInitialBitrateEstimate(C.NETWORK_TYPE_WIFI, 256000L)
        // Estimates are in bits per second, so WiFi and 4G both start at 256 kbit/s and 2G at 64
        // kbit/s.
        builder.setInitialBitrateEstimate(C.NETWORK_TYPE_4G, 256000L)
        builder.setInitialBitrateEstimate(C.NETWORK_TYPE_3G, 128000L)
        builder.setInitialBitrateEstimate(C.NETWORK_TYPE_2G, 64000L)
        // The sliding window weight is set before build so that the built meter uses it.
        builder.setSlidingWindowMaxWeight(200)
        return builder.build()
    }

    /**
     * Both lifecycle hooks do nothing, since the provider keeps no state between calls.
     */
    final override fun initialize(context: Context) {
    }

    final override fun release(context: Context) {

    }

}
