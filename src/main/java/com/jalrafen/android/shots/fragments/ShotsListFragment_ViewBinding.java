package com.jalrafen.android.shots.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotsListFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotsListFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotsListFragment_ViewBinding(ShotsListFragment target, View source) {
    unbinder = new ShotsListFragment$$ViewBinder<ShotsListFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
