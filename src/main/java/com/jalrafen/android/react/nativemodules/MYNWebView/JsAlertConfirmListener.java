/*
 * Answers a page's JavaScript alert when the dialog's button is clicked, by confirming the
 * JsResult given at construction, whichever button was used.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertConfirmListener implements DialogInterface.OnClickListener {

    public final JsResult result;


    public JsAlertConfirmListener(JsResult result) {
        this.result = result;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
