package com.jalrafen.android.lists.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Found by ButterKnife 10's {@code bind}; binds through the tree's generated
 * AddToListAdapter$ViewHolder$$ViewBinder (ButterKnife 8 form).
 */
public class AddToListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public AddToListAdapter$ViewHolder_ViewBinding(AddToListAdapter.ViewHolder target, View source) {
    unbinder = new AddToListAdapter$ViewHolder$$ViewBinder<AddToListAdapter.ViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }
}
