/*
 * Building this binds the voted image-poll holder's views via its generated $$ViewBinder and
 * Finder.VIEW. unbind passes through to the stored Unbinder.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ImagePollVotedViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ImagePollVotedViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ImagePollVotedViewHolder_ViewBinding(ImagePollVotedViewHolder target, View source) {
    unbinder = new ImagePollVotedViewHolder$$ViewBinder<ImagePollVotedViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
