/*
 * Construction binds the holder's views right away, taking the given root as the source, and
 * stores the resulting unbinder in a final field. Calling unbind forwards to it, so one instance
 * undoes the single binding it made.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProductVoted;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProductVotedViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProductVotedViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProductVotedViewHolder_ViewBinding(ProductVotedViewHolder target, View source) {
    unbinder = new ProductVotedViewHolder$$ViewBinder<ProductVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
