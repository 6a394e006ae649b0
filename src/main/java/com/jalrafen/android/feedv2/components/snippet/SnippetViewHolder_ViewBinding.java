/*
 * Adapts the snippet holder's $$ViewBinder to the Unbinder form: the constructor binds the
 * holder's views, and unbind forwards to the Unbinder that binder returned.
 */
package com.jalrafen.android.feedv2.components.snippet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife's bind reach the generated SnippetViewHolder$$ViewBinder (ButterKnife 8.0 form).
 */
public class SnippetViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public SnippetViewHolder_ViewBinding(SnippetViewHolder target, View source) {
    // Finder.VIEW searches under source.
    unbinder = new SnippetViewHolder$$ViewBinder<SnippetViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
