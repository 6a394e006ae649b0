/*
 * Wires a UserProfileAccountFragment to its layout: the constructor fills the fragment's view
 * switcher and list view from the source view, and unbind clears them.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class UserProfileAccountFragment_ViewBinding implements Unbinder {
  private UserProfileAccountFragment target;

  public UserProfileAccountFragment_ViewBinding(UserProfileAccountFragment target, View source) {
    this.target = target;

    target.mMainViewSwitcher = Utils.findRequiredViewAsType(source, R.id.vs_profile_view_switcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
    target.mProfileListView = Utils.findRequiredViewAsType(source, R.id.lv_profile_account, "field 'mProfileListView'", ListView.class);
  }

  @Override
  public void unbind() {
    UserProfileAccountFragment target = this.target;
    // A second unbind call finds target already null and fails here, so the bindings can be
    // cleared only once per instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainViewSwitcher = null;
    target.mProfileListView = null;
  }
}
