package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder EditProfileActivity$$ViewBinder. */
public class EditProfileActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    unbinder = new EditProfileActivity$$ViewBinder<EditProfileActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
