/*
 * Binds the fragment's web view, progress bar, view switcher, error text and reload button from
 * its inflated layout, and nulls them on unbind. The fragment and ReloadClickListener read these
 * fields directly, so they can be used only between binding and unbind.
 */
package com.jalrafen.android.refer.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ReferTcFragment_ViewBinding implements Unbinder {
  private ReferTcFragment target;

  /**
   * All five lookups are required. A missing id or a view of another type throws at construction
   * rather than leaving a null field.
   */
  public ReferTcFragment_ViewBinding(ReferTcFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView_myntra, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", CircularProgressBar.class);
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.vs_webview, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.mTVWebViewError = Utils.findRequiredViewAsType(source, R.id.tv_webView_error, "field 'mTVWebViewError'", TypefaceTextView.class);
    target.mReloadButton = Utils.findRequiredViewAsType(source, R.id.btn_webView_reload, "field 'mReloadButton'", TypefaceButton.class);
  }

  @Override
  public void unbind() {
    ReferTcFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mViewSwitcher = null;
    target.mTVWebViewError = null;
    target.mReloadButton = null;
  }
}
