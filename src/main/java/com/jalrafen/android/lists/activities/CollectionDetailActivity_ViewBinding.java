package com.jalrafen.android.lists.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder CollectionDetailActivity$$ViewBinder. */
public class CollectionDetailActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CollectionDetailActivity_ViewBinding(CollectionDetailActivity target, View source) {
    unbinder = new CollectionDetailActivity$$ViewBinder<CollectionDetailActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
