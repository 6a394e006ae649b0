/*
 * The app's player view (its callers import it from ExoPlayer's ui package): ExoPlayer 2.14's
 * PlayerView plus the player-holder members the app's video views (matrix VideoView,
 * LazyLoadingVideoView) use and override.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.Player;

public class MatrixPlayerView extends PlayerView {

    public MatrixPlayerView(Context context) {
        super(context);
    }

    public MatrixPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Passed on to the player shown, if any. */
    public void setPlayWhenReady(boolean playWhenReady) {
        Player player = getPlayer();
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /** The view lets go of its player; the player itself is not released. */
    public void releasePlayer() {
        setPlayer(null);
    }

    /** Called once the player given to the view is prepared (err: it failed). */
    public void onPlayerPrepared(boolean err) {
    }

    /** Called when the view is to stop using its player for now. */
    public void suspendPlayer() {
    }

    /** Whether a player is shown while the view is in a window. */
    public boolean isPlayerAttachedToWindow() {
        return getPlayer() != null && isAttachedToWindow();
    }

    /** Called when the controller shows its thumbnail over the video. */
    public void onThumbnailShown() {
    }

    /** Called when the controller hides its thumbnail. */
    public void onThumbnailHidden() {
    }
}
