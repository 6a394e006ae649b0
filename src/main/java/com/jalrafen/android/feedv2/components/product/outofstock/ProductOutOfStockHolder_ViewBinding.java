/*
 * Adapts the out-of-stock product holder's $$ViewBinder to the Unbinder form: the constructor
 * binds the holder's views, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.product.outofstock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductOutOfStockHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductOutOfStockHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductOutOfStockHolder_ViewBinding(ProductOutOfStockHolder target, View source) {
    // Finder.VIEW searches for views under source.
    unbinder = new ProductOutOfStockHolder$$ViewBinder<ProductOutOfStockHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
