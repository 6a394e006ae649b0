package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserLocationDialogFragment$$ViewBinder. */
public class UserLocationDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserLocationDialogFragment_ViewBinding(UserLocationDialogFragment target, View source) {
    unbinder = new UserLocationDialogFragment$$ViewBinder<UserLocationDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
