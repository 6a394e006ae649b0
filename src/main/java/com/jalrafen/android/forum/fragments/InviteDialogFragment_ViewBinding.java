/*
 * Binds InviteDialogFragment through a new InviteDialogFragment$$ViewBinder, finding views from
 * source, and keeps the Unbinder it returns; unbind simply calls that Unbinder.
 */
package com.jalrafen.android.forum.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated InviteDialogFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class InviteDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public InviteDialogFragment_ViewBinding(InviteDialogFragment target, View source) {
    unbinder = new InviteDialogFragment$$ViewBinder<InviteDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
