package com.jalrafen.android.lists.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder CreateNewListDialogFragment$$ViewBinder. */
public class CreateNewListDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public CreateNewListDialogFragment_ViewBinding(CreateNewListDialogFragment target, View source) {
    unbinder = new CreateNewListDialogFragment$$ViewBinder<CreateNewListDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
