/*
 * The constructor binds at once, using the holder's root view as the source, and keeps the
 * returned unbinder in a final field. Unbind passes straight to that unbinder, so each instance
 * undoes exactly one binding.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImageVoted;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ImageVotedViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ImageVotedViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ImageVotedViewHolder_ViewBinding(ImageVotedViewHolder target, View source) {
    unbinder = new ImageVotedViewHolder$$ViewBinder<ImageVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
