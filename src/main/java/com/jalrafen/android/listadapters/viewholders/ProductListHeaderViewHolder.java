/*
 * Holds the header row of the product list, whose deal, partial-error, coupon, label and visual
 * search views are public fields for the adapter to fill. The constructor binds the views and
 * makes the row span every grid column; bindData hands the holder to the adapter's header/footer
 * binder and does nothing when that binder is null.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.ProductListAdapter;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductListHeaderViewHolder extends ProductListViewHolder {
    public @BindView(R.id.deal_layout)
    LinearLayout mDealLayout;
    public @BindView(R.id.deal_title)
    TypefaceTextView mDealTitle;
    public @BindView(R.id.deal_timer)
    TypefaceTextView mDealTimer;

    /**
     * Partial-error strip views, including its close icon and the text about results shown
     * instead.
     */
    public @BindView(R.id.partialErrLayout)
    LinearLayout partialErrLayout;
    public @BindView(R.id.no_match_txt)
    TypefaceTextView noMatchText;
    public @BindView(R.id.close_partialerror)
    ImageView closePartialErr;
    public @BindView(R.id.d7_results_instead_txt)
    TypefaceTextView resultsInsteadText;

    /**
     * Coupon panel views, from the outer and title containers down to the detail container with
     * description and code.
     */
    public @BindView(R.id.coupon_layout)
    LinearLayout couponLayout;
    public @BindView(R.id.coupon_title_layout)
    LinearLayout couponTitleLayout;
    public @BindView(R.id.offer_title)
    TypefaceTextView offerTitle;
    public @BindView(R.id.coupon_info)
    LinearLayout couponInfo;
    public @BindView(R.id.alp_expand_collapse_icon)
    ImageView expandCollapseIcon;
    public @BindView(R.id.coupon_detail_layout)
    LinearLayout couponDetailLayout;
    public @BindView(R.id.coupon_description)
    TypefaceTextView couponDescription;
    public @BindView(R.id.coupon_code)
    TypefaceTextView couponCode;
    public @BindView(R.id.label)
    TypefaceTextView label;
    public @BindView(R.id.d6_visual_search_header)
    RelativeLayout visualSearchHeader;
    public @BindView(R.id.d6_cropped_image_thumbnail)
    ImageView croppedImageThumnail;
    public @BindView(R.id.d6_crop_image_button)
    TypefaceButton cropImageButton;
    public ProductListHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The item view must carry StaggeredGridLayoutManager params, or this cast fails;
        // setFullSpan keeps the header from sitting in a single column.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        params.setFullSpan(true);
    }

    public void bindData(ProductListAdapter.IProductListHeaderFooterBinder headerFooterBinder) {
        if (headerFooterBinder != null) {
            headerFooterBinder.onBindRecyclerViewHeader(this);
        }
    }

}
