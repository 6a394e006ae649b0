/*
 * The constructor binds at once, using the holder's root view as the source, and keeps the
 * returned unbinder as final. Unbind only calls through to it, so each instance handles the one
 * target it was built with.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated TextVotedViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class TextVotedViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public TextVotedViewHolder_ViewBinding(TextVotedViewHolder target, View source) {
    unbinder = new TextVotedViewHolder$$ViewBinder<TextVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
