package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated PollViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class PollViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public PollViewHolder_ViewBinding(PollViewHolder target, View source) {
    unbinder = new PollViewHolder$$ViewBinder<PollViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
