package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind(activity)}; binds through the tree's generated
 * PDPActivity$$ViewBinder (ButterKnife 8 form).
 */
public class PDPActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public PDPActivity_ViewBinding(PDPActivity target, View source) {
    unbinder = new PDPActivity$$ViewBinder<PDPActivity>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
