/*
 * Binds the five views of ShakeDialogFragment's layout to its fields by id when constructed, and
 * sets them back to null on unbind. Each lookup needs the view to exist with the stated type; the
 * description strings only label the binding in the failure message.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ShakeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private ShakeDialogFragment target;

  public ShakeDialogFragment_ViewBinding(ShakeDialogFragment target, View source) {
    this.target = target;

    target.shakeMenuTextView = Utils.findRequiredViewAsType(source, R.id.shake_menu, "field 'shakeMenuTextView'", TextView.class);
    target.shakeSelectError = Utils.findRequiredViewAsType(source, R.id.select_error, "field 'shakeSelectError'", TextView.class);
    target.shakeSelectSuggestion = Utils.findRequiredViewAsType(source, R.id.select_suggestion, "field 'shakeSelectSuggestion'", TextView.class);
    target.shakeDisableFeedbackShake = Utils.findRequiredViewAsType(source, R.id.select_disable_shake_feedback, "field 'shakeDisableFeedbackShake'", TextView.class);
    target.shakeMenuCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'shakeMenuCross'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShakeDialogFragment target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field so the fragment holds no views after unbind.
    target.shakeMenuTextView = null;
    target.shakeSelectError = null;
    target.shakeSelectSuggestion = null;
    target.shakeDisableFeedbackShake = null;
    target.shakeMenuCross = null;
  }
}
