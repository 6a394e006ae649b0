/*
 * Fills the nineteen view fields of a ProductListHeaderViewHolder, covering a deal banner with
 * timer, a partial-match error strip, an expandable coupon panel, a label and a visual search
 * header. bind creates an InnerUnbinder whose constructor looks up each view by resource id and
 * casts it to the field's type; unbind nulls the same nineteen fields and then drops the target. A
 * field added to or removed from the holder has to be handled in both the constructor and unbind.
 */
package com.jalrafen.android.listadapters.viewholders;

import com.jalrafen.android.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductListHeaderViewHolder$$ViewBinder<T extends ProductListHeaderViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * The target is held only until unbind; after that this field is null and a further unbind
   * throws IllegalStateException.
   */
  protected static class InnerUnbinder<T extends ProductListHeaderViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Deal banner: its container, title and timer text. A missing view for any id here raises an
      // error naming the quoted field, and a view of another class fails the cast.
      target.mDealLayout = finder.findRequiredViewAsType(source, R.id.deal_layout, "field 'mDealLayout'", LinearLayout.class);
      target.mDealTitle = finder.findRequiredViewAsType(source, R.id.deal_title, "field 'mDealTitle'", TypefaceTextView.class);
      target.mDealTimer = finder.findRequiredViewAsType(source, R.id.deal_timer, "field 'mDealTimer'", TypefaceTextView.class);
      // Partial-error strip: its container, the no-match text, the close icon and the text about
      // results shown instead.
      target.partialErrLayout = finder.findRequiredViewAsType(source, R.id.partialErrLayout, "field 'partialErrLayout'", LinearLayout.class);
      target.noMatchText = finder.findRequiredViewAsType(source, R.id.no_match_txt, "field 'noMatchText'", TypefaceTextView.class);
      target.closePartialErr = finder.findRequiredViewAsType(source, R.id.close_partialerror, "field 'closePartialErr'", ImageView.class);
      target.resultsInsteadText = finder.findRequiredViewAsType(source, R.id.d7_results_instead_txt, "field 'resultsInsteadText'", TypefaceTextView.class);
      // Coupon panel: outer and title containers, offer title, info row, expand/collapse icon, and
      // the detail container holding the description and code.
      target.couponLayout = finder.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponLayout'", LinearLayout.class);
      target.couponTitleLayout = finder.findRequiredViewAsType(source, R.id.coupon_title_layout, "field 'couponTitleLayout'", LinearLayout.class);
      target.offerTitle = finder.findRequiredViewAsType(source, R.id.offer_title, "field 'offerTitle'", TypefaceTextView.class);
      target.couponInfo = finder.findRequiredViewAsType(source, R.id.coupon_info, "field 'couponInfo'", LinearLayout.class);
      target.expandCollapseIcon = finder.findRequiredViewAsType(source, R.id.alp_expand_collapse_icon, "field 'expandCollapseIcon'", ImageView.class);
      target.couponDetailLayout = finder.findRequiredViewAsType(source, R.id.coupon_detail_layout, "field 'couponDetailLayout'", LinearLayout.class);
      target.couponDescription = finder.findRequiredViewAsType(source, R.id.coupon_description, "field 'couponDescription'", TypefaceTextView.class);
      target.couponCode = finder.findRequiredViewAsType(source, R.id.coupon_code, "field 'couponCode'", TypefaceTextView.class);
      target.label = finder.findRequiredViewAsType(source, R.id.label, "field 'label'", TypefaceTextView.class);
      // Visual search header: its container, the cropped image thumbnail and the crop button,
      // which is cast to TypefaceButton rather than a text view.
      target.visualSearchHeader = finder.findRequiredViewAsType(source, R.id.d6_visual_search_header, "field 'visualSearchHeader'", RelativeLayout.class);
      target.croppedImageThumnail = finder.findRequiredViewAsType(source, R.id.d6_cropped_image_thumbnail, "field 'croppedImageThumnail'", ImageView.class);
      target.cropImageButton = finder.findRequiredViewAsType(source, R.id.d6_crop_image_button, "field 'cropImageButton'", TypefaceButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Nulling every field leaves the holder with no references to the released views.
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

      this.target = null;
    }
  }
}
