/*
 * Binds a CustomFooterViewHolder's views during construction and holds the returned Unbinder,
 * which unbind passes the call to.
 */
package com.jalrafen.android.feedv2.components.heroes.customfooter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated CustomFooterViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class CustomFooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CustomFooterViewHolder_ViewBinding(CustomFooterViewHolder target, View source) {
    // The binding happens here, so building this object binds the views.
    unbinder = new CustomFooterViewHolder$$ViewBinder<CustomFooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
