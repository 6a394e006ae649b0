/*
 * Stand-in for com.brightcove.player.display.ExoPlayerVideoDisplayComponent of the Brightcove
 * Player SDK, which the registry does not serve: the video view's player part. It keeps the load
 * control settings; no video reaches it here (see Catalog), so it never makes an ExoPlayer.
 */
package com.brightcove.player.display;

import com.brightcove.player.config.LoadControlConfig;
import com.google.android.exoplayer2.ExoPlayer;

public class ExoPlayerVideoDisplayComponent {

    private LoadControlConfig loadControlConfig;
    private ExoPlayer exoPlayer;

    public void setLoadControlConfig(LoadControlConfig loadControlConfig) {
        this.loadControlConfig = loadControlConfig;
    }

    /** The player, or null while no video is playing. */
    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }
}
