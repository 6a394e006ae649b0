/*
 * Controller for live streams built on the live_video_info layout. It adds a full-screen icon that
 * starts hidden and is switched on through setFullScreenEnabled. Its timer shows the second value
 * that onProgress passes to getDisplayedPosition, not a difference. After the standard icon
 * updates, each playback state is forwarded to the attached view's player.
 */
package com.jalrafen.matrix.core.playercontroller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalrafen.matrix.R;
import com.jalrafen.matrix.core.view.LiveVideoView;

public class LiveVideoPlayerController<T extends LiveVideoView> extends DefaultVideoPlayerController<T> {
    public ImageView fullScreenIcon;

    public LiveVideoPlayerController(@NonNull Context context) {
        super(R.layout.live_video_info, context);
    }

    @Override public final void initViews() {
        // Runs from the superclass constructor, so the icon is looked up before any other method
        // of this class can run.
        fullScreenIcon = view.findViewById(R.id.video_fullscreen);
        fullScreenIcon.setVisibility(View.INVISIBLE);
    }

    @Override public final long getDisplayedPosition(long playbackPosition, long duration) {
        // onProgress passes the position in this place.
        return duration; // show total playing duration
    }

    @Override public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // Forwarded only when a view with a player is attached.
        if (videoView != null && videoView.getPlayer() != null)
            videoView.getPlayer().notifyDriftCorrected(playbackState);
    }

    public final void setFullScreenEnabled(boolean enabled) {
        if (fullScreenIcon != null) {
            // Enabling installs the click listener and shows the icon. Disabling hides the icon
            // and removes the listener so clicks do nothing.
            if (enabled) {
                fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (videoView != null)
                            videoView.getVideoPlayerFullScreenListener();
                    }
                });
                fullScreenIcon.setVisibility(View.VISIBLE);
            } else {
                fullScreenIcon.setVisibility(View.INVISIBLE);
                fullScreenIcon.setOnClickListener(null);
            }
        }
    }
}
