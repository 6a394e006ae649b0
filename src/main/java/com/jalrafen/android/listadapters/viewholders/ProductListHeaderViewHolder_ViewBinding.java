/*
 * Binds the header holder's views through its $$ViewBinder, looking them up in source with
 * Finder.VIEW, and keeps the Unbinder that call returns. unbind simply forwards to it and adds no
 * state here.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ProductListHeaderViewHolder$$ViewBinder. */
public class ProductListHeaderViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductListHeaderViewHolder_ViewBinding(ProductListHeaderViewHolder target, View source) {
    unbinder = new ProductListHeaderViewHolder$$ViewBinder<ProductListHeaderViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
