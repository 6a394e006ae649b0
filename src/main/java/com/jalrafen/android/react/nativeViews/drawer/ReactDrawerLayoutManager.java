/*
 * Exposes the native drawer to React Native under REACT_CLASS. Props choose the side the drawer
 * opens from, its width and its lock mode, and each change to side or width, like each child
 * added, ends in configureDrawerChild. JavaScript opens and closes the drawer through two numbered
 * commands that act on the side stored in the view's gravity. Drawer listener callbacks come back
 * as direct events under the handler names given in the exported map.
 */
package com.jalrafen.android.react.nativeViews.drawer;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.jalrafen.android.react.nativeViews.drawer.events.DrawerOpenedEvent;
import com.jalrafen.android.react.nativeViews.drawer.events.DrawerSlideEvent;
import com.jalrafen.android.react.nativeViews.drawer.events.DrawerStateChangedEvent;

import java.util.Map;

/**
 * The app's drawer view manager ("AndroidDrawerLayout", in place of the stock one): content as
 * child 0, the drawer panel as child 1; its position, width and lock mode are props; openDrawer
 * and closeDrawer are commands; slide, opened and state changes are sent to JavaScript.
 */
public class ReactDrawerLayoutManager extends ViewGroupManager<ReactDrawerLayout> {

  /**
   * The name JavaScript uses to find this manager.
   */
  public static final String REACT_CLASS = "AndroidDrawerLayout";
  public static final int OPEN_DRAWER = 1;
  public static final int CLOSE_DRAWER = 2;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected ReactDrawerLayout createViewInstance(ThemedReactContext context) {
    return new ReactDrawerLayout(context);
  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, final ReactDrawerLayout view) {
    // Without a dispatcher for the view's tag, no listener is added, so no drawer events reach
    // JavaScript for that view.
    final EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, view.getId());
    if (dispatcher == null) {
      return;
    }
    // Closing reaches JavaScript only through slide and state-change events, as onDrawerClosed is
    // not overridden.
    view.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        dispatcher.dispatchEvent(new DrawerSlideEvent(view.getId(), slideOffset));
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        dispatcher.dispatchEvent(new DrawerOpenedEvent(view.getId()));
      }

      @Override
      public void onDrawerStateChanged(int newState) {
        dispatcher.dispatchEvent(new DrawerStateChangedEvent(view.getId(), newState));
      }
    });
  }

  @ReactProp(name = "drawerPosition", defaultInt = Gravity.START)
  public void setDrawerPosition(ReactDrawerLayout view, int drawerPosition) {
    // Only the START and END gravities pass, which are the two values exported as DrawerPosition;
    // any other number throws back to JavaScript.
    if (drawerPosition != Gravity.START && drawerPosition != Gravity.END) {
      throw new JSApplicationIllegalArgumentException("Unknown drawerPosition " + drawerPosition);
    }
    // Stored on the view so that the openDrawer and closeDrawer commands act on the same side.
    view.gravity = drawerPosition;
    view.configureDrawerChild();
  }

  @ReactProp(name = "drawerWidth", defaultFloat = Float.NaN)
  public void setDrawerWidth(ReactDrawerLayout view, float width) {
    // The NaN default means no width was given, and the layout's default is used; otherwise the dp
    // value is turned into whole pixels, so 280 dp at density 2 gives 560.
    view.drawerWidth = Float.isNaN(width) ? ReactDrawerLayout.DEFAULT_DRAWER_WIDTH
        : Math.round(PixelUtil.toPixelFromDIP(width));
    view.configureDrawerChild();
  }

  @ReactProp(name = "drawerLockMode")
  public void setDrawerLockMode(ReactDrawerLayout view, String drawerLockMode) {
    // A null value counts as unlocked; any string other than the three names throws.
    if (drawerLockMode == null || "unlocked".equals(drawerLockMode)) {
      view.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else if ("locked-closed".equals(drawerLockMode)) {
      view.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else if ("locked-open".equals(drawerLockMode)) {
      view.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    } else {
      throw new JSApplicationIllegalArgumentException("Unknown drawerLockMode " + drawerLockMode);
    }
  }

  @Override
  public boolean needsCustomLayoutForChildren() {
    // DrawerLayout lays out its own children
    return true;
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    // Maps the command names to the ids that receiveCommand checks.
    return MapBuilder.of("openDrawer", OPEN_DRAWER, "closeDrawer", CLOSE_DRAWER);
  }

  @Override
  public void receiveCommand(ReactDrawerLayout root, int commandId, ReadableArray args) {
    // Any other command id is ignored, and the args array is not read.
    if (commandId == OPEN_DRAWER) {
      root.openDrawer(root.gravity);
    } else if (commandId == CLOSE_DRAWER) {
      root.closeDrawer(root.gravity);
    }
  }

  @Override
  public Map getExportedViewConstants() {
    // Left and Right are START and END, the values that setDrawerPosition accepts.
    return MapBuilder.of("DrawerPosition", MapBuilder.of("Left", Gravity.START, "Right", Gravity.END));
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    // Each event name is delivered to the JavaScript handler prop named here, such as onDrawerOpen
    // for the opened event.
    return MapBuilder.of(
        DrawerSlideEvent.EVENT_NAME, MapBuilder.of("registrationName", "onDrawerSlide"),
        DrawerOpenedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onDrawerOpen"),
        DrawerStateChangedEvent.EVENT_NAME, MapBuilder.of("registrationName", "onDrawerStateChanged"));
  }

  @Override
  public void addView(ReactDrawerLayout parent, View child, int index) {
    // The count is checked before the index, so a third child fails with the two-children message
    // whatever its index.
    if (getChildCount(parent) >= 2) {
      throw new JSApplicationIllegalArgumentException("The Drawer cannot have more than two children");
    }
    if (index != 0 && index != 1) {
      throw new JSApplicationIllegalArgumentException("The only valid indices for drawer's child are 0 or 1. Got " + index + " instead.");
    }
    // configureDrawerChild runs after every add, as it does after each position or width change.
    parent.addView(child, index);
    parent.configureDrawerChild();
  }
}
