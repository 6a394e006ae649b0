/*
 * Connects ButterKnife's bind to the older binder for the question footer holder; views are bound
 * at construction and released through the stored Unbinder.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated QuestionDetailFooterViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class QuestionDetailFooterViewHolder_ViewBinding implements Unbinder {
  /**
   * The older binder's Unbinder, kept so unbind can release those bindings.
   */
  private final Unbinder unbinder;

  public QuestionDetailFooterViewHolder_ViewBinding(QuestionDetailFooterViewHolder target, View source) {
    unbinder = new QuestionDetailFooterViewHolder$$ViewBinder<QuestionDetailFooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
