/*
 * Binds D7UpgradeUserOnBoardingFragment's views by handing it and its root view to the matching
 * $$ViewBinder with Finder.VIEW, and keeps the returned Unbinder so unbind can release them.
 */
package com.jalrafen.android.retention.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated D7UpgradeUserOnBoardingFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class D7UpgradeUserOnBoardingFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public D7UpgradeUserOnBoardingFragment_ViewBinding(D7UpgradeUserOnBoardingFragment target, View source) {
    unbinder = new D7UpgradeUserOnBoardingFragment$$ViewBinder<D7UpgradeUserOnBoardingFragment>().bind(Finder.VIEW, target, source);
  }

  /**
   * Releases through the kept unbinder.
   */
  @Override public void unbind() {
    unbinder.unbind();
  }
}
