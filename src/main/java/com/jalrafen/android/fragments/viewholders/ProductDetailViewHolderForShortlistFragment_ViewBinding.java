/*
 * Connects each view field of ProductDetailViewHolderForShortlistFragment to its view in the item
 * layout, and later releases them. The constructor looks up fifteen views by id in source, checks
 * each against the field's type, and writes it straight into the holder's fields. unbind nulls the
 * same fields and the stored target, so a binding can be cleared only once.
 */
package com.jalrafen.android.fragments.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;

public class ProductDetailViewHolderForShortlistFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; its null value also marks the bindings as already cleared.
     */
    private ProductDetailViewHolderForShortlistFragment target;

    public ProductDetailViewHolderForShortlistFragment_ViewBinding(ProductDetailViewHolderForShortlistFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted string names the field in that error message.
        target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'ivProductImage'", MYNDraweeView.class);
        target.ttvProductBrand = Utils.findRequiredViewAsType(source, R.id.ttv_product_brand, "field 'ttvProductBrand'", TypefaceTextView.class);
        target.ttvProductPrice = Utils.findRequiredViewAsType(source, R.id.ttv_product_price, "field 'ttvProductPrice'", TypefaceTextView.class);
        target.ttvProductOriginalPrice = Utils.findRequiredViewAsType(source, R.id.ttv_product_original_price, "field 'ttvProductOriginalPrice'", TypefaceTextView.class);
        target.ttvProductDiscpercent = Utils.findRequiredViewAsType(source, R.id.ttv_product_discpercent, "field 'ttvProductDiscpercent'", TypefaceTextView.class);
        target.ttvMoveToBagButton = Utils.findRequiredViewAsType(source, R.id.ttv_move_to_bag_button, "field 'ttvMoveToBagButton'", TypefaceTextView.class);
        // This field is a plain View, so the lookup only requires the id to exist and does no type
        // check.
        target.vShowTranslucentBackground = Utils.findRequiredView(source, R.id.v_show_translucent_background, "field 'vShowTranslucentBackground'");
        // Assignable from here only because the field is package-private and this class shares its
        // package.
        target.flProductDetailParent = Utils.findRequiredViewAsType(source, R.id.fl_product_detail_parent, "field 'flProductDetailParent'", FrameLayout.class);
        target.llMainProductViewForShortlistFragment = Utils.findRequiredViewAsType(source, R.id.ll_main_product_view_for_shortlist_fragment, "field 'llMainProductViewForShortlistFragment'", LinearLayout.class);
        target.vTranslucentBackgroundForButton = Utils.findRequiredView(source, R.id.v_translucent_background_for_button, "field 'vTranslucentBackgroundForButton'");
        target.llProductImageTag = Utils.findRequiredViewAsType(source, R.id.ll_product_image_tag, "field 'llProductImageTag'", RelativeLayout.class);
        target.tvProductImageTagText = Utils.findRequiredViewAsType(source, R.id.tv_product_image_tag_text, "field 'tvProductImageTagText'", MyntraTextView.class);
        target.llLoyaltyPoints = Utils.findRequiredViewAsType(source, R.id.ll_loyaltypoints, "field 'llLoyaltyPoints'", LinearLayout.class);
        target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tvPoints'", MyntraTextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", MyntraTextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so a second call finds
        // null and throws instead of nulling fields again.
        ProductDetailViewHolderForShortlistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the holder no longer keeps the layout's views reachable;
        // any later read of these fields in the holder returns null.
        target.ivProductImage = null;
        target.ttvProductBrand = null;
        target.ttvProductPrice = null;
        target.ttvProductOriginalPrice = null;
        target.ttvProductDiscpercent = null;
        target.ttvMoveToBagButton = null;
        target.vShowTranslucentBackground = null;
        target.flProductDetailParent = null;
        target.llMainProductViewForShortlistFragment = null;
        target.vTranslucentBackgroundForButton = null;
        target.llProductImageTag = null;
        target.tvProductImageTagText = null;
        target.llLoyaltyPoints = null;
        target.tvPoints = null;
        target.tvPrice = null;
    }
}
