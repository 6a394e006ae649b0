/*
 * Binds a BigProductViewHolder's views when constructed and keeps the Unbinder that bind returns,
 * so unbind releases exactly those bindings.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.bigRack;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated BigProductViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class BigProductViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public BigProductViewHolder_ViewBinding(BigProductViewHolder target, View source) {
    // Finder.VIEW resolves ids beneath source, the holder's item view.
    unbinder = new BigProductViewHolder$$ViewBinder<BigProductViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
