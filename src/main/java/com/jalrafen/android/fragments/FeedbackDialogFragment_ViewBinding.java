/*
 * Assigns the four views FeedbackDialogFragment uses from its inflated layout, looking each up by
 * id, and clears them when unbind is called.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class FeedbackDialogFragment_ViewBinding implements Unbinder {
  private FeedbackDialogFragment target;

  public FeedbackDialogFragment_ViewBinding(FeedbackDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires a view of the stated type under that id; the quoted name only labels a
    // failure.
    target.closeCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'closeCross'", ImageView.class);
    target.feedbackEdittext = Utils.findRequiredViewAsType(source, R.id.feedback_text, "field 'feedbackEdittext'", EditText.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", Button.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
  }

  @Override
  public void unbind() {
    FeedbackDialogFragment target = this.target;
    // A second unbind throws, since the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding onto views of a discarded layout.
    target.closeCross = null;
    target.feedbackEdittext = null;
    target.submitButton = null;
    target.spinner = null;
  }
}
