/*
 * Binds the question holder's views from source in the constructor via the generated $$ViewBinder
 * and Finder.VIEW, keeping the Unbinder so unbind can delegate to it.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated BaseQuestionViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class BaseQuestionViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public BaseQuestionViewHolder_ViewBinding(BaseQuestionViewHolder target, View source) {
    unbinder = new BaseQuestionViewHolder$$ViewBinder<BaseQuestionViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
