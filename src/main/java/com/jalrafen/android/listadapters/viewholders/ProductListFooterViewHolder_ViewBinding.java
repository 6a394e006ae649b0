/*
 * Creates the footer's $$ViewBinder, binds the target's views from source with Finder.VIEW, and
 * stores the returned Unbinder. unbind passes through to that Unbinder, so a second call behaves
 * as it does.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ProductListFooterViewHolder$$ViewBinder. */
public class ProductListFooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductListFooterViewHolder_ViewBinding(ProductListFooterViewHolder target, View source) {
    unbinder = new ProductListFooterViewHolder$$ViewBinder<ProductListFooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
