/*
 * Lets ButterKnife's bind reach the older binder for the logged-in drawer fragment; the
 * constructor binds the target's views found in source, and unbind releases them through the
 * stored Unbinder.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated RightNavigationLoggedinUserFragment$$ViewBinder (ButterKnife 8.0 form).
 */
public class RightNavigationLoggedinUserFragment_ViewBinding implements Unbinder {
  /**
   * The older binder's Unbinder, kept for unbind.
   */
  private final Unbinder unbinder;

  public RightNavigationLoggedinUserFragment_ViewBinding(RightNavigationLoggedinUserFragment target, View source) {
    unbinder = new RightNavigationLoggedinUserFragment$$ViewBinder<RightNavigationLoggedinUserFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
