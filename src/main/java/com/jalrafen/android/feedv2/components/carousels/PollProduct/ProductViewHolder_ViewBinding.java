/*
 * Binding happens when the object is constructed, with the root view as the source. The unbinder
 * that comes back is final, so unbind only delegates to it and cannot be redirected to another
 * holder.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProduct;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductViewHolder_ViewBinding(ProductViewHolder target, View source) {
    unbinder = new ProductViewHolder$$ViewBinder<ProductViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
