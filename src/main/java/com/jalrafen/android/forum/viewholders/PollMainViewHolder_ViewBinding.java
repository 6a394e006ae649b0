/*
 * Binds the main poll holder's views on construction through its $$ViewBinder and Finder.VIEW.
 * unbind delegates to the Unbinder kept from that call.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated PollMainViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class PollMainViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public PollMainViewHolder_ViewBinding(PollMainViewHolder target, View source) {
    unbinder = new PollMainViewHolder$$ViewBinder<PollMainViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
