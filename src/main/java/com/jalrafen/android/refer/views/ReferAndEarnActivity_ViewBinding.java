/*
 * Binds the tnc view (R.id.tv_tnc) of a ReferAndEarnActivity as a TypefaceTextView, and clears
 * that field again on unbind.
 */
package com.jalrafen.android.refer.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ReferAndEarnActivity_ViewBinding implements Unbinder {
  private ReferAndEarnActivity target;

  public ReferAndEarnActivity_ViewBinding(ReferAndEarnActivity target, View source) {
    this.target = target;

    target.tnc = Utils.findRequiredViewAsType(source, R.id.tv_tnc, "field 'tnc'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ReferAndEarnActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tnc = null;
  }
}
