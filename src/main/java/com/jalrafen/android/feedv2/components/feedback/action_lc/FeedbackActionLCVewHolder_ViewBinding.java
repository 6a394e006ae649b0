/*
 * Binds a FeedbackActionLCVewHolder's views on construction and keeps the Unbinder that comes
 * back, so unbind releases those bindings.
 */
package com.jalrafen.android.feedv2.components.feedback.action_lc;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated FeedbackActionLCVewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class FeedbackActionLCVewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FeedbackActionLCVewHolder_ViewBinding(FeedbackActionLCVewHolder target, View source) {
    // Binding happens here, so building this object is what binds the views.
    unbinder = new FeedbackActionLCVewHolder$$ViewBinder<FeedbackActionLCVewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
