/*
 * Dialog using the MiniProgressDialog style; show builds one, displays it at once and returns it
 * so the caller can dismiss it later.
 */
package com.jalrafen.android.views;

import android.app.Dialog;
import android.content.Context;

import com.jalrafen.android.R;

public class MiniProgressDialog extends Dialog {

    public MiniProgressDialog(Context context) {
        super(context, R.style.MiniProgressDialog);
    }

    public static MiniProgressDialog show(Context context) {
        MiniProgressDialog dialog = new MiniProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
