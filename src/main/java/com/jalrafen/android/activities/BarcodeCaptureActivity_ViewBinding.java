/*
 * Connects BarcodeCaptureActivity.barcodeClose to the barcode_cross view in source and clears that
 * field on unbind.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class BarcodeCaptureActivity_ViewBinding implements Unbinder {
    private BarcodeCaptureActivity target;

    public BarcodeCaptureActivity_ViewBinding(BarcodeCaptureActivity target, View source) {
        this.target = target;

        // Throws if source lacks barcode_cross or that view is not an ImageView.
        target.barcodeClose = Utils.findRequiredViewAsType(source, R.id.barcode_cross, "field 'barcodeClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        BarcodeCaptureActivity target = this.target;
        // target is cleared on the first unbind, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barcodeClose = null;
    }
}
