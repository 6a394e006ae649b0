/*
 * The constructor builds the generated $$ViewBinder and binds the target's views from source
 * through Finder.VIEW, so views are bound as soon as this object exists; unbind forwards to the
 * Unbinder that bind returned.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AddProductsViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class AddProductsViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AddProductsViewHolder_ViewBinding(AddProductsViewHolder target, View source) {
    unbinder = new AddProductsViewHolder$$ViewBinder<AddProductsViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
