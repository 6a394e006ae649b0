package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * AddToListDialogFragment$$ViewBinder (ButterKnife 8 form).
 */
public class AddToListDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AddToListDialogFragment_ViewBinding(AddToListDialogFragment target, View source) {
    unbinder = new AddToListDialogFragment$$ViewBinder<AddToListDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
