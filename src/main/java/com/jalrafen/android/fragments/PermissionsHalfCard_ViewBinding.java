/*
 * Binds PermissionsHalfCard's five views to its fields, and later clears them. The constructor
 * finds each view by id under source, casts it to the field's type, and assigns it to the target.
 * unbind then nulls those fields, and it works only once per binding.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class PermissionsHalfCard_ViewBinding implements Unbinder {
  private PermissionsHalfCard target;

  public PermissionsHalfCard_ViewBinding(PermissionsHalfCard target, View source) {
    this.target = target;

    // These ids match the fragment's @BindView annotations. Any id missing from the inflated
    // layout, or a view of another type, makes construction throw.
    target.permissiosnWarnings = Utils.findRequiredViewAsType(source, R.id.permissions_warning, "field 'permissiosnWarnings'", MyntraTextView.class);
    target.permissiosnHalfCardTitle = Utils.findRequiredViewAsType(source, R.id.permissions_halfcard_title, "field 'permissiosnHalfCardTitle'", MyntraTextView.class);
    // The skip control is looked up as a text view, not a button, to match its field type.
    target.permissionsSkip = Utils.findRequiredViewAsType(source, R.id.permissions_skip, "field 'permissionsSkip'", MyntraTextView.class);
    target.requestAgain = Utils.findRequiredViewAsType(source, R.id.request_again, "field 'requestAgain'", MyntraButton.class);
    target.donotAskAgain = Utils.findRequiredViewAsType(source, R.id.dont_ask_again, "field 'donotAskAgain'", MyntraButton.class);
  }

  @Override
  public void unbind() {
    PermissionsHalfCard target = this.target;
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding releases the fragment before clearing its view fields.
    this.target = null;

    target.permissiosnWarnings = null;
    target.permissiosnHalfCardTitle = null;
    target.permissionsSkip = null;
    target.requestAgain = null;
    target.donotAskAgain = null;
  }
}
