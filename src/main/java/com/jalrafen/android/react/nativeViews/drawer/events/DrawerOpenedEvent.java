/*
 * React Native UI event that carries no data: dispatch sends the fixed name topDrawerOpened with
 * an empty map to the view tag given to the constructor.
 */
package com.jalrafen.android.react.nativeViews.drawer.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class DrawerOpenedEvent extends Event<DrawerOpenedEvent> {

  public static final String EVENT_NAME = "topDrawerOpened";

  public DrawerOpenedEvent(int viewId) {
    super(viewId);
  }

  @Override
  public final void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
  }

  @Override
  public final String getEventName() {
    return EVENT_NAME;
  }

  @Override
  public final short getCoalescingKey() {
    // Every instance returns the same key, so events of this type from one view are never told
    // apart by key.
    return 0;
  }
}
