/*
 * Turns a map into a React Native event that JavaScript receives as "update_history" for the
 * tagged view, with the map passed through as stored.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class UpdateHistory extends Event<UpdateHistory> {
    private WritableMap mEventData;

    public UpdateHistory(int viewTag, WritableMap eventData) {
        super(viewTag);
        mEventData = eventData;
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), "update_history", mEventData);
    }

    @Override
    public final String getEventName() {
        return "update_history";
    }

    @Override
    public final short getCoalescingKey() {
        return 0;
    }

    @Override
    public final boolean canCoalesce() {
        // Disabling coalescing means each event in a rapid series is delivered instead of only the
        // newest.
        return false;
    }
}
