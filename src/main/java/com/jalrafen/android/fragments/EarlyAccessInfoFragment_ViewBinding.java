package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * EarlyAccessInfoFragment$$ViewBinder (ButterKnife 8 form).
 */
public class EarlyAccessInfoFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public EarlyAccessInfoFragment_ViewBinding(EarlyAccessInfoFragment target, View source) {
    unbinder = new EarlyAccessInfoFragment$$ViewBinder<EarlyAccessInfoFragment>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
