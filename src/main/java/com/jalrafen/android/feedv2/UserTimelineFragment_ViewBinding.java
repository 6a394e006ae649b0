/*
 * The constructor binds at once through the view finder, with the given root view as the source.
 * The unbinder it gets back is stored as final, so unbind only passes the call on and cannot be
 * pointed at another target.
 */
package com.jalrafen.android.feedv2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated UserTimelineFragment$$ViewBinder (ButterKnife 8.0 form).
 */
public class UserTimelineFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserTimelineFragment_ViewBinding(UserTimelineFragment target, View source) {
    unbinder = new UserTimelineFragment$$ViewBinder<UserTimelineFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
