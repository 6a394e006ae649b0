/*
 * Binds a FooterCSViewHolder's views during construction and stores the returned Unbinder for
 * unbind to call later.
 */
package com.jalrafen.android.feedv2.components.footers.cs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterCSViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterCSViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterCSViewHolder_ViewBinding(FooterCSViewHolder target, View source) {
    // Source must contain every id the binder looks up.
    unbinder = new FooterCSViewHolder$$ViewBinder<FooterCSViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
