/*
 * Wraps an ExoPlayer and a PlayerView that fills this frame. setVideoSrc loads and prepares a URL,
 * and the modifier setters change play or pause, repeat and volume. The paused field records the
 * requested state, so onHostResume can restore it after onHostPause stopped playback. The
 * lifecycle methods run only once this view is added as an observer to a Lifecycle, and after
 * release() the player is null, so every method becomes a no-op.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays one video from a URL. It follows the host's lifecycle: playback stops while the host is
 * paused and resumes afterwards unless the player was paused on purpose.
 */
public class RNVideoPlayer extends FrameLayout implements LifecycleObserver {

    private final PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean paused;

    public RNVideoPlayer(Context context) {
        super(context);
        player = new SimpleExoPlayer.Builder(context).build();
        playerView = new PlayerView(context);
        playerView.setPlayer(player);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setVideoSrc(Context context, RNVideoPlayer videoPlayer, String url) {
        // After release() there is no player, so the source is dropped.
        if (videoPlayer.player == null) {
            return;
        }
        videoPlayer.player.setMediaItem(MediaItem.fromUri(url));
        // Preparing only loads the media; playback begins when playWhenReady is true, which
        // setPausedModifier(false) or onHostResume sets.
        videoPlayer.player.prepare();
    }

    public final void setPausedModifier(boolean paused) {
        // The flag is stored even when the player is gone.
        this.paused = paused;
        if (player != null) {
            player.setPlayWhenReady(!paused);
        }
    }

    public final void setRepeatModifier(boolean repeat) {
        if (player != null) {
            player.setRepeatMode(repeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    public final void setMutedModifier(boolean muted) {
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    public final void release() {
        if (player != null) {
            // The view is detached from the player before it is released; setting player to null
            // makes later release calls do nothing.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onHostPause() {
        // Leaves paused untouched, so that resuming can tell a host pause apart from a requested
        // one.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onHostResume() {
        if (player != null) {
            player.setPlayWhenReady(!paused);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onHostDestroy() {
        release();
    }
}
