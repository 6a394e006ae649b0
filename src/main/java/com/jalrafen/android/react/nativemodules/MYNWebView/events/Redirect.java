/*
 * Sends a caller-supplied map to JavaScript as the React Native "redirect" event for the view
 * whose tag it was built with.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class Redirect extends Event<Redirect> {
    private WritableMap mEventData;

    public Redirect(int viewTag, WritableMap eventData) {
        super(viewTag);
        mEventData = eventData;
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        // The string emitted here matches getEventName; change both together.
        rctEventEmitter.receiveEvent(getViewTag(), "redirect", mEventData);
    }

    @Override
    public final String getEventName() {
        return "redirect";
    }

    @Override
    public final short getCoalescingKey() {
        return 0;
    }

    @Override
    public final boolean canCoalesce() {
        // False, so no redirect event is dropped by merging.
        return false;
    }
}
