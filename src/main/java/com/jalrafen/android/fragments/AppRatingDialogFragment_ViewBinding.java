/*
 * Binds the two buttons of AppRatingDialogFragment from its inflated view, failing if either id is
 * missing or of another type; unbind nulls them again, and a second unbind throws
 * IllegalStateException.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraButton;

public class AppRatingDialogFragment_ViewBinding implements Unbinder {
  private AppRatingDialogFragment target;

  public AppRatingDialogFragment_ViewBinding(AppRatingDialogFragment target, View source) {
    this.target = target;

    target.mBtnFeedback = Utils.findRequiredViewAsType(source, R.id.btn_give_suggestions, "field 'mBtnFeedback'", MyntraButton.class);
    target.mBtnRateNow = Utils.findRequiredViewAsType(source, R.id.btn_rate_now, "field 'mBtnRateNow'", MyntraButton.class);
  }

  @Override
  public final void unbind() {
    AppRatingDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.mBtnFeedback = null;
    target.mBtnRateNow = null;
  }
}
