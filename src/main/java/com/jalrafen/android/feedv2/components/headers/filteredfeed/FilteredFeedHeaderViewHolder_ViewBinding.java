/*
 * Binds a FilteredFeedHeaderViewHolder's views in the constructor and stores the returned
 * Unbinder, so unbind can release those bindings.
 */
package com.jalrafen.android.feedv2.components.headers.filteredfeed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FilteredFeedHeaderViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FilteredFeedHeaderViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FilteredFeedHeaderViewHolder_ViewBinding(FilteredFeedHeaderViewHolder target, View source) {
    // Construction itself performs the binding; no separate call is needed.
    unbinder = new FilteredFeedHeaderViewHolder$$ViewBinder<FilteredFeedHeaderViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
