/*
 * Binds a FooterLFSViewHolder's views on construction and keeps the Unbinder from bind; unbind
 * forwards to it.
 */
package com.jalrafen.android.feedv2.components.footers.lfs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterLFSViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterLFSViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterLFSViewHolder_ViewBinding(FooterLFSViewHolder target, View source) {
    // Finder.VIEW searches the ids under source.
    unbinder = new FooterLFSViewHolder$$ViewBinder<FooterLFSViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
