package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder SearchInitiatorActivity$$ViewBinder. */
public class SearchInitiatorActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SearchInitiatorActivity_ViewBinding(SearchInitiatorActivity target, View source) {
    unbinder = new SearchInitiatorActivity$$ViewBinder<SearchInitiatorActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
