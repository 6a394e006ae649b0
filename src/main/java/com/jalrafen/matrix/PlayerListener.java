package com.jalrafen.matrix;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Adds playback-ended, play-state and mute callbacks to ExoPlayer analytics events.
 */
public interface PlayerListener extends AnalyticsListener {
    default void onPlaybackEnded() {
    }

    default void onPlayingStateChanged(boolean isAutoPlayable) {
    }

    void onMuteChanged(boolean mute);
}
