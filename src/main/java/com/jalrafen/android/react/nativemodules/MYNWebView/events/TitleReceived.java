/*
 * Delivers a caller-built map to JavaScript as the React Native "title_received" event, addressed
 * to the view whose tag the constructor received.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class TitleReceived extends Event<TitleReceived> {
    private WritableMap mEventData;

    public TitleReceived(int viewTag, WritableMap eventData) {
        super(viewTag);
        mEventData = eventData;
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        // Uses the same name that getEventName returns, so keep the two strings identical.
        rctEventEmitter.receiveEvent(getViewTag(), "title_received", mEventData);
    }

    @Override
    public final String getEventName() {
        return "title_received";
    }

    @Override
    public final short getCoalescingKey() {
        return 0;
    }

    @Override
    public final boolean canCoalesce() {
        // Each event is delivered separately since coalescing is disabled.
        return false;
    }
}
