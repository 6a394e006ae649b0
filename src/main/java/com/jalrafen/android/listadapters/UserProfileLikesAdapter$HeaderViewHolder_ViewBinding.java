/*
 * Binding is done by the matching $$ViewBinder, which looks up the target's views in source
 * through Finder.VIEW; the Unbinder it returns is stored here. unbind only forwards to that
 * Unbinder, so this class adds no checks of its own.
 */
package com.jalrafen.android.listadapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfileLikesAdapter$HeaderViewHolder$$ViewBinder. */
public class UserProfileLikesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfileLikesAdapter$HeaderViewHolder_ViewBinding(UserProfileLikesAdapter.HeaderViewHolder target, View source) {
    unbinder = new UserProfileLikesAdapter$HeaderViewHolder$$ViewBinder<UserProfileLikesAdapter.HeaderViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
