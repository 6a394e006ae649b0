/*
 * Puts the views of a referral-earnings screen's layout into the fields of a ReferEarningsFragment
 * and later clears them. The constructor looks up each view by id in the given root and stores it
 * directly in the fragment. unbind nulls the same seven fields and may run only once per binding.
 */
package com.jalrafen.android.refer.views;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ReferEarningsFragment_ViewBinding implements Unbinder {
  private ReferEarningsFragment target;

  @UiThread
  public ReferEarningsFragment_ViewBinding(ReferEarningsFragment target, View source) {
    this.target = target;

    // The findRequired calls fail when the id is missing from source, naming the quoted field in
    // the error. The AsType forms also cast, so a view of the wrong class fails here as well.
    target.friendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_friend, "field 'friendRecyclerView'", RecyclerView.class);
    target.noEarnings = Utils.findRequiredView(source, R.id.no_earnings, "field 'noEarnings'");
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", CircularProgressBar.class);
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TypefaceTextView.class);
    target.errorDesc = Utils.findRequiredViewAsType(source, R.id.error_desc, "field 'errorDesc'", TypefaceTextView.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReferEarningsFragment target = this.target;
    // target is cleared before the fields, so any second call to unbind throws here instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendRecyclerView = null;
    target.noEarnings = null;
    target.loader = null;
    target.mainLayout = null;
    target.errorTitle = null;
    target.errorDesc = null;
    target.errorImage = null;
  }
}
