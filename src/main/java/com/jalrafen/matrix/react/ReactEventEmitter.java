package com.jalrafen.matrix.react;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Sends a video view's events to JavaScript (RCTEventEmitter, to the view's tag) and keeps which
 * listeners JavaScript asked for (the view's "listeners" prop: {onPlayProgress: true, ...}).
 */
public class ReactEventEmitter {

    private final ReactContext context;
    private ReadableMap enabledListeners;
    public int viewId;

    public ReactEventEmitter(ReactContext context) {
        this.context = context;
    }

    public void setEnabledListeners(ReadableMap enabledListeners) {
        this.enabledListeners = enabledListeners;
    }

    public boolean isListenerEnabled(String name) {
        return enabledListeners != null && enabledListeners.hasKey(name) && enabledListeners.getBoolean(name);
    }

    public void emit(String eventName, WritableMap event) {
        context.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, eventName, event);
    }
}
