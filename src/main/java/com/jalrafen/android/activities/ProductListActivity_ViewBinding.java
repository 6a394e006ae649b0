package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ProductListActivity$$ViewBinder. */
public class ProductListActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductListActivity_ViewBinding(ProductListActivity target, View source) {
    unbinder = new ProductListActivity$$ViewBinder<ProductListActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
