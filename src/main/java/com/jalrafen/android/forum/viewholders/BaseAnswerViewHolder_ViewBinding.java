/*
 * Binding happens in the constructor: the $$ViewBinder fills the target's fields from source
 * through Finder.VIEW. Its Unbinder is kept for unbind, which only delegates.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated BaseAnswerViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class BaseAnswerViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public BaseAnswerViewHolder_ViewBinding(BaseAnswerViewHolder target, View source) {
    unbinder = new BaseAnswerViewHolder$$ViewBinder<BaseAnswerViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
