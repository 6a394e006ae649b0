/*
 * Reads live-video options from a React Native prop map, on top of the base video prop fields.
 * Each flag is true only when its key is present and set to true. The drift threshold falls back
 * to 5000 ms when its key is absent.
 */
package com.jalrafen.matrix.react.model

import android.util.DisplayMetrics
import com.facebook.react.bridge.ReadableMap

class LiveVideoDataProp(readableMap: ReadableMap, metrics: DisplayMetrics?): VideoDataProp(readableMap, metrics) {
    private val SHOW_SEEK_BAR = "showSeekBar"
    private val ALLOW_SEEK = "allowSeek"
    private val VIDEO_DRIFT_THRESHOLD = "driftThresholdMs"
    private val SHOULD_AUTOCORRECT_DRIFT = "shouldAutoCorrectDrift"
    private val PLAY_IN_LOOP = "playInLoop"
    private val SHOW_FULL_SCREEN_BUTTON = "enableFullScreenButton"
    private val SHOW_VIDEO_QUALITY_OPTION = "showVideoQualityOption"
    private val SHOW_SEEK_TO_LIVE = "showSeekToLive"

    /**
     * Of these fields, only showFullScreenButton can be read from outside the class.
     */
    private var showSeekBar: Boolean
    private var allowSeek: Boolean
    /**
     * The initial 0 is always overwritten in init.
     */
    private var videoDriftThreshold = 0
    private var shouldAutoCorrectDrift: Boolean
    private var playInLoop: Boolean
    var showFullScreenButton: Boolean
        private set
    private var showVideoQualityOption: Boolean
    private var showSeekToLive: Boolean


    init {
        // The && short-circuits, so getBoolean runs only for keys that are present.
        showSeekBar = readableMap.hasKey(SHOW_SEEK_BAR) && readableMap.getBoolean(SHOW_SEEK_BAR)
        allowSeek = readableMap.hasKey(ALLOW_SEEK) && readableMap.getBoolean(ALLOW_SEEK)
        shouldAutoCorrectDrift = readableMap.hasKey(SHOULD_AUTOCORRECT_DRIFT) &&
                readableMap.getBoolean(SHOULD_AUTOCORRECT_DRIFT)
        playInLoop = readableMap.hasKey(PLAY_IN_LOOP) && readableMap.getBoolean(PLAY_IN_LOOP)
        showFullScreenButton = readableMap.hasKey(SHOW_FULL_SCREEN_BUTTON) &&
                readableMap.getBoolean(SHOW_FULL_SCREEN_BUTTON)
        showVideoQualityOption = readableMap.hasKey(SHOW_VIDEO_QUALITY_OPTION) &&
                readableMap.getBoolean(SHOW_VIDEO_QUALITY_OPTION)
        showSeekToLive = readableMap.hasKey(SHOW_SEEK_TO_LIVE) && readableMap.getBoolean(SHOW_SEEK_TO_LIVE)
        if (readableMap.hasKey(VIDEO_DRIFT_THRESHOLD)) {
            // A value that is present is used as given, even if it is zero or negative.
            videoDriftThreshold = readableMap.getInt(VIDEO_DRIFT_THRESHOLD)
        } else videoDriftThreshold = 5000
    }
}
