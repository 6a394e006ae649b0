/*
 * Sends ButterKnife's bind on to the older binder for the contact-access half card; the
 * constructor binds the target's views in source, and unbind releases them.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder ContactAccessPermissionHalfCard$$ViewBinder. */
public class ContactAccessPermissionHalfCard_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can release the bindings.
   */
  private final Unbinder unbinder;

  public ContactAccessPermissionHalfCard_ViewBinding(ContactAccessPermissionHalfCard target, View source) {
    unbinder = new ContactAccessPermissionHalfCard$$ViewBinder<ContactAccessPermissionHalfCard>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
