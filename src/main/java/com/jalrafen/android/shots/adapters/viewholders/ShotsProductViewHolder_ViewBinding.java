/*
 * Binds a ShotsProductViewHolder's views by passing the holder and its item view to the matching
 * $$ViewBinder with Finder.VIEW, keeping the Unbinder it returns.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsProductViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsProductViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsProductViewHolder_ViewBinding(ShotsProductViewHolder target, View source) {
    unbinder = new ShotsProductViewHolder$$ViewBinder<ShotsProductViewHolder>().bind(Finder.VIEW, target, source);
  }

  /**
   * Unbinding is forwarded to that kept Unbinder.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
