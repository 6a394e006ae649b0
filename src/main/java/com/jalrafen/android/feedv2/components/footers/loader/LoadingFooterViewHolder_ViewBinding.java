/*
 * Binds a LoadingFooterViewHolder's views when constructed and keeps the returned Unbinder, so
 * unbind can release exactly those bindings.
 */
package com.jalrafen.android.feedv2.components.footers.loader;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated LoadingFooterViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class LoadingFooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public LoadingFooterViewHolder_ViewBinding(LoadingFooterViewHolder target, View source) {
    // Finder.VIEW resolves each id beneath source, the footer's view.
    unbinder = new LoadingFooterViewHolder$$ViewBinder<LoadingFooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
