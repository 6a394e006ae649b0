/*
 * Contract through which callers obtain ExoPlayer building blocks, each created from a Context,
 * plus initialize and release hooks; both implementations shown leave those hooks empty.
 */
package com.jalrafen.matrix.config

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.jalrafen.matrix.core.trackselector.HardwareAcceleratedTrackSelector

interface IConfigProvider {
    fun initialize(context: Context)
    fun createTrackSelector(context: Context): HardwareAcceleratedTrackSelector
    fun createLoadControl(context: Context): LoadControl
    fun createRenderersFactory(context: Context): DefaultRenderersFactory
    fun createBandwidthMeter(context: Context): DefaultBandwidthMeter
    fun release(context: Context)
}
