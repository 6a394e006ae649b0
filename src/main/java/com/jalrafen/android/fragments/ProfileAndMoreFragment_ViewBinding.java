/*
 * ButterKnife view binding for ProfileAndMoreFragment. The constructor finds the list view and the
 * view switcher in the inflated root and assigns them to the fragment's fields. unbind sets those
 * fields to null and can succeed only once per binding.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ProfileAndMoreFragment_ViewBinding implements Unbinder {
  private ProfileAndMoreFragment target;

  public ProfileAndMoreFragment_ViewBinding(ProfileAndMoreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and puts
    // the quoted field name in the message.
    target.mProfileListView = Utils.findRequiredViewAsType(source, R.id.lv_profile, "field 'mProfileListView'", ListView.class);
    target.mMainViewSwitcher = Utils.findRequiredViewAsType(source, R.id.vs_profile_view_switcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
  }

  @Override
  public void unbind() {
    ProfileAndMoreFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileListView = null;
    target.mMainViewSwitcher = null;
  }
}
