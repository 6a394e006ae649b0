/*
 * Hands both steps to the $$ViewBinder class: the constructor binds the target's views from source
 * through Finder.VIEW and keeps the Unbinder it returns, and unbind passes straight to that
 * Unbinder, so a repeated unbind behaves as that Unbinder does.
 */
package com.jalrafen.android.listadapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder UserListSuggestionAdapter$FooterViewHolder$$ViewBinder. */
public class UserListSuggestionAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserListSuggestionAdapter$FooterViewHolder_ViewBinding(UserListSuggestionAdapter.FooterViewHolder target, View source) {
    unbinder = new UserListSuggestionAdapter$FooterViewHolder$$ViewBinder<UserListSuggestionAdapter.FooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
