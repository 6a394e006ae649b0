/*
 * The constructor runs the generated CarouselItemViewHolder$$ViewBinder's bind with Finder.VIEW on
 * source. The Unbinder it returns is held so unbind can delegate to it.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated CarouselItemViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class CarouselItemViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CarouselItemViewHolder_ViewBinding(CarouselItemViewHolder target, View source) {
    unbinder = new CarouselItemViewHolder$$ViewBinder<CarouselItemViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
