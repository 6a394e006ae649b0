/*
 * Looks up the four views of a ReferCodeDialog by id and type in its inflated layout and stores
 * them in the dialog's fields; unbind sets them back to null.
 */
package com.jalrafen.android.refer.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ReferCodeDialog_ViewBinding implements Unbinder {
  private ReferCodeDialog target;

  public ReferCodeDialog_ViewBinding(ReferCodeDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, so the dialog's layout has
    // to contain all four views.
    target.referSkip = Utils.findRequiredViewAsType(source, R.id.tt_refer_skip, "field 'referSkip'", TypefaceTextView.class);
    target.referEditCode = Utils.findRequiredViewAsType(source, R.id.et_refer_code, "field 'referEditCode'", MaterialEditText.class);
    target.referApply = Utils.findRequiredViewAsType(source, R.id.btn_refer_apply, "field 'referApply'", TypefaceButton.class);
    target.referLastAttempt = Utils.findRequiredViewAsType(source, R.id.refer_last_attempt, "field 'referLastAttempt'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ReferCodeDialog target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referSkip = null;
    target.referEditCode = null;
    target.referApply = null;
    target.referLastAttempt = null;
  }
}
