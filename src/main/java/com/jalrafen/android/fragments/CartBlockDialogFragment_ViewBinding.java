/*
 * Connects CartBlockDialogFragment's fields to its layout: the constructor finds the five views by
 * id in the inflated layout and assigns them, and unbind sets those fields back to null.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class CartBlockDialogFragment_ViewBinding implements Unbinder {
  private CartBlockDialogFragment target;

  @UiThread
  public CartBlockDialogFragment_ViewBinding(CartBlockDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, so these ids must
    // match both the layout and the fragment's @BindView ids.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'closeButton'", TextView.class);
    target.primaryText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'primaryText'", TextView.class);
    target.secondaryText = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'secondaryText'", TextView.class);
    target.mThrottleTimer = Utils.findRequiredViewAsType(source, R.id.throttle_timer, "field 'mThrottleTimer'", TextView.class);
    target.mTimerHeader = Utils.findRequiredViewAsType(source, R.id.timer_header, "field 'mTimerHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartBlockDialogFragment target = this.target;
    // A second call throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.primaryText = null;
    target.secondaryText = null;
    target.mThrottleTimer = null;
    target.mTimerHeader = null;
  }
}
