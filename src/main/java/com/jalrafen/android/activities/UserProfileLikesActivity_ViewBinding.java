package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfileLikesActivity$$ViewBinder. */
public class UserProfileLikesActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfileLikesActivity_ViewBinding(UserProfileLikesActivity target, View source) {
    unbinder = new UserProfileLikesActivity$$ViewBinder<UserProfileLikesActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
