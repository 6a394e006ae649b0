/*
 * Supplies ExoPlayer components mostly from library defaults; the exception is load control, a
 * VideoLoadController created after the cache manager singleton is obtained. As in the live
 * provider, every interface method is final and the lifecycle hooks are empty.
 */
package com.jalrafen.matrix.config

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.jalrafen.matrix.cache.DefaultCacheManager
import com.jalrafen.matrix.core.loadcontroller.VideoLoadController
import com.jalrafen.matrix.core.trackselector.HardwareAcceleratedTrackSelector

open class VideoConfigProvider : IConfigProvider {

    final override fun createTrackSelector(context: Context): HardwareAcceleratedTrackSelector {
        return HardwareAcceleratedTrackSelector()
    }

    final override fun createLoadControl(context: Context): LoadControl {
        // Make sure the cache manager exists before loading starts
        DefaultCacheManager.getInstance(context)
        return VideoLoadController()
    }

    final override fun createRenderersFactory(context: Context): DefaultRenderersFactory {
        return DefaultRenderersFactory(context)
    }

    final override fun createBandwidthMeter(context: Context): DefaultBandwidthMeter {
        return DefaultBandwidthMeter.Builder(context).build()
    }

    final override fun initialize(context: Context) {
    }

    final override fun release(context: Context) {
    }
}
