package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * PincodeAvailabilityDialogFragment$$ViewBinder (ButterKnife 8 form).
 */
public class PincodeAvailabilityDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public PincodeAvailabilityDialogFragment_ViewBinding(PincodeAvailabilityDialogFragment target, View source) {
    unbinder = new PincodeAvailabilityDialogFragment$$ViewBinder<PincodeAvailabilityDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
