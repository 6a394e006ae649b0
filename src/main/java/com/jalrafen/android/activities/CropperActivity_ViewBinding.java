/*
 * Finds the crop view and the done button in the given source view and stores them in
 * CropperActivity's fields; a missing view fails with the quoted field name. unbind nulls both
 * fields.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.cropper.CropImageView;

public class CropperActivity_ViewBinding implements Unbinder {
  private CropperActivity target;

  public CropperActivity_ViewBinding(CropperActivity target, View source) {
    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.CropImageView, "field 'cropImageView'", CropImageView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'doneButton'", Button.class);
  }

  @Override
  public final void unbind() {
    CropperActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.doneButton = null;
  }
}
