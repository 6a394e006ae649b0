/*
 * A RelativeLayout that fills itself with a Brightcove ExoPlayer video view, fixes buffering at 6
 * seconds, and fetches one video by reference id through a Catalog, adding it to the player when
 * found. A mute button from the custom media-controller layout flips the volume, and setMute keeps
 * the chosen level in the volume field and emits it as a setVolume event. Each didSetVideo event
 * mutes the player. releasePlayer frees the underlying ExoPlayer.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brightcove.player.config.AllocatorConfig;
import com.brightcove.player.config.LoadControlConfig;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.FullScreenPDPImagesActivity;

import java.util.HashMap;
import java.util.Map;

public class BrightcovePlayerView extends RelativeLayout {

    public BrightcoveExoPlayerVideoView videoView;
    /**
     * The same value is used as both the minimum and maximum buffer, so the player aims to hold
     * 6000 ms of media ahead.
     */
    private static final int FIRST_BUFFER_SIZE_IN_MS = 6000;
    private ExoPlayerVideoDisplayComponent dc;
    /**
     * This is the last level set through setMute, and the mute button reads it. It starts at 0.0
     * until setMute runs.
     */
    private float volume;
    private Context mContext;

    public BrightcovePlayerView(final FullScreenPDPImagesActivity hostActivity, String referenceId) {
        super(hostActivity);
        mContext = hostActivity;

        // Create a video view
        videoView = new BrightcoveExoPlayerVideoView(mContext);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        addView(videoView);
        videoView.finishInitialization();

        AllocatorConfig allocatorConfig = new AllocatorConfig.Builder().build();
        LoadControlConfig loadControlConfig = new LoadControlConfig.Builder().setAllocatorConfig(allocatorConfig)
                .setMinBufferMs(FIRST_BUFFER_SIZE_IN_MS)
                .setMaxBufferMs(FIRST_BUFFER_SIZE_IN_MS)
                .build();

        // The cast throws ClassCastException unless the view's display is an
        // ExoPlayerVideoDisplayComponent. releasePlayer also uses this reference.
        dc = (ExoPlayerVideoDisplayComponent) videoView.getVideoDisplay();
        dc.setLoadControlConfig(loadControlConfig);

        BrightcoveMediaController mediaController = new BrightcoveMediaController(videoView, R.layout.brightcove_media_controller);
        // Controller hiding is turned off, so its controls, including the mute button, stay on
        // screen.
        mediaController.setHideControllerEnable(false);
        videoView.setMediaController(mediaController);

        // The button comes from R.layout.brightcove_media_controller, so it can only be found
        // after the controller is set. If the layout lacks video_mute, button is null and the next
        // line throws.
        final Button button = videoView.findViewById(R.id.video_mute);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float currentVolume = BrightcovePlayerView.this.volume;
                // The click branches on the stored volume, not the player's actual state. At 0 it
                // unmutes, and at any other value it mutes, setting the icon to match the new
                // state.
                if (currentVolume == 0) {
                    button.setBackground(mContext.getResources().getDrawable(R.drawable.ic_video_unmuted));
                    setMute(false);
                } else {
                    button.setBackground(mContext.getResources().getDrawable(R.drawable.ic_video_muted));
                    setMute(true);
                }
            }
        });

        final EventEmitter eventEmitter = videoView.getEventEmitter();

        // This mutes every time a video is set, which also resets the volume to 0. The button's
        // icon is not changed here.
        eventEmitter.on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                setMute(true);
            }
        });

        Catalog catalog = new Catalog(eventEmitter, "YOUR_BRIGHTCOVE_ACCOUNT_ID", "YOUR_BRIGHTCOVE_POLICY_KEY");
        // The lookup completes through the callback. onVideo adds the found video to the player.
        catalog.findVideoByReferenceID(referenceId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                videoView.add(video);
            }
        });
    }

    public void setMute(boolean mute) {
        // Muting sets 0.0 and unmuting sets 100.0. The float is autoboxed as a Float in the event
        // properties.
        volume = (mute) ? 0.0f : 100.0f;
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("volume", volume);
        videoView.getEventEmitter().emit("setVolume", properties);
    }

    public final void releasePlayer() {
        // Release is skipped when the display has no ExoPlayer.
        if (dc.getExoPlayer() != null) {
            dc.getExoPlayer().release();
        }
    }

}
