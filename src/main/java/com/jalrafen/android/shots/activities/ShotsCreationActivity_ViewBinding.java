/*
 * Binds ShotsCreationActivity's views by passing the activity and its root view to the matching
 * $$ViewBinder with Finder.VIEW, keeping the Unbinder it returns.
 */
package com.jalrafen.android.shots.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsCreationActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsCreationActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsCreationActivity_ViewBinding(ShotsCreationActivity target, View source) {
    unbinder = new ShotsCreationActivity$$ViewBinder<ShotsCreationActivity>().bind(Finder.VIEW, target, source);
  }

  /**
   * Unbinding is forwarded to that kept Unbinder.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
