/*
 * Lets ButterKnife's _ViewBinding lookup bind ConfirmDeleteCollectionDialogFragment: the
 * constructor binds at once with Finder.VIEW and keeps the returned Unbinder for unbind.
 */
package com.jalrafen.android.lists.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ConfirmDeleteCollectionDialogFragment$$ViewBinder. */
public class ConfirmDeleteCollectionDialogFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ConfirmDeleteCollectionDialogFragment_ViewBinding(ConfirmDeleteCollectionDialogFragment target, View source) {
    unbinder = new ConfirmDeleteCollectionDialogFragment$$ViewBinder<ConfirmDeleteCollectionDialogFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    // Releases whatever the $$ViewBinder bound in the constructor.
    unbinder.unbind();
  }
}
