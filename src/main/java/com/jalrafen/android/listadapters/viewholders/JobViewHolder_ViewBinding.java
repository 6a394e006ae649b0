/*
 * Butter Knife binding that assigns JobViewHolder's detail field from the item view in the
 * constructor and sets it back to null in unbind.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class JobViewHolder_ViewBinding implements Unbinder {
  private JobViewHolder target;

  public JobViewHolder_ViewBinding(JobViewHolder target, View source) {
    this.target = target;

    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    JobViewHolder target = this.target;
    // target is cleared on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detail = null;
  }
}
