/*
 * Binds six views of a PermissionInfoDialog layout to the dialog's fields, and later clears them.
 * The constructor finds each view by id under source, casts it to the field's button or text-view
 * type, and assigns it to the target. unbind then nulls the same six fields. It works only once
 * per binding object.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class PermissionInfoDialog_ViewBinding implements Unbinder {
  private PermissionInfoDialog target;

  public PermissionInfoDialog_ViewBinding(PermissionInfoDialog target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if source lacks the id or the view is
    // of another type, so the layout must contain all six ids.
    target.tvPermissionsSkip = Utils.findRequiredViewAsType(source, R.id.tv_permissions_skip, "field 'tvPermissionsSkip'", MyntraButton.class);
    target.btnPermissionAsk = Utils.findRequiredViewAsType(source, R.id.btn_permission_ask, "field 'btnPermissionAsk'", MyntraButton.class);
    target.tvPermissionStorage = Utils.findRequiredViewAsType(source, R.id.tv_permissions_storage, "field 'tvPermissionStorage'", MyntraTextView.class);
    target.tvPermissionStorageDesc = Utils.findRequiredViewAsType(source, R.id.tv_permissions_storage_desc, "field 'tvPermissionStorageDesc'", MyntraTextView.class);
    target.tvPermissionLocation = Utils.findRequiredViewAsType(source, R.id.tv_permissions_location, "field 'tvPermissionLocation'", MyntraTextView.class);
    target.tvPermissionLocationDesc = Utils.findRequiredViewAsType(source, R.id.tv_permissions_location_desc, "field 'tvPermissionLocationDesc'", MyntraTextView.class);
  }

  @Override
  public void unbind() {
    PermissionInfoDialog target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds the dialog, even before its
    // view fields are nulled.
    this.target = null;

    target.tvPermissionsSkip = null;
    target.btnPermissionAsk = null;
    target.tvPermissionStorage = null;
    target.tvPermissionStorageDesc = null;
    target.tvPermissionLocation = null;
    target.tvPermissionLocationDesc = null;
  }
}
