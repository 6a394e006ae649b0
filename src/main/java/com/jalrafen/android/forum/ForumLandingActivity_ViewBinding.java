/*
 * Builds ForumLandingActivity$$ViewBinder and binds the target with views found from source. It
 * keeps the returned Unbinder so that unbind can pass the call on to it.
 */
package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ForumLandingActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class ForumLandingActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ForumLandingActivity_ViewBinding(ForumLandingActivity target, View source) {
    unbinder = new ForumLandingActivity$$ViewBinder<ForumLandingActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
