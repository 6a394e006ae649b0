/*
 * Binding is done in the constructor, with the given root view as the source. The returned
 * unbinder sits in a final field, and unbind only forwards to it, so each instance undoes its one
 * binding.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated TopNavPillView$$ViewBinder (ButterKnife 8.0 form).
 */
public class TopNavPillView_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public TopNavPillView_ViewBinding(TopNavPillView target, View source) {
    unbinder = new TopNavPillView$$ViewBinder<TopNavPillView>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
