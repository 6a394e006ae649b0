package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated CommentViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class CommentViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    unbinder = new CommentViewHolder$$ViewBinder<CommentViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
