/*
 * Forwards ButterKnife's bind to the older binder for the voted text-poll holder; views are bound
 * in the constructor and released in unbind.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated TextPollVotedViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class TextPollVotedViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can release what the constructor bound.
   */
  private final Unbinder unbinder;

  public TextPollVotedViewHolder_ViewBinding(TextPollVotedViewHolder target, View source) {
    unbinder = new TextPollVotedViewHolder$$ViewBinder<TextPollVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
