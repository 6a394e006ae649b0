/*
 * Adapts the product card holder's $$ViewBinder to the Unbinder form: the constructor binds the
 * holder's views, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.product.productv2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductCardV2Viewholder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductCardV2Viewholder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductCardV2Viewholder_ViewBinding(ProductCardV2Viewholder target, View source) {
    // Finder.VIEW searches for views under source.
    unbinder = new ProductCardV2Viewholder$$ViewBinder<ProductCardV2Viewholder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
