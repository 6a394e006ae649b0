/*
 * Binds a ProductDetailViewHolder's views in its constructor and stores the Unbinder that comes
 * back, so a later unbind undoes the same bindings.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductDetailViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductDetailViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductDetailViewHolder_ViewBinding(ProductDetailViewHolder target, View source) {
    // Construction alone performs the binding; there is no separate bind step to call.
    unbinder = new ProductDetailViewHolder$$ViewBinder<ProductDetailViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
