/*
 * Connects a QuickViewDialogFragment to the views of its inflated layout and later disconnects
 * them. The constructor looks up each of seventeen view ids under the given root and stores the
 * typed result in the matching fragment field. unbind nulls those same fields so the fragment
 * stops holding the views. One binding instance serves one bind/unbind cycle: it keeps the target
 * only until unbind, and a second unbind throws.
 */
package com.jalrafen.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;

public class QuickViewDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared, which is
   * how a repeated unbind is detected.
   */
  private QuickViewDialogFragment target;

  /**
   * source must be the root of the quick view layout. findRequiredViewAsType throws
   * IllegalStateException, naming the field from its message string, when an id is missing under
   * source or its view is not of the requested class. So a layout change that drops or retypes any
   * of these ids fails here rather than later.
   */
  public QuickViewDialogFragment_ViewBinding(QuickViewDialogFragment target, View source) {
    this.target = target;

    target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipeBackLayout, "field 'swipeBackLayout'", SwipeBackLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.mBrandAndDescription = Utils.findRequiredViewAsType(source, R.id.tv_pdp_brand_and_description, "field 'mBrandAndDescription'", TypefaceTextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_search_grid_price, "field 'mPrice'", TypefaceTextView.class);
    target.mrp = Utils.findRequiredViewAsType(source, R.id.tv_search_grid_mrp, "field 'mrp'", TypefaceTextView.class);
    target.mDiscountDetail = Utils.findRequiredViewAsType(source, R.id.tv_search_grid_discpercent, "field 'mDiscountDetail'", TypefaceTextView.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", PagerContainer.class);
    target.addToBag = Utils.findRequiredViewAsType(source, R.id.add_to_bag, "field 'addToBag'", TypefaceButton.class);
    target.listName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'listName'", TypefaceTextView.class);
    target.selectedSize = Utils.findRequiredViewAsType(source, R.id.tv_selected_size, "field 'selectedSize'", TypefaceTextView.class);
    target.selectedQty = Utils.findRequiredViewAsType(source, R.id.tv_selected_qty, "field 'selectedQty'", TypefaceTextView.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.ll_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'card'", LinearLayout.class);
    target.sizeAndQtyContainer = Utils.findRequiredViewAsType(source, R.id.ll_size_and_qty_container, "field 'sizeAndQtyContainer'", LinearLayout.class);
    target.flLoyaltyContainer = Utils.findRequiredViewAsType(source, R.id.fl_loyalty_container, "field 'flLoyaltyContainer'", FrameLayout.class);
    // tvPrice and tvPoints are requested as a different text view class than the price fields
    // above, so the layout must declare exactly that class for these two ids.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", MyntraTextView.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tvPoints'", MyntraTextView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field before resetting views, so a second call
    // sees null and throws instead of silently clearing nothing.
    QuickViewDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a view field added there must also be
    // cleared here, or the fragment keeps a reference to it after its view is gone.
    target.swipeBackLayout = null;
    target.close = null;
    target.mBrandAndDescription = null;
    target.mPrice = null;
    target.mrp = null;
    target.mDiscountDetail = null;
    target.pagerContainer = null;
    target.addToBag = null;
    target.listName = null;
    target.selectedSize = null;
    target.selectedQty = null;
    target.buttonContainer = null;
    target.card = null;
    target.sizeAndQtyContainer = null;
    target.flLoyaltyContainer = null;
    target.tvPrice = null;
    target.tvPoints = null;
  }
}
