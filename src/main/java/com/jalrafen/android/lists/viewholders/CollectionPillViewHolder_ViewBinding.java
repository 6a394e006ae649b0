package com.jalrafen.android.lists.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder CollectionPillViewHolder$$ViewBinder. */
public class CollectionPillViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CollectionPillViewHolder_ViewBinding(CollectionPillViewHolder target, View source) {
    unbinder = new CollectionPillViewHolder$$ViewBinder<CollectionPillViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
