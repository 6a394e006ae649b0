/*
 * Connects a PermissionExplanationHalfCard to its inflated layout. It fills the icon, heading,
 * message and two button fields, and routes three clicks to askPermissionAgain, redirectToSettings
 * and dismissHalfCard. The constructor runs first. unbind clears the fields and listeners exactly
 * once; a second call throws.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

public class PermissionExplanationHalfCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is how a repeated unbind is detected.
   */
  private PermissionExplanationHalfCard target;

  private View viewAskPermission;

  private View viewEnablePermissionSettings;

  /**
   * The close view has no field on the fragment, so this is the only reference through which its
   * listener can be removed.
   */
  private View viewCloseDialog;

  public PermissionExplanationHalfCard_ViewBinding(final PermissionExplanationHalfCard target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has the wrong type. The quoted string
    // names the field in that message.
    target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.permissionIcon, "field 'permissionIcon'", ImageView.class);
    target.permissionHeading = Utils.findRequiredViewAsType(source, R.id.permissionHeading, "field 'permissionHeading'", MyntraTextView.class);
    target.permissionMessage = Utils.findRequiredViewAsType(source, R.id.permissionMessage, "field 'permissionMessage'", MyntraTextView.class);
    // One lookup both fills requestPermissionAgain and attaches the askPermissionAgain click.
    view = Utils.findRequiredView(source, R.id.askPermission, "field 'requestPermissionAgain' and method 'askPermissionAgain'");
    target.requestPermissionAgain = Utils.castView(view, R.id.askPermission, "field 'requestPermissionAgain'", MyntraButton.class);
    viewAskPermission = view;
    // The debouncing listener ignores a click arriving right after one it has just delivered, so a
    // double tap requests permission only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.askPermissionAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.enablePermissionSettings, "field 'redirectToSettings' and method 'redirectToSettings'");
    target.redirectToSettings = Utils.castView(view, R.id.enablePermissionSettings, "field 'redirectToSettings'", MyntraButton.class);
    viewEnablePermissionSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.redirectToSettings();
      }
    });
    // Bound only for its click handler. A missing closeDialog view still throws here.
    view = Utils.findRequiredView(source, R.id.closeDialog, "method 'dismissHalfCard'");
    viewCloseDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissHalfCard();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionExplanationHalfCard target = this.target;
    // Stops a second unbind before it tries to clear fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionIcon = null;
    target.permissionHeading = null;
    target.permissionMessage = null;
    target.requestPermissionAgain = null;
    target.redirectToSettings = null;

    // The anonymous listeners capture target, so removing them frees the fragment from the views.
    viewAskPermission.setOnClickListener(null);
    viewAskPermission = null;
    viewEnablePermissionSettings.setOnClickListener(null);
    viewEnablePermissionSettings = null;
    viewCloseDialog.setOnClickListener(null);
    viewCloseDialog = null;
  }
}
