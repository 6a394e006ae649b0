/*
 * Binds CartFragment's web view field to the view with id webView_cart inside the given root, and
 * clears the field on unbind.
 */
package com.jalrafen.android.fragments.main;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class CartFragment_ViewBinding implements Unbinder {
    private CartFragment target;

    public CartFragment_ViewBinding(CartFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_cart, "field 'mWebView'", WebView.class);
    }

    @Override
    public final void unbind() {
        CartFragment target = this.target;
        // The first unbind nulls target, so any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
