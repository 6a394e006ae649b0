/*
 * Connects a SahaTutorialDialogFragment to its four views inside the inflated dialog layout and
 * disconnects them again. The constructor looks each id up under source and stores the view in the
 * matching field. It throws IllegalStateException naming the field if an id is missing or has
 * another view class. unbind nulls the same four fields and throws if called a second time.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class SahaTutorialDialogFragment_ViewBinding implements Unbinder {
  private SahaTutorialDialogFragment target;

  public SahaTutorialDialogFragment_ViewBinding(SahaTutorialDialogFragment target, View source) {
    this.target = target;

    target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'ivProductImage'", MYNDraweeView.class);
    target.tvNoThanks = Utils.findRequiredViewAsType(source, R.id.tv_no_thanks, "field 'tvNoThanks'", TypefaceTextView.class);
    target.tvLetsShare = Utils.findRequiredViewAsType(source, R.id.tv_lets_share, "field 'tvLetsShare'", TypefaceTextView.class);
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mSnackbarContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SahaTutorialDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at once.
    this.target = null;

    target.ivProductImage = null;
    target.tvNoThanks = null;
    target.tvLetsShare = null;
    target.mSnackbarContainer = null;
  }
}
