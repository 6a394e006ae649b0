/*
 * Binds a DiyCardLeftDetailViewHolder's views as soon as it is constructed and keeps the returned
 * Unbinder, so unbind can release those same bindings.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated DiyCardLeftDetailViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class DiyCardLeftDetailViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public DiyCardLeftDetailViewHolder_ViewBinding(DiyCardLeftDetailViewHolder target, View source) {
    // Finder.VIEW searches under source, so source must contain the target's ids.
    unbinder = new DiyCardLeftDetailViewHolder$$ViewBinder<DiyCardLeftDetailViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
