/*
 * Connects the dialog fragment's message field to the TypefaceTextView with id message, and clears
 * it on unbind; the binding keeps the fragment until then.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class BuyButtonDisableMessageDialogFragment_ViewBinding implements Unbinder {
  private BuyButtonDisableMessageDialogFragment target;

  public BuyButtonDisableMessageDialogFragment_ViewBinding(BuyButtonDisableMessageDialogFragment target,
                                                           View source) {
    this.target = target;

    // Throws if source lacks this id or the view is not a TypefaceTextView; the string names the
    // field in that error.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    BuyButtonDisableMessageDialogFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
