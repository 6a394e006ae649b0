package com.jalrafen.android.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated UserStyleForum$$ViewBinder (ButterKnife 8.0's form).
 */
public class UserStyleForum_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserStyleForum_ViewBinding(UserStyleForum target, View source) {
    unbinder = new UserStyleForum$$ViewBinder<UserStyleForum>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
