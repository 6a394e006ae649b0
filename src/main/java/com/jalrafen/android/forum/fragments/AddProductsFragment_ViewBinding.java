/*
 * Creates AddProductsFragment$$ViewBinder, binds it to the target using views looked up from
 * source, and keeps the returned Unbinder so that unbind can pass the call on.
 */
package com.jalrafen.android.forum.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated AddProductsFragment$$ViewBinder (ButterKnife 8.0's form).
 */
public class AddProductsFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AddProductsFragment_ViewBinding(AddProductsFragment target, View source) {
    unbinder = new AddProductsFragment$$ViewBinder<AddProductsFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
