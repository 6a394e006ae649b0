package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder SizingChartActivity$$ViewBinder. */
public class SizingChartActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SizingChartActivity_ViewBinding(SizingChartActivity target, View source) {
    unbinder = new SizingChartActivity$$ViewBinder<SizingChartActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
