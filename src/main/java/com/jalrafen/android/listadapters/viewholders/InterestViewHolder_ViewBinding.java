package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder InterestViewHolder$$ViewBinder. */
public class InterestViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public InterestViewHolder_ViewBinding(InterestViewHolder target, View source) {
    unbinder = new InterestViewHolder$$ViewBinder<InterestViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
