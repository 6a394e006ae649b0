/*
 * Binds a FooterLCSViewHolder's views as it is built and holds the Unbinder that bind returns, so
 * unbind undoes those bindings.
 */
package com.jalrafen.android.feedv2.components.footers.lcs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterLCSViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterLCSViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterLCSViewHolder_ViewBinding(FooterLCSViewHolder target, View source) {
    // The binding is done here, not in a separate step.
    unbinder = new FooterLCSViewHolder$$ViewBinder<FooterLCSViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
