/*
 * Bridges ButterKnife's bind to the older binder class: the constructor binds the target's views
 * found in source, and unbind hands over to what that binder returned.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ProductPollOptionViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ProductPollOptionViewHolder_ViewBinding implements Unbinder {
  /**
   * Returned by the older binder; unbind has nothing else to release.
   */
  private final Unbinder unbinder;

  public ProductPollOptionViewHolder_ViewBinding(ProductPollOptionViewHolder target, View source) {
    unbinder = new ProductPollOptionViewHolder$$ViewBinder<ProductPollOptionViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
