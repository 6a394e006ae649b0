/*
 * Binds a TopicViewHolder's views when constructed and keeps the Unbinder from bind, which unbind
 * later calls to release them.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated TopicViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class TopicViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public TopicViewHolder_ViewBinding(TopicViewHolder target, View source) {
    // Finder.VIEW looks the ids up beneath source.
    unbinder = new TopicViewHolder$$ViewBinder<TopicViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
