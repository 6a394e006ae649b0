package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ProductListFragment$$ViewBinder. */
public class ProductListFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductListFragment_ViewBinding(ProductListFragment target, View source) {
    unbinder = new ProductListFragment$$ViewBinder<ProductListFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
