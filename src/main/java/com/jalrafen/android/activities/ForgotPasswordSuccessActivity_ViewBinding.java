/*
 * Connects ForgotPasswordSuccessActivity to its layout. The constructor finds the success message
 * text view and the continue-shopping button in source. It stores the text view on the activity
 * and routes debounced button clicks to continueShopBtnClick. unbind clears those references and
 * the click listener.
 */
package com.jalrafen.android.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ForgotPasswordSuccessActivity_ViewBinding implements Unbinder {
  private ForgotPasswordSuccessActivity target;

  private View continueShoppingView;

  public ForgotPasswordSuccessActivity_ViewBinding(final ForgotPasswordSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSuccessMessage = Utils.findRequiredViewAsType(source, R.id.tv_forgot_password_success_msg, "field 'mSuccessMessage'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue_shopping, "method 'continueShopBtnClick'");
    continueShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueShopBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordSuccessActivity target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuccessMessage = null;

    continueShoppingView.setOnClickListener(null);
    continueShoppingView = null;
  }
}
