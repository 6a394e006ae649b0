/*
 * Holds the views of one product row in a shortlist list and sends taps on them to an
 * IOnClickProductItemsInShortlistFragment callback. The constructor binds every @BindView field
 * through ButterKnife and creates one translucent-background listener for the holder. This class
 * never assigns the callback field, so whoever builds the holder has to set it and attach the
 * listeners to the views. ProductItemSelectListener remembers a row position and turns a tap on
 * the product image into onItemRemoved and a tap on the move-to-bag button into onItemMoved.
 * ClickListenerForTranslucentBackground turns a tap on the translucent overlay into
 * onShortlistAction.
 */
package com.jalrafen.android.fragments.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.IOnClickProductItemsInShortlistFragment;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;

public class ProductDetailViewHolderForShortlistFragment extends RecyclerView.ViewHolder {

    private static final float IMAGE_MULTIPLICATION_FACTOR = 0.5f;
    private static final int DISABLE_MOVE_TO_BAG_STATE_3 = 3;
    private static final int DISABLE_MOVE_TO_BAG_STATE_1 = 1;
    private static final double NUMBER_OF_ITEMS_VISIBLE_IN_DEVICE = 2.5;
    /**
     * Starting value for a listener's position; the ProductItemSelectListener constructor always
     * overwrites it.
     */
    private static final int INVALID_SELECTED_POSITION = -1;

    /**
     * Each id below must exist in the item layout passed to the constructor, because the binding
     * looks every one up as required and throws if one is missing.
     */
    @BindView(R.id.iv_product_image)
    public MYNDraweeView ivProductImage;
    @BindView(R.id.ttv_product_brand)
    public TypefaceTextView ttvProductBrand;
    @BindView(R.id.ttv_product_price)
    public TypefaceTextView ttvProductPrice;
    @BindView(R.id.ttv_product_original_price)
    public TypefaceTextView ttvProductOriginalPrice;
    @BindView(R.id.ttv_product_discpercent)
    public TypefaceTextView ttvProductDiscpercent;
    @BindView(R.id.ttv_move_to_bag_button)
    public TypefaceTextView ttvMoveToBagButton;
    @BindView(R.id.v_show_translucent_background)
    public View vShowTranslucentBackground;
    /**
     * Package-private rather than public, which still lets the binding class in this package
     * assign it.
     */
    @BindView(R.id.fl_product_detail_parent)
    FrameLayout flProductDetailParent;
    @BindView(R.id.ll_main_product_view_for_shortlist_fragment)
    public LinearLayout llMainProductViewForShortlistFragment;
    @BindView(R.id.v_translucent_background_for_button)
    public View vTranslucentBackgroundForButton;
    @BindView(R.id.ll_product_image_tag)
    public RelativeLayout llProductImageTag;
    @BindView(R.id.tv_product_image_tag_text)
    public MyntraTextView tvProductImageTagText;
    @BindView(R.id.ll_loyaltypoints)
    public LinearLayout llLoyaltyPoints;
    @BindView(R.id.tv_points)
    public MyntraTextView tvPoints;
    @BindView(R.id.tv_price)
    public MyntraTextView tvPrice;

    /**
     * Created once in the constructor, so every bind of this holder reuses the same instance.
     */
    public ClickListenerForTranslucentBackground clickListenerForTranslucentBackground;
    /**
     * ProductItemSelectListener calls this without a null check, so a tap on the image or button
     * before it is set throws NullPointerException; only the background listener guards against
     * null.
     */
    public IOnClickProductItemsInShortlistFragment onClickProductItemsInShortlistFragment;

    /**
     * The function is to bind the widgets with the butterknife library.
     * @param itemView The view used to bind the elements.
     */
    public ProductDetailViewHolderForShortlistFragment(View itemView) {
        super(itemView);
        // Must run before any field is read; until then every bound view field is null.
        ButterKnife.bind(this, itemView);
        clickListenerForTranslucentBackground = new ClickListenerForTranslucentBackground();

    }

    /**
     * The class is used as the onclick event listener for the product image and the move to bag button.
     */
   public class ProductItemSelectListener implements View
            .OnClickListener {
        private ProductDetailViewHolderForShortlistFragment productDetailViewHolderForShortlistFragment;
        private int position = INVALID_SELECTED_POSITION;

        /**
         * The position is fixed when the listener is made: a listener built for position 3 still
         * reports 3 after an earlier row is removed, unless a new listener is created on rebind.
         */
        public ProductItemSelectListener(int position, ProductDetailViewHolderForShortlistFragment productDetailViewHolderForShortlistFragment) {
            this.position = position;
            this.productDetailViewHolderForShortlistFragment = productDetailViewHolderForShortlistFragment;
        }

        @Override
        public void onClick(View view) {
            // Dispatch by view id lets one instance serve both the image and the button; any other
            // id does nothing.
            switch (view.getId()) {
                case R.id.iv_product_image:
                    onClickProductItemsInShortlistFragment.onItemRemoved(position);
                    break;
                case R.id.ttv_move_to_bag_button:
                    onClickProductItemsInShortlistFragment.onItemMoved(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The class is used as the onclick event listener for the translucent background.
     */
    public class ClickListenerForTranslucentBackground implements View.OnClickListener {
        ClickListenerForTranslucentBackground() {}

        @Override
        public void onClick(View v) {
            // Only the overlay's id triggers the callback; any other view id has no effect.
            switch (v.getId()) {
                case R.id.v_show_translucent_background:
                    if (onClickProductItemsInShortlistFragment != null){
                        onClickProductItemsInShortlistFragment.onShortlistAction();
                    }
            }
        }
    }
}
