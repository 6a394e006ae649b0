/*
 * ButterKnife binding for ProfileSettingsActivity: the constructor assigns the three checkbox
 * fields from the source view, and unbind clears them once.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ProfileSettingsActivity_ViewBinding implements Unbinder {
  private ProfileSettingsActivity target;

  public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be a CheckBox; the string names the field in
    // the error thrown otherwise.
    target.mNotification = Utils.findRequiredViewAsType(source, R.id.cb_notification, "field 'mNotification'", CheckBox.class);
    target.checkoutOptimisationCB = Utils.findRequiredViewAsType(source, R.id.cb_optimized_checkout_flow, "field 'checkoutOptimisationCB'", CheckBox.class);
    target.optimizedImageCB = Utils.findRequiredViewAsType(source, R.id.cb_optimized_image_quality, "field 'optimizedImageCB'", CheckBox.class);
  }

  @Override
  public final void unbind() {
    ProfileSettingsActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotification = null;
    target.checkoutOptimisationCB = null;
    target.optimizedImageCB = null;
  }
}
