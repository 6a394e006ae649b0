/*
 * Binds a FooterLSViewHolder's views in the constructor and holds the Unbinder that bind returns
 * for unbind to call.
 */
package com.jalrafen.android.feedv2.components.footers.ls;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterLSViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterLSViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterLSViewHolder_ViewBinding(FooterLSViewHolder target, View source) {
    // Source must contain the ids the binder looks up.
    unbinder = new FooterLSViewHolder$$ViewBinder<FooterLSViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
