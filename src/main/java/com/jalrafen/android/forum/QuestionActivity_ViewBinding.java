package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated QuestionActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class QuestionActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    unbinder = new QuestionActivity$$ViewBinder<QuestionActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
