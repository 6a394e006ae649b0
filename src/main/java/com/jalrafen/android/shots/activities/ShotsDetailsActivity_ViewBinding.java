/*
 * Binds ShotsDetailsActivity's views by passing the activity and its root view to the matching
 * $$ViewBinder with Finder.VIEW, keeping the Unbinder it returns.
 */
package com.jalrafen.android.shots.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsDetailsActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsDetailsActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsDetailsActivity_ViewBinding(ShotsDetailsActivity target, View source) {
    unbinder = new ShotsDetailsActivity$$ViewBinder<ShotsDetailsActivity>().bind(Finder.VIEW, target, source);
  }

  /**
   * Forwards to the kept Unbinder.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
