/*
 * Builds the $$ViewBinder for the footer holder, binds the target's views from source with
 * Finder.VIEW, and keeps the resulting Unbinder. unbind just forwards to that Unbinder, so
 * releasing the views, and any repeat call, behave as it does.
 */
package com.jalrafen.android.listadapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserProfileLikesAdapter$FooterViewHolder$$ViewBinder. */
public class UserProfileLikesAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserProfileLikesAdapter$FooterViewHolder_ViewBinding(UserProfileLikesAdapter.FooterViewHolder target, View source) {
    unbinder = new UserProfileLikesAdapter$FooterViewHolder$$ViewBinder<UserProfileLikesAdapter.FooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
