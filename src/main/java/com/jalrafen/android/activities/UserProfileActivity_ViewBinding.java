package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfileActivity$$ViewBinder. */
public class UserProfileActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    unbinder = new UserProfileActivity$$ViewBinder<UserProfileActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
