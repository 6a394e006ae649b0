/*
 * Binds through the older-style $$ViewBinder at construction and keeps the Unbinder it returns, so
 * unbind only forwards to it.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfilePrivacyPrivateFragment$$ViewBinder. */
public class UserProfilePrivacyPrivateFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfilePrivacyPrivateFragment_ViewBinding(UserProfilePrivacyPrivateFragment target, View source) {
    unbinder = new UserProfilePrivacyPrivateFragment$$ViewBinder<UserProfilePrivacyPrivateFragment>().bind(Finder.VIEW, target, source);
  }

  /**
   * A repeated unbind behaves however that binder's own unbind does.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
