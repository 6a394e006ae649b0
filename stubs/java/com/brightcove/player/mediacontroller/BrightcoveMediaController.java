/*
 * Stand-in for com.brightcove.player.mediacontroller.BrightcoveMediaController of the Brightcove
 * Player SDK, which the registry does not serve: inflates the given controller layout into the
 * video view, where the app finds its buttons.
 */
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

public class BrightcoveMediaController {

    private boolean hideControllerEnable = true;

    public BrightcoveMediaController(BrightcoveExoPlayerVideoView videoView, int layoutId) {
        LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, true);
    }

    /** Whether the controls hide by themselves after a while; they stay shown here either way. */
    public void setHideControllerEnable(boolean hideControllerEnable) {
        this.hideControllerEnable = hideControllerEnable;
    }
}
