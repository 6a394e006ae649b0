package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserViewHolder$$ViewBinder. */
public class UserViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserViewHolder_ViewBinding(UserViewHolder target, View source) {
    unbinder = new UserViewHolder$$ViewBinder<UserViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
