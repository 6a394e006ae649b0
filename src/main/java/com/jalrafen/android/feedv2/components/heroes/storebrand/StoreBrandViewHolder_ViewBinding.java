/*
 * Adapts the store-brand holder's $$ViewBinder to the Unbinder form: the constructor binds at
 * once, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated StoreBrandViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class StoreBrandViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public StoreBrandViewHolder_ViewBinding(StoreBrandViewHolder target, View source) {
    // Finder.VIEW searches for views under source.
    unbinder = new StoreBrandViewHolder$$ViewBinder<StoreBrandViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
