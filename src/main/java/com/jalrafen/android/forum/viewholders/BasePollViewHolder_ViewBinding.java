/*
 * Constructing this binds the poll holder's views through its $$ViewBinder with Finder.VIEW. The
 * returned Unbinder is stored, and unbind forwards to it.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated BasePollViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class BasePollViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public BasePollViewHolder_ViewBinding(BasePollViewHolder target, View source) {
    unbinder = new BasePollViewHolder$$ViewBinder<BasePollViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
