/*
 * Binds the five views WebViewFragment needs (web view, loading spinner, view switcher, error text
 * and reload button) from its layout, and nulls them on unbind. No click listeners are set, so
 * unbind only clears fields.
 */
package com.jalrafen.android.fragments.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        // Each lookup is required: findRequiredViewAsType throws, naming the field from the
        // description string, if the id is missing or the view has another type.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_myntra, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", CircularProgressBar.class);
        target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.vs_webview, "field 'mViewSwitcher'", ViewSwitcher.class);
        target.mTVWebViewError = Utils.findRequiredViewAsType(source, R.id.tv_webView_error, "field 'mTVWebViewError'", TypefaceTextView.class);
        target.mReloadButton = Utils.findRequiredViewAsType(source, R.id.btn_webView_reload, "field 'mReloadButton'", TypefaceButton.class);
    }

    @Override
    public final void unbind() {
        WebViewFragment target = this.target;
        // Nulling target first makes any later unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mProgressBar = null;
        target.mViewSwitcher = null;
        target.mTVWebViewError = null;
        target.mReloadButton = null;
    }
}
