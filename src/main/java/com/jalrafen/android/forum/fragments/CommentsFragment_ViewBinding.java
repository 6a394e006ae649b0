package com.jalrafen.android.forum.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated CommentsFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class CommentsFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    unbinder = new CommentsFragment$$ViewBinder<CommentsFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
