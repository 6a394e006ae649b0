package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder SearchSortDialogFragment$$ViewBinder. */
public class SearchSortDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SearchSortDialogFragment_ViewBinding(SearchSortDialogFragment target, View source) {
    unbinder = new SearchSortDialogFragment$$ViewBinder<SearchSortDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
