/*
 * Connects the single-input dialog's title, text field and save and cancel buttons to the
 * fragment's fields by resource id. The constructor finds the four views under the given root and
 * casts them, and unbind nulls them and the stored target, so it works only once.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * @see SingleInputDialogFragment
 */
public class SingleInputDialogFragment_ViewBinding implements Unbinder {
    private SingleInputDialogFragment target;

    public SingleInputDialogFragment_ViewBinding(SingleInputDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, quoting the
        // field name. So the layout must hold all four ids.
        target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mDialogTitle'", TextView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_single_input, "field 'mEditText'", MaterialEditText.class);
        target.mButtonSave = Utils.findRequiredViewAsType(source, R.id.btn_single_input_save, "field 'mButtonSave'", Button.class);
        target.mButtonCancel = Utils.findRequiredViewAsType(source, R.id.btn_single_input_cancel, "field 'mButtonCancel'", Button.class);
    }

    @Override
    public void unbind() {
        SingleInputDialogFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDialogTitle = null;
        target.mEditText = null;
        target.mButtonSave = null;
        target.mButtonCancel = null;
    }
}
