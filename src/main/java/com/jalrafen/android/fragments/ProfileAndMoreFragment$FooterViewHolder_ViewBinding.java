/*
 * Links a footer view holder's logout button field to its view in a layout and clears that field
 * on unbind. The constructor must run first, and unbind may succeed only once.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;

public class ProfileAndMoreFragment$FooterViewHolder_ViewBinding implements Unbinder {
  private ProfileAndMoreFragment.FooterViewHolder target;

  public ProfileAndMoreFragment$FooterViewHolder_ViewBinding(
      ProfileAndMoreFragment.FooterViewHolder target, View source) {
    this.target = target;

    // Throws if btn_logout is missing from source or is not a TypefaceButton, so a mismatched
    // layout fails here rather than later.
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mLogoutBtn'", TypefaceButton.class);
  }

  @Override
  public void unbind() {
    ProfileAndMoreFragment.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling target first makes a second unbind call fail the check above.
    this.target = null;

    target.mLogoutBtn = null;
  }
}
