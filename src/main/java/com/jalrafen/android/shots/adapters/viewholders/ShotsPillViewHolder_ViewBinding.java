/*
 * Binds a ShotsPillViewHolder's views by passing the holder and its item view to the matching
 * $$ViewBinder with Finder.VIEW, keeping the Unbinder it returns.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsPillViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsPillViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsPillViewHolder_ViewBinding(ShotsPillViewHolder target, View source) {
    unbinder = new ShotsPillViewHolder$$ViewBinder<ShotsPillViewHolder>().bind(Finder.VIEW, target, source);
  }

  /**
   * Forwards to the kept Unbinder.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
