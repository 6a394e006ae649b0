package com.jalrafen.android.listadapters.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Binder for the product list header. It looks up nineteen required views and clears them all on
 * unbind.
 */
public class ProductListHeaderViewHolder$$ViewBinder<T extends ProductListHeaderViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductListHeaderViewHolder> implements Unbinder {
    protected T target;

    /**
     * Lookups run in sequence, and the first missing or mistyped view stops binding with an
     * exception. The fields after it stay unset.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mDealLayout = finder.findRequiredViewAsType(source, 2131691670, "field 'mDealLayout'", LinearLayout.class);
      target.mDealTitle = finder.findRequiredViewAsType(source, 2131691671, "field 'mDealTitle'", TypefaceTextView.class);
      target.mDealTimer = finder.findRequiredViewAsType(source, 2131691672, "field 'mDealTimer'", TypefaceTextView.class);
      // The partial-error views are bound in field order, not id order. resultsInsteadText's id
      // comes before closePartialErr's.
      target.partialErrLayout = finder.findRequiredViewAsType(source, 2131691657, "field 'partialErrLayout'", LinearLayout.class);
      target.noMatchText = finder.findRequiredViewAsType(source, 2131691658, "field 'noMatchText'", TypefaceTextView.class);
      target.closePartialErr = finder.findRequiredViewAsType(source, 2131691660, "field 'closePartialErr'", ImageView.class);
      target.resultsInsteadText = finder.findRequiredViewAsType(source, 2131691659, "field 'resultsInsteadText'", TypefaceTextView.class);
      target.couponLayout = finder.findRequiredViewAsType(source, 2131691661, "field 'couponLayout'", LinearLayout.class);
      target.couponTitleLayout = finder.findRequiredViewAsType(source, 2131691662, "field 'couponTitleLayout'", LinearLayout.class);
      target.offerTitle = finder.findRequiredViewAsType(source, 2131691663, "field 'offerTitle'", TypefaceTextView.class);
      target.couponInfo = finder.findRequiredViewAsType(source, 2131691664, "field 'couponInfo'", LinearLayout.class);
      target.expandCollapseIcon = finder.findRequiredViewAsType(source, 2131691665, "field 'expandCollapseIcon'", ImageView.class);
      target.couponDetailLayout = finder.findRequiredViewAsType(source, 2131691666, "field 'couponDetailLayout'", LinearLayout.class);
      target.couponDescription = finder.findRequiredViewAsType(source, 2131691667, "field 'couponDescription'", TypefaceTextView.class);
      target.couponCode = finder.findRequiredViewAsType(source, 2131691668, "field 'couponCode'", TypefaceTextView.class);
      target.label = finder.findRequiredViewAsType(source, 2131691669, "field 'label'", TypefaceTextView.class);
      target.visualSearchHeader = finder.findRequiredViewAsType(source, 2131691673, "field 'visualSearchHeader'", RelativeLayout.class);
      target.croppedImageThumnail = finder.findRequiredViewAsType(source, 2131691674, "field 'croppedImageThumnail'", ImageView.class);
      target.cropImageButton = finder.findRequiredViewAsType(source, 2131691675, "field 'cropImageButton'", TypefaceButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws rather than passing silently.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Every field bound above is nulled here. A view added to one list must also be added to the
      // other.
      target.mDealLayout = null;
      target.mDealTitle = null;
      target.mDealTimer = null;
      target.partialErrLayout = null;
      target.noMatchText = null;
      target.closePartialErr = null;
      target.resultsInsteadText = null;
      target.couponLayout = null;
      target.couponTitleLayout = null;
      target.offerTitle = null;
      target.couponInfo = null;
      target.expandCollapseIcon = null;
      target.couponDetailLayout = null;
      target.couponDescription = null;
      target.couponCode = null;
      target.label = null;
      target.visualSearchHeader = null;
      target.croppedImageThumnail = null;
      target.cropImageButton = null;

      // After this the binder holds no holder reference, and any further unbind call fails at the
      // guard.
      this.target = null;
    }
  }
}
