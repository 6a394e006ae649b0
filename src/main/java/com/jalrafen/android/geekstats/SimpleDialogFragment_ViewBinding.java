/*
 * Binds the dialog's key and value fields and its save click against a view tree, and undoes this
 * in unbind. The constructor looks up each view by id, failing if one is missing or of the wrong
 * type, and routes button clicks to onClickSave through a debouncing listener.
 */
package com.jalrafen.android.geekstats;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class SimpleDialogFragment_ViewBinding implements Unbinder {
    private SimpleDialogFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View view7f0900ac;

    public SimpleDialogFragment_ViewBinding(final SimpleDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'mKey'", TextView.class);
        target.mValue = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'mValue'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
        view7f0900ac = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSave();
            }
        });
    }

    @Override
    public final void unbind() {
        SimpleDialogFragment target = this.target;
        // Bindings can be cleared once; target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mKey = null;
        target.mValue = null;

        view7f0900ac.setOnClickListener(null);
        view7f0900ac = null;
    }
}
