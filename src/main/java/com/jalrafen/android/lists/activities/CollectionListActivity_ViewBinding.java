package com.jalrafen.android.lists.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder CollectionListActivity$$ViewBinder. */
public class CollectionListActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CollectionListActivity_ViewBinding(CollectionListActivity target, View source) {
    unbinder = new CollectionListActivity$$ViewBinder<CollectionListActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
