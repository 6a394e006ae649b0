/*
 * The constructor runs the matching $$ViewBinder over source with Finder.VIEW and keeps the
 * Unbinder it returns. unbind forwards to that Unbinder, so this class holds no state apart from
 * it.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated RightNavMenuItemViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class RightNavMenuItemViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public RightNavMenuItemViewHolder_ViewBinding(RightNavMenuItemViewHolder target, View source) {
    unbinder = new RightNavMenuItemViewHolder$$ViewBinder<RightNavMenuItemViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
