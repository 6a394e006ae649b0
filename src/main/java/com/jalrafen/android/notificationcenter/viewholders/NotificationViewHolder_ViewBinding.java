package com.jalrafen.android.notificationcenter.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder NotificationViewHolder$$ViewBinder. */
public class NotificationViewHolder_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
    unbinder = new NotificationViewHolder$$ViewBinder<NotificationViewHolder>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
