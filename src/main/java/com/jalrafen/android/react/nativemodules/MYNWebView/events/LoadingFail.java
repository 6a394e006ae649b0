/*
 * Wraps a caller-built map in a React Native event that reaches JavaScript under the name
 * "load_fail", addressed to the view whose tag is passed in.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class LoadingFail extends Event<LoadingFail> {
    private WritableMap mEventData;

    public LoadingFail(int viewTag, WritableMap eventData) {
        super(viewTag);
        mEventData = eventData;
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), "load_fail", mEventData);
    }

    @Override
    public final String getEventName() {
        return "load_fail";
    }

    @Override
    public final short getCoalescingKey() {
        return 0;
    }

    @Override
    public final boolean canCoalesce() {
        // Never coalesced, so each one is delivered even when several queue up for the same view.
        return false;
    }
}
