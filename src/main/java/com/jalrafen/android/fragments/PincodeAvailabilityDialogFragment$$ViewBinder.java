/*
 * Copies six views from an inflated layout into the matching package-visible fields of
 * PincodeAvailabilityDialogFragment, and clears them again. bind returns an InnerUnbinder whose
 * constructor does every lookup at once. Its unbind nulls the same six fields and can only be
 * called once.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class PincodeAvailabilityDialogFragment$$ViewBinder<T extends PincodeAvailabilityDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PincodeAvailabilityDialogFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // The target is kept so that unbind knows which fragment's fields to clear.
      this.target = target;

      // Each lookup fails at once if the id is absent or of the wrong type. The quoted string
      // names the field in that error message.
      target.mPincodeEditText = finder.findRequiredViewAsType(source, R.id.pdpa_pincode_et, "field 'mPincodeEditText'", EditText.class);
      target.mGetPincodeResponse = finder.findRequiredViewAsType(source, R.id.pdpa_get_pincode_response, "field 'mGetPincodeResponse'", TypefaceButton.class);
      target.mMsg = finder.findRequiredViewAsType(source, R.id.pdpa_pincode_tv_msg, "field 'mMsg'", TypefaceTextView.class);
      target.mPincode = finder.findRequiredViewAsType(source, R.id.pdpa_pincode_tv_search, "field 'mPincode'", TypefaceTextView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.mServiceabilityOptionsRecyclerView = finder.findRequiredViewAsType(source, R.id.pincode_availability_recycler_view, "field 'mServiceabilityOptionsRecyclerView'", RecyclerView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is set to null at the end of unbind, so a second call on the same unbinder
      // throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPincodeEditText = null;
      target.mGetPincodeResponse = null;
      target.mMsg = null;
      target.mPincode = null;
      target.progressBar = null;
      target.mServiceabilityOptionsRecyclerView = null;

      this.target = null;
    }
  }
}
