package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * ShopLookViewHolder$$ViewBinder (ButterKnife 8 form).
 */
public class ShopLookViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShopLookViewHolder_ViewBinding(ShopLookViewHolder target, View source) {
    unbinder = new ShopLookViewHolder$$ViewBinder<ShopLookViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
