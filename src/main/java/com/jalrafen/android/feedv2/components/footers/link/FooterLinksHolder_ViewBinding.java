/*
 * Binds a FooterLinksHolder's views during construction and stores the Unbinder that bind hands
 * back, for unbind to release later.
 */
package com.jalrafen.android.feedv2.components.footers.link;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FooterLinksHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FooterLinksHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterLinksHolder_ViewBinding(FooterLinksHolder target, View source) {
    // Creating this object is what performs the binding.
    unbinder = new FooterLinksHolder$$ViewBinder<FooterLinksHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
