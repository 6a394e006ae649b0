/*
 * Lets ButterKnife's bind reach the older binder for the question description holder: construction
 * binds the target's views found in source, and unbind hands over to the Unbinder it returned.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated QuestionDetailDescriptionViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class QuestionDetailDescriptionViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept from construction so unbind can release exactly those bindings.
   */
  private final Unbinder unbinder;

  public QuestionDetailDescriptionViewHolder_ViewBinding(QuestionDetailDescriptionViewHolder target, View source) {
    unbinder = new QuestionDetailDescriptionViewHolder$$ViewBinder<QuestionDetailDescriptionViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
