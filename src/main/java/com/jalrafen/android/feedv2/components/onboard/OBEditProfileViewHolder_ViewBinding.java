/*
 * Adapts the edit-profile onboarding holder's $$ViewBinder to the Unbinder form: construction
 * binds the views, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.onboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated OBEditProfileViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class OBEditProfileViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public OBEditProfileViewHolder_ViewBinding(OBEditProfileViewHolder target, View source) {
    // Finder.VIEW looks views up under source.
    unbinder = new OBEditProfileViewHolder$$ViewBinder<OBEditProfileViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
