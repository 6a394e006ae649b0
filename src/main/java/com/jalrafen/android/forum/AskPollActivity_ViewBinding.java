package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AskPollActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class AskPollActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AskPollActivity_ViewBinding(AskPollActivity target, View source) {
    unbinder = new AskPollActivity$$ViewBinder<AskPollActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
