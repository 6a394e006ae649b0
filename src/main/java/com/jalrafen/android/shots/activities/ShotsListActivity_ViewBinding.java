package com.jalrafen.android.shots.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsListActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsListActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsListActivity_ViewBinding(ShotsListActivity target, View source) {
    unbinder = new ShotsListActivity$$ViewBinder<ShotsListActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
