/*
 * Binds a DiyDetailsDialogFragment's views during construction and holds the resulting Unbinder,
 * through which unbind later releases them.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated DiyDetailsDialogFragment$$ViewBinder (ButterKnife 8.0 form).
 */
public class DiyDetailsDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public DiyDetailsDialogFragment_ViewBinding(DiyDetailsDialogFragment target, View source) {
    // Source must be the fragment's inflated root, since Finder.VIEW looks every id up beneath it.
    unbinder = new DiyDetailsDialogFragment$$ViewBinder<DiyDetailsDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
