/*
 * Binds RemovePollDescriptionImageFragment by creating its $$ViewBinder and calling bind with
 * Finder.VIEW, the target and source. The returned Unbinder is kept, and this class's unbind
 * passes the call on to it.
 */
package com.jalrafen.android.forum.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated RemovePollDescriptionImageFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class RemovePollDescriptionImageFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public RemovePollDescriptionImageFragment_ViewBinding(RemovePollDescriptionImageFragment target, View source) {
    unbinder = new RemovePollDescriptionImageFragment$$ViewBinder<RemovePollDescriptionImageFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
