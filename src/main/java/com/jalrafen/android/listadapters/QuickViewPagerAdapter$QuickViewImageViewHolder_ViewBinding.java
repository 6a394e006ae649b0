/*
 * Binds the three view fields of a QuickViewImageViewHolder to views found by id in an inflated
 * item view, and clears them again on unbind. The constructor looks up each view by id in source
 * and casts it to the field's type. unbind first drops the stored target and then nulls each
 * field.
 */
package com.jalrafen.android.listadapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.common.MyntraTextView;

public class QuickViewPagerAdapter$QuickViewImageViewHolder_ViewBinding implements Unbinder {
  private QuickViewPagerAdapter.QuickViewImageViewHolder target;

  @UiThread
  public QuickViewPagerAdapter$QuickViewImageViewHolder_ViewBinding(
      QuickViewPagerAdapter.QuickViewImageViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted string names the field in that error.
    target.hero = Utils.findRequiredViewAsType(source, R.id.pdp_image, "field 'hero'", MYNDraweeView.class);
    target.llProductImageTag = Utils.findRequiredViewAsType(source, R.id.ll_product_image_tag, "field 'llProductImageTag'", RelativeLayout.class);
    target.tvProductImageTagText = Utils.findRequiredViewAsType(source, R.id.tv_product_image_tag_text, "field 'tvProductImageTagText'", MyntraTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickViewPagerAdapter.QuickViewImageViewHolder target = this.target;
    // A binding can be cleared only once, because target is nulled just below and a second call
    // reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hero = null;
    target.llProductImageTag = null;
    target.tvProductImageTagText = null;
  }
}
