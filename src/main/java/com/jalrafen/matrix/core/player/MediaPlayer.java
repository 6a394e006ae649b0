/*
 * ExoPlayer subclass that can coordinate play and pause with other players through an optional
 * PlayerGroupManager. Each player hands the manager one PlayerGroupManager.Player callback,
 * created on first use, and asks it to play or pause that callback under the current groupIndex.
 * With no manager, the same requests act on the player directly. release detaches from the group
 * before ExoPlayer itself is released, and subclasses supply a type code through getPlayerType.
 */
package com.jalrafen.matrix.core.player;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.jalrafen.matrix.grouping.PlayerGroupManager;

public abstract class MediaPlayer extends SimpleExoPlayer {
    /**
     * Null when constructed without one or after detachFromGroup. Every group path then falls back
     * to direct control.
     */
    private PlayerGroupManager  playerGroupManager;
    /**
     * Built lazily by addToGroup or activateInGroup and then reused, so repeated calls pass the
     * manager the same object for this player.
     */
    private PlayerGroupManager.Player  videoGroupPlayer;
    private boolean             isInPool;

    /**
     * -1 until setGroupIndex is called. It is passed unchanged to the group manager.
     */
    public int groupIndex = -1;

    public MediaPlayer(@NonNull Context context, PlayerGroupManager playerGroupManager, @NonNull RenderersFactory renderersFactory,
                       @NonNull TrackSelector trackSelector, @NonNull LoadControl loadControl,
                       @NonNull BandwidthMeter bandwidthMeter,
                       DrmSessionManager drmSessionManager,
                       @NonNull Looper looper) {
        // DRM is set per media source in this ExoPlayer version, so drmSessionManager is not used
        // by the player.
        super(new SimpleExoPlayer.Builder(context, renderersFactory, trackSelector,
                new DefaultMediaSourceFactory(context), loadControl, bandwidthMeter,
                new AnalyticsCollector(Clock.DEFAULT)).setLooper(looper));
        this.playerGroupManager = playerGroupManager;
    }

    public final void setGroupIndex(int groupIndex) {
        // A player that is playing and moves to a different group which already has an active
        // player is paused first. For example, a player playing in group 2 that is set to group 3,
        // where group 3 is active, gets paused.
        if (playerGroupManager != null && this.groupIndex != groupIndex && isPlaying()
                && playerGroupManager.hasActivePlayer(groupIndex))
            setPlayWhenReady(false);

        this.groupIndex = groupIndex;
    }

    @Override
    public void release() {
        // Detaching first issues the pause while the group manager and the player are still
        // usable.
        detachFromGroup();

        super.release();
    }

    public void addToGroup()
    {
        if (playerGroupManager != null) {
            if (videoGroupPlayer == null) {
                videoGroupPlayer = new PlayerGroupManager.Player() {
                    @Override
                    public void pause() {
                        MediaPlayer.this.setPlayWhenReady(false);
                    }

                    @Override
                    public void play() {
                        // After a player error, the player is retried before playback starts.
                        if (MediaPlayer.this.getPlayerError() != null)
                            MediaPlayer.this.retry();

                        MediaPlayer.this.setPlayWhenReady(true);
                    }
                };
            }

            // The manager is asked only to pause this player in its group. With no manager, the
            // player pauses itself.
            playerGroupManager.pausePlayer(groupIndex, videoGroupPlayer);
        } else
            setPlayWhenReady(false);
    }

    public void detachFromGroup() {
        // Pauses through the manager while the references are still set. Clearing them first would
        // turn this into a direct setPlayWhenReady(false) that bypasses the manager.
        addToGroup();

        videoGroupPlayer = null;
        playerGroupManager = null;
    }

    public void activateInGroup() {
        if (playerGroupManager != null) {
            if (videoGroupPlayer == null) {
                videoGroupPlayer = new PlayerGroupManager.Player() {
                    @Override
                    public void pause() {
                        MediaPlayer.this.setPlayWhenReady(false);
                    }

                    @Override
                    public void play() {
                        if (MediaPlayer.this.getPlayerError() != null)
                            MediaPlayer.this.retry();

                        MediaPlayer.this.setPlayWhenReady(true);
                    }
                };
            }

            // The callback's play() retries after a player error before setting playWhenReady.
            playerGroupManager.playPlayer(groupIndex, videoGroupPlayer);
        }
        else {
            // With no group, a player in an error state is retried first so that playWhenReady can
            // restart playback.
            if (getPlayerError() != null)
                retry();

            setPlayWhenReady(true);
        }
    }

    public abstract int getPlayerType();

    /**
     * Plain flag; this class stores and returns it but never reads it for playback.
     */
    public final boolean isInPool() {
        return isInPool;
    }

    public final void setInPool(boolean inPool) {
        isInPool = inPool;
    }

}
