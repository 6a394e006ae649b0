/*
 * Binds a HeaderContextViewHolder through its binder when constructed; bind fills text, unbind
 * nulls it, and a second unbind throws IllegalStateException.
 */
package com.jalrafen.android.feedv2.components.headers.context;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated HeaderContextViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class HeaderContextViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public HeaderContextViewHolder_ViewBinding(HeaderContextViewHolder target, View source) {
    unbinder = new HeaderContextViewHolder$$ViewBinder<HeaderContextViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
