package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder SuggestionsDialogFragment$$ViewBinder. */
public class SuggestionsDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SuggestionsDialogFragment_ViewBinding(SuggestionsDialogFragment target, View source) {
    unbinder = new SuggestionsDialogFragment$$ViewBinder<SuggestionsDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
