/*
 * Connects ThrottleDialogFragment's bound view fields and its remind-me click handler to the views
 * of an inflated layout, and undoes that on unbind. The constructor looks up each view by id and
 * fails if a view is missing or has the wrong type. unbind clears the fields and the click
 * listener, and it may run only once.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

public class ThrottleDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ThrottleDialogFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View remindMeButtonView;

  public ThrottleDialogFragment_ViewBinding(final ThrottleDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field when the id is missing or the view has the wrong
    // type.
    target.mThrottleTimer = Utils.findRequiredViewAsType(source, R.id.throttle_timer, "field 'mThrottleTimer'", TextView.class);
    target.mImageContainer = Utils.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.block_wv, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_remind_me, "field 'remindMeButton' and method 'onClickRemindMe'");
    target.remindMeButton = Utils.castView(view, R.id.btn_remind_me, "field 'remindMeButton'", Button.class);
    remindMeButtonView = view;
    // The debouncing listener helps keep a fast double tap from running onClickRemindMe twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemindMe();
      }
    });
    target.storeFullImage = Utils.findRequiredViewAsType(source, R.id.store_full_img, "field 'storeFullImage'", MYNDraweeView.class);
    target.mThrottleFooter = Utils.findRequiredViewAsType(source, R.id.throttle_footer, "field 'mThrottleFooter'", TextView.class);
    target.mRemindMeConfirmation = Utils.findRequiredViewAsType(source, R.id.remind_me_confirm, "field 'mRemindMeConfirmation'", TextView.class);
    target.mRemindMeConfirmationSubTitle = Utils.findRequiredViewAsType(source, R.id.remind_me_confirm_subtitle, "field 'mRemindMeConfirmationSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ThrottleDialogFragment target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThrottleTimer = null;
    target.mImageContainer = null;
    target.mWebView = null;
    target.remindMeButton = null;
    target.storeFullImage = null;
    target.mThrottleFooter = null;
    target.mRemindMeConfirmation = null;
    target.mRemindMeConfirmationSubTitle = null;

    // Detaching the listener drops the last reference from the view back to the fragment.
    remindMeButtonView.setOnClickListener(null);
    remindMeButtonView = null;
  }
}
