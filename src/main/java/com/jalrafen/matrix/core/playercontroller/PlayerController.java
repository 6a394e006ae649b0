/*
 * Callbacks and queries a VideoView uses to drive its controls overlay: error, volume, state,
 * visibility and detach events, plus view and thumbnail binding. It also inherits progress updates
 * from VideoView.PlayProgressListener.
 */
package com.jalrafen.matrix.core.playercontroller;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.jalrafen.matrix.core.view.VideoView;

public interface PlayerController<T extends VideoView> extends VideoView.PlayProgressListener {
    void onPlayerError(ExoPlaybackException error);

    void onVolumeChanged(float volume);

    void setVideoView(T videoView);

    void setThumbnail(String url);

    void onDetached();

    boolean isTimerEnabled();

    void onVisibilityChanged(boolean isVisible);

    View getView();

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    boolean isPlayIconEnabled();
}
