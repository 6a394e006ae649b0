/*
 * Binding runs in the constructor, with the holder's root view as the source. The returned
 * unbinder is kept in a final field, so unbind just forwards to it and this instance serves
 * exactly one target.
 */
package com.jalrafen.android.feedv2.components.brandprofile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated BrandProfileViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class BrandProfileViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public BrandProfileViewHolder_ViewBinding(BrandProfileViewHolder target, View source) {
    unbinder = new BrandProfileViewHolder$$ViewBinder<BrandProfileViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
