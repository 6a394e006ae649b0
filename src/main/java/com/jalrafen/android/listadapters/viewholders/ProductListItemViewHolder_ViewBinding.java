package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ProductListItemViewHolder$$ViewBinder. */
public class ProductListItemViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductListItemViewHolder_ViewBinding(ProductListItemViewHolder target, View source) {
    unbinder = new ProductListItemViewHolder$$ViewBinder<ProductListItemViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
