/*
 * Stand-in for com.brightcove.player.view.BrightcoveExoPlayerVideoView of the Brightcove Player
 * SDK, which the registry does not serve: a frame holding the player's display component, its
 * event emitter and its media controller's views. Adding a video emits "didSetVideo"; start and
 * pause drive the display component's player when there is one.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final ExoPlayerVideoDisplayComponent videoDisplay = new ExoPlayerVideoDisplayComponent();
    private final List<Video> playlist = new ArrayList<>();
    private BrightcoveMediaController mediaController;

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    /** Nothing is left to set up once the view is made. */
    public void finishInitialization() {
    }

    public ExoPlayerVideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void start() {
        if (videoDisplay.getExoPlayer() != null) {
            videoDisplay.getExoPlayer().setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (videoDisplay.getExoPlayer() != null) {
            videoDisplay.getExoPlayer().setPlayWhenReady(false);
        }
    }

    public void add(Video video) {
        playlist.add(video);
        eventEmitter.emit("didSetVideo");
    }
}
