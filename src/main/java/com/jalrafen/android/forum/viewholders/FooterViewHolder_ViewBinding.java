package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated FooterViewHolder$$ViewBinder (ButterKnife 8.0's form).
 */
public class FooterViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public FooterViewHolder_ViewBinding(FooterViewHolder target, View source) {
    unbinder = new FooterViewHolder$$ViewBinder<FooterViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
