/*
 * Binds a FooterFASViewHolder's views in the constructor and keeps the resulting Unbinder, which
 * unbind passes the call on to.
 */
package com.jalrafen.android.feedv2.components.footers.fas;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterFASViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterFASViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterFASViewHolder_ViewBinding(FooterFASViewHolder target, View source) {
    // Finder.VIEW makes the lookup run under source.
    unbinder = new FooterFASViewHolder$$ViewBinder<FooterFASViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
