/*
 * Binds SelectUserTypeDialog through a new SelectUserTypeDialog$$ViewBinder, looking views up from
 * source, and keeps the returned Unbinder so that unbind can pass the call on.
 */
package com.jalrafen.android.forum.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated SelectUserTypeDialog$$ViewBinder (ButterKnife 8.0's form).
 */
public class SelectUserTypeDialog_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SelectUserTypeDialog_ViewBinding(SelectUserTypeDialog target, View source) {
    unbinder = new SelectUserTypeDialog$$ViewBinder<SelectUserTypeDialog>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
