/*
 * Connects CurtainDialogFragment's fields to its layout: the constructor finds the six views by
 * id, five TextViews or a WebView and one MYNDraweeView, and assigns them; unbind sets each field
 * back to null and releases the target.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

public class CurtainDialogFragment_ViewBinding implements Unbinder {
  private CurtainDialogFragment target;

  @UiThread
  public CurtainDialogFragment_ViewBinding(CurtainDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so these ids and
    // types must match both the layout and the fragment's @BindView fields.
    target.mCurtainSubText = Utils.findRequiredViewAsType(source, R.id.eoss_subText, "field 'mCurtainSubText'", TextView.class);
    target.mCurtainHeader = Utils.findRequiredViewAsType(source, R.id.eoss_header, "field 'mCurtainHeader'", TextView.class);
    target.mCurtainMessage = Utils.findRequiredViewAsType(source, R.id.eoss_message, "field 'mCurtainMessage'", TextView.class);
    target.mCurtainTime = Utils.findRequiredViewAsType(source, R.id.eoss_time, "field 'mCurtainTime'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.block_cf, "field 'mWebView'", WebView.class);
    target.mCurtainImage = Utils.findRequiredViewAsType(source, R.id.curtain_image, "field 'mCurtainImage'", MYNDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurtainDialogFragment target = this.target;
    // A second call throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurtainSubText = null;
    target.mCurtainHeader = null;
    target.mCurtainMessage = null;
    target.mCurtainTime = null;
    target.mWebView = null;
    target.mCurtainImage = null;
  }
}
