/*
 * Lets React Native host an AndroidX drawer. Touches that the drawer intercepts are reported to
 * React as native gestures. On attach, reflection clears DrawerLayout's first-layout flag. The
 * gravity and drawerWidth fields reach the drawer child only when configureDrawerChild runs, so
 * call it after both children are added and again after either field changes.
 */
package com.jalrafen.android.react.nativeViews.drawer;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.NativeGestureUtil;

import java.lang.reflect.Field;

class ReactDrawerLayout extends DrawerLayout {

  /**
   * As a layout width, -1 is the value of MATCH_PARENT, so by default the drawer spans the whole
   * layout.
   */
  public static final int DEFAULT_DRAWER_WIDTH = -1;

  int gravity = Gravity.START;
  int drawerWidth = DEFAULT_DRAWER_WIDTH;

  public ReactDrawerLayout(ReactContext reactContext) {
    super(reactContext);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercept = super.onInterceptTouchEvent(ev);
    // Once DrawerLayout takes over the gesture, React is told a native gesture started so its JS
    // touch handling can stand down.
    if (intercept) {
      NativeGestureUtil.notifyNativeGestureStarted(this, ev);
    }
    return intercept;
  }

  /**
   * Resets the private mFirstLayout flag of {@link DrawerLayout} when attaching to a window.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      // getSuperclass() is DrawerLayout only when the runtime class is ReactDrawerLayout itself;
      // for a subclass, the lookup throws NoSuchFieldException.
      Field mFirstLayoutField = this.getClass().getSuperclass().getDeclaredField("mFirstLayout");
      mFirstLayoutField.setAccessible(true);
      mFirstLayoutField.set(this, false);
    } catch (NoSuchFieldException e) {
      // The field is not available; the flag stays unchanged.
      ReactDrawerLayout.class.getSimpleName();
    } catch (IllegalAccessException e) {
      ReactDrawerLayout.class.getSimpleName();
    }
  }

  final void configureDrawerChild() {
    // Acts only with exactly two children and treats index 1 as the drawer; with any other count
    // nothing changes.
    if (getChildCount() == 2) {
      View mDrawerView = getChildAt(1);
      DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) mDrawerView.getLayoutParams();
      drawerParams.gravity = gravity;
      drawerParams.width = drawerWidth;
      mDrawerView.setLayoutParams(drawerParams);
      // A clickable drawer consumes touches, so taps on it do not fall through to the content view
      // underneath.
      mDrawerView.setClickable(true);
    }
  }
}
