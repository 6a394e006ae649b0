/*
 * Turns player and view callbacks into JavaScript events: each callback builds a WritableMap of
 * its values and sends it through the shared ReactEventEmitter to the view's tag. Positions and
 * durations are longs sent with putDouble, because WritableMap has no long setter. None of these
 * callbacks consults isListenerEnabled before emitting.
 */
package com.jalrafen.matrix.react.eventlisteners;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.jalrafen.matrix.PlayerListener;
import com.jalrafen.matrix.core.view.VideoView;
import com.jalrafen.matrix.react.ReactEventEmitter;

/**
 * A listener for both the player's analytics events and the view's progress ticks, which it sends
 * to JavaScript through the view's ReactEventEmitter as the events in Events.
 */
public class AnalyticsEventListener implements PlayerListener, VideoView.PlayProgressListener {

    /**
     * These are the five event names this listener emits, spelled exactly as in its emit calls.
     */
    public static final String[] Events = {"onPlayStateChanged", "onPlayProgress", "onMuteChanged", "onPlaybackEnded", "onPlayerError"};

    private final ReactEventEmitter emitter;

    public AnalyticsEventListener(ReactEventEmitter emitter) {
        this.emitter = emitter;
    }

    /** The player's state and position, under the event name JavaScript asked about (or the state change). */
    public void onPlayStateEvent(String eventName, int playerState, long position) {
        WritableMap map = Arguments.createMap();
        // A null name, as onPlaybackStateChanged passes, leaves the event key out, so JavaScript
        // sees only state and position.
        if (eventName != null) map.putString("event", eventName);
        map.putInt("state", playerState);
        map.putDouble("position", position);
        emitter.emit("onPlayStateChanged", map);
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        // The position comes from the player's EventTime at the moment of the change.
        onPlayStateEvent(null, state, eventTime.currentPlaybackPositionMs);
    }

    @Override
    public void onProgress(long duration, long position, long bufferedPosition, long programDateTimeMs) {
        WritableMap map = Arguments.createMap();
        map.putDouble("duration", duration);
        map.putDouble("position", position);
        map.putDouble("bufferedPosition", bufferedPosition);
        map.putDouble("programDateTimeMs", programDateTimeMs);
        emitter.emit("onPlayProgress", map);
    }

    @Override
    public void onMuteChanged(boolean mute) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("mute", mute);
        emitter.emit("onMuteChanged", map);
    }

    @Override
    public void onPlaybackEnded() {
        // Ending carries no values, so the event has an empty map.
        emitter.emit("onPlaybackEnded", Arguments.createMap());
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        WritableMap map = Arguments.createMap();
        // String.valueOf turns a null message into the text "null" instead of storing a null.
        map.putString("error", String.valueOf(error.getMessage()));
        emitter.emit("onPlayerError", map);
    }
}
