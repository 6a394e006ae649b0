/*
 * Wraps the Unbinder returned by the mosaic holder's $$ViewBinder, so callers get a _ViewBinding
 * object whose unbind forwards to it.
 */
package com.jalrafen.android.feedv2.components.heroes.mosaic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated MosaicViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class MosaicViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public MosaicViewHolder_ViewBinding(MosaicViewHolder target, View source) {
    // Views are bound at once, with Finder.VIEW searching under source.
    unbinder = new MosaicViewHolder$$ViewBinder<MosaicViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
