/*
 * Adapts the profile card holder's $$ViewBinder to the Unbinder form: the constructor binds the
 * holder's views, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated ProfileCardViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class ProfileCardViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ProfileCardViewHolder_ViewBinding(ProfileCardViewHolder target, View source) {
    // Finder.VIEW searches under source.
    unbinder = new ProfileCardViewHolder$$ViewBinder<ProfileCardViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
