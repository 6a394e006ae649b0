/*
 * Binds the crop view and done button of VisualSearchCropperActivity from a root view when
 * constructed, and clears both fields again in unbind.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.cropper.CropImageView;

public class VisualSearchCropperActivity_ViewBinding implements Unbinder {
  private VisualSearchCropperActivity target;

  public VisualSearchCropperActivity_ViewBinding(VisualSearchCropperActivity target, View source) {
    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.CropImageView, "field 'cropImageView'", CropImageView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btnDone'", Button.class);
  }

  @Override
  public void unbind() {
    VisualSearchCropperActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping the views after unbinding.
    target.cropImageView = null;
    target.btnDone = null;
  }
}
