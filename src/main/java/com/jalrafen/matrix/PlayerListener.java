package com.jalrafen.matrix;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Adds playback-ended and play-state callbacks to ExoPlayer analytics events.
 */
public interface PlayerListener extends AnalyticsListener {
    void onPlaybackEnded();
    void onPlayingStateChanged(boolean isAutoPlayable);
}
