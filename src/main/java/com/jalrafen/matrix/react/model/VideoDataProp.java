/*
 * Adds playback options for a video to the media item props. The parent constructor fills the
 * shared fields first, then each video key is read, with a fixed default when the key is absent.
 */
package com.jalrafen.matrix.react.model;

import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;

public class VideoDataProp extends MediaDataProp {

    private static final String PRIORITY = "priority";
    private static final String LOOP_COUNT_KEY = "loopCount";
    private static final String DISPLAY_CONTROL_KEY = "disableControls";
    private static final String SHOW_PLAY_BUTTON_KEY = "showPlayButton";
    private static final String DISABLE_VOLUME_CONTROL = "disableVolumeControl";
    private static final String AUDIO_URL = "audioUrl";
    private static final String HIDE_TIMER = "hideTimer";

    public int loopCount;
    public int priority;
    public boolean displayControls;
    public boolean showPlayButton;
    public boolean disableVolumeControl;
    public String audioUrl;
    public boolean hideTimer;

    public VideoDataProp(@NonNull ReadableMap readableMap, DisplayMetrics displayMetrics) {
        super(readableMap, displayMetrics);
        // Both flags are false unless the key is present and true.
        hideTimer = readableMap.hasKey(HIDE_TIMER) && readableMap.getBoolean(HIDE_TIMER);
        disableVolumeControl = readableMap.hasKey(DISABLE_VOLUME_CONTROL) && readableMap.getBoolean(DISABLE_VOLUME_CONTROL);
        // Defaults to true when the key is absent, and is otherwise the negation of the
        // "disableControls" value.
        displayControls = !readableMap.hasKey(DISPLAY_CONTROL_KEY) || !readableMap.getBoolean(DISPLAY_CONTROL_KEY);
        // Unlike the flags above, the play button is shown when the key is absent and is hidden
        // only by an explicit false.
        showPlayButton = !readableMap.hasKey(SHOW_PLAY_BUTTON_KEY) || readableMap.getBoolean(SHOW_PLAY_BUTTON_KEY);
        // Absent keys give a loop count of 1, a priority of 999 and no audio URL.
        loopCount = readableMap.hasKey(LOOP_COUNT_KEY) ? readableMap.getInt(LOOP_COUNT_KEY) : 1;
        priority = readableMap.hasKey(PRIORITY) ? readableMap.getInt(PRIORITY) : 999;
        audioUrl = readableMap.hasKey(AUDIO_URL) ? readableMap.getString(AUDIO_URL) : null;
    }

}
