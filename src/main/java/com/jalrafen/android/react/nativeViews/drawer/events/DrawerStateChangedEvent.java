/*
 * React Native UI event that carries a drawer state integer: dispatch sends the name
 * topDrawerStateChanged with a map holding that state to the view tag given to the constructor.
 */
package com.jalrafen.android.react.nativeViews.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class DrawerStateChangedEvent extends Event<DrawerStateChangedEvent> {

  public static final String EVENT_NAME = "topDrawerStateChanged";

  private final int mDrawerState;

  public DrawerStateChangedEvent(int viewId, int drawerState) {
    super(viewId);
    mDrawerState = drawerState;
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
    // The int widens exactly to double, so a state of 2 reaches JS as the number 2.
    event.putDouble("drawerState", mDrawerState);
    return event;
  }
}
