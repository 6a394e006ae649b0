/*
 * Binds a CustomContentImageViewHolder's views as it is built and keeps the Unbinder that bind
 * returns, so unbind releases those same bindings.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent.models;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated CustomContentImageViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class CustomContentImageViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CustomContentImageViewHolder_ViewBinding(CustomContentImageViewHolder target, View source) {
    // Finder.VIEW searches the ids under source.
    unbinder = new CustomContentImageViewHolder$$ViewBinder<CustomContentImageViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
