/*
 * Hands ButterKnife's bind over to the older binder for question rows; the constructor binds the
 * target's views found in source, and unbind releases them.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated QuestionItemViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class QuestionItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The older binder's result, released by unbind.
   */
  private final Unbinder unbinder;

  public QuestionItemViewHolder_ViewBinding(QuestionItemViewHolder target, View source) {
    unbinder = new QuestionItemViewHolder$$ViewBinder<QuestionItemViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
