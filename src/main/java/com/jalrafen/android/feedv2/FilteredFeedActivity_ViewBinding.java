/*
 * Binding happens in the constructor, with the root view as the source. The unbinder that bind
 * returns is kept in a final field, so unbind only forwards to it and one instance cannot be
 * pointed at another target.
 */
package com.jalrafen.android.feedv2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FilteredFeedActivity$$ViewBinder (ButterKnife 8.0 form).
 */
public class FilteredFeedActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FilteredFeedActivity_ViewBinding(FilteredFeedActivity target, View source) {
    unbinder = new FilteredFeedActivity$$ViewBinder<FilteredFeedActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
