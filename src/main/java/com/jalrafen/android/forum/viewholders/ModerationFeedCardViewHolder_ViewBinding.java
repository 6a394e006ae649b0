/*
 * The constructor binds the moderation card holder's views from source using the generated
 * $$ViewBinder with Finder.VIEW. It keeps the resulting Unbinder, which unbind calls.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ModerationFeedCardViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class ModerationFeedCardViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ModerationFeedCardViewHolder_ViewBinding(ModerationFeedCardViewHolder target, View source) {
    unbinder = new ModerationFeedCardViewHolder$$ViewBinder<ModerationFeedCardViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
