/*
 * The constructor binds the target's views through the matching $$ViewBinder, using Finder.VIEW on
 * source, and keeps the Unbinder it returns. unbind only forwards to that Unbinder, so its effect,
 * and what a repeated call does, come from there.
 */
package com.jalrafen.android.listadapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfileLikesAdapter$FavViewHolder$$ViewBinder. */
public class UserProfileLikesAdapter$FavViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfileLikesAdapter$FavViewHolder_ViewBinding(UserProfileLikesAdapter.FavViewHolder target, View source) {
    unbinder = new UserProfileLikesAdapter$FavViewHolder$$ViewBinder<UserProfileLikesAdapter.FavViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
