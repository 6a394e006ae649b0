/*
 * Bridges ButterKnife's bind to the older binder for this view holder; binding happens once in the
 * constructor and unbind only hands over to the kept Unbinder.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ProductPollVotedViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ProductPollVotedViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the older binder's result so unbind can release the same views.
   */
  private final Unbinder unbinder;

  public ProductPollVotedViewHolder_ViewBinding(ProductPollVotedViewHolder target, View source) {
    unbinder = new ProductPollVotedViewHolder$$ViewBinder<ProductPollVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
