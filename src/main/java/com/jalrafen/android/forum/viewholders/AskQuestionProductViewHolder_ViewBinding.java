/*
 * Creates the generated AskQuestionProductViewHolder$$ViewBinder and binds the target's fields
 * from source via Finder.VIEW in the constructor. unbind hands off to the Unbinder that call
 * returned.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AskQuestionProductViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class AskQuestionProductViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AskQuestionProductViewHolder_ViewBinding(AskQuestionProductViewHolder target, View source) {
    unbinder = new AskQuestionProductViewHolder$$ViewBinder<AskQuestionProductViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
