package com.jalrafen.android.lists.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder CollectionListFragment$$ViewBinder. */
public class CollectionListFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CollectionListFragment_ViewBinding(CollectionListFragment target, View source) {
    unbinder = new CollectionListFragment$$ViewBinder<CollectionListFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
