/*
 * Fills a SplitViewHolder's five view fields by looking up each view by id in a source, and later
 * clears them. bind returns an InnerUnbinder whose constructor performs all the lookups, each
 * typed to the field it fills, so the holder is ready once bind returns. unbind nulls every field
 * and then its own target.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class SplitViewHolder$$ViewBinder<T extends com.jalrafen.android.listadapters.viewholders.SplitViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.listadapters.viewholders.SplitViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is passed with each lookup, so a missing or wrong-typed view can be
      // reported against the field it was meant for.
      target.bannerImgView = finder.findRequiredViewAsType(source, R.id.bannerImgView, "field 'bannerImgView'", MYNDraweeView.class);
      target.bannerContentContainer = finder.findRequiredViewAsType(source, R.id.bannerContentContainer, "field 'bannerContentContainer'", LinearLayout.class);
      target.bannerTitle = finder.findRequiredViewAsType(source, R.id.bannerTitle, "field 'bannerTitle'", TypefaceTextView.class);
      target.bannerDescription = finder.findRequiredViewAsType(source, R.id.bannerDescription, "field 'bannerDescription'", TypefaceTextView.class);
      target.mainBannerViewContainer = finder.findRequiredViewAsType(source, R.id.mainBannerViewContainer, "field 'mainBannerViewContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bannerImgView = null;
      target.bannerContentContainer = null;
      target.bannerTitle = null;
      target.bannerDescription = null;
      target.mainBannerViewContainer = null;

      this.target = null;
    }
  }
}
