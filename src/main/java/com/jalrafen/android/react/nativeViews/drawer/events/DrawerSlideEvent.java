/*
 * React Native UI event that carries one float offset: dispatch sends the name topDrawerSlide with
 * a map holding that offset to the view tag given to the constructor.
 */
package com.jalrafen.android.react.nativeViews.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class DrawerSlideEvent extends Event<DrawerSlideEvent> {

  public static final String EVENT_NAME = "topDrawerSlide";

  private final float mOffset;

  public DrawerSlideEvent(int viewId, float offset) {
    super(viewId);
    mOffset = offset;
  }

  @Override
  public final void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
  }

  @Override
  public final String getEventName() {
    return EVENT_NAME;
  }

  @Override
  public final short getCoalescingKey() {
    return 0;
  }

  private WritableMap serializeEventData() {
    WritableMap event = Arguments.createMap();
    // The float widens to double, so JS can see float rounding; for example, 0.3f arrives as
    // 0.30000001192092896.
    event.putDouble("offset", mOffset);
    return event;
  }
}
