package com.jalrafen.android.lists.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder EditCollectionActivity$$ViewBinder. */
public class EditCollectionActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public EditCollectionActivity_ViewBinding(EditCollectionActivity target, View source) {
    unbinder = new EditCollectionActivity$$ViewBinder<EditCollectionActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
