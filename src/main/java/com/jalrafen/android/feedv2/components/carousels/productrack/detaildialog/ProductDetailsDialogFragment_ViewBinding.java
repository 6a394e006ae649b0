/*
 * Binds a ProductDetailsDialogFragment's views in the constructor and keeps the returned Unbinder;
 * unbind hands its call to that stored object.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductDetailsDialogFragment$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductDetailsDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductDetailsDialogFragment_ViewBinding(ProductDetailsDialogFragment target, View source) {
    unbinder = new ProductDetailsDialogFragment$$ViewBinder<ProductDetailsDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    // Adds no state check of its own; what a repeated call does depends on the wrapped unbinder.
    unbinder.unbind();
  }
}
