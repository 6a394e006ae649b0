package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder SearchFiltersDetailFragment$$ViewBinder. */
public class SearchFiltersDetailFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SearchFiltersDetailFragment_ViewBinding(SearchFiltersDetailFragment target, View source) {
    unbinder = new SearchFiltersDetailFragment$$ViewBinder<SearchFiltersDetailFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
