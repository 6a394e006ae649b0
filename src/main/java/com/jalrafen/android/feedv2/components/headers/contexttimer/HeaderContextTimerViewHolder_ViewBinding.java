/*
 * Binds a HeaderContextTimerViewHolder's views on construction and keeps the Unbinder from bind,
 * which unbind later calls.
 */
package com.jalrafen.android.feedv2.components.headers.contexttimer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated HeaderContextTimerViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class HeaderContextTimerViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public HeaderContextTimerViewHolder_ViewBinding(HeaderContextTimerViewHolder target, View source) {
    // Finder.VIEW looks each id up beneath source, the header's view.
    unbinder = new HeaderContextTimerViewHolder$$ViewBinder<HeaderContextTimerViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
