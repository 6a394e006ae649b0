/*
 * Puts the views of a referral-invite screen's layout into the fields of a ReferInviteFragment and
 * later clears them. The constructor finds each view by id in the given root. unbind nulls the
 * same six fields and throws if it is called a second time.
 */
package com.jalrafen.android.refer.views;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ReferInviteFragment_ViewBinding implements Unbinder {
  private ReferInviteFragment target;

  @UiThread
  public ReferInviteFragment_ViewBinding(ReferInviteFragment target, View source) {
    this.target = target;

    // A missing id, or a view whose class does not match the AsType cast, fails here, with the
    // quoted field name in the error.
    target.shareRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_share_app, "field 'shareRecyclerView'", RecyclerView.class);
    target.programOver = Utils.findRequiredView(source, R.id.program_over, "field 'programOver'");
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CircularProgressBar.class);
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TypefaceTextView.class);
    target.errorDesc = Utils.findRequiredViewAsType(source, R.id.error_desc, "field 'errorDesc'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ReferInviteFragment target = this.target;
    // Nulling target first makes every later call to unbind throw instead of repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRecyclerView = null;
    target.programOver = null;
    target.loader = null;
    target.mainLayout = null;
    target.errorTitle = null;
    target.errorDesc = null;
  }
}
