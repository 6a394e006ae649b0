package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * UserLikedFragment$$ViewBinder (ButterKnife 8 form).
 */
public class UserLikedFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public UserLikedFragment_ViewBinding(UserLikedFragment target, View source) {
    unbinder = new UserLikedFragment$$ViewBinder<UserLikedFragment>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
