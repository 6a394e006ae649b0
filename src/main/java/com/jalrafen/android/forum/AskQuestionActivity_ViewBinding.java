package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AskQuestionActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class AskQuestionActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AskQuestionActivity_ViewBinding(AskQuestionActivity target, View source) {
    unbinder = new AskQuestionActivity$$ViewBinder<AskQuestionActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
