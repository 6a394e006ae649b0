package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AnswerActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class AnswerActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AnswerActivity_ViewBinding(AnswerActivity target, View source) {
    unbinder = new AnswerActivity$$ViewBinder<AnswerActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
