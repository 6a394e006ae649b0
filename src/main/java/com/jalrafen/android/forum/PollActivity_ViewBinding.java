package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated PollActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class PollActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public PollActivity_ViewBinding(PollActivity target, View source) {
    unbinder = new PollActivity$$ViewBinder<PollActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
