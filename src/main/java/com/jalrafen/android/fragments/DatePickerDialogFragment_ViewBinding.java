/*
 * Assigns the four views DatePickerDialogFragment uses from its inflated layout, looking each one
 * up by id, and clears them again when unbind is called.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {
  private DatePickerDialogFragment target;

  public DatePickerDialogFragment_ViewBinding(DatePickerDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires a view of the stated type under that id; the quoted field name only
    // describes a failure.
    target.mDatePicker =
        Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'mDatePicker'",
            DatePicker.class);
    target.mCardViewContainer =
        Utils.findRequiredViewAsType(source, R.id.cv_container, "field 'mCardViewContainer'",
            CardView.class);
    target.mButtonCancel = Utils.findRequiredViewAsType(source, R.id.btn_date_picker_cancel,
        "field 'mButtonCancel'", Button.class);
    target.mButtonSave =
        Utils.findRequiredViewAsType(source, R.id.btn_date_picker_save, "field 'mButtonSave'",
            Button.class);
  }

  @Override public void unbind() {
    DatePickerDialogFragment target = this.target;
    // A second unbind throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is gone.
    target.mDatePicker = null;
    target.mCardViewContainer = null;
    target.mButtonCancel = null;
    target.mButtonSave = null;
  }
}
