package com.jalrafen.android.activities;

import android.Manifest.permission;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerHalfCardDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fragments.main.CartFragment;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ShortenUrlService;
import com.jalrafen.retail.sdk.utils.ImageUtilsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity
        implements
        BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener,
        ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
        ShopLookDialogFragment.ICartCountUpdate,
        SizePickerListener,
        ISimilarProductClickListener,
        TimedQuoteHelper.ITimedQuotes,
        CallOutPopUp.PopupDismissListener,
        CustomScrollView.ScrollViewListener,
        ServiceCallback<ProductDetail> {

    public static int presentPosition = 0;
    @BindView(R.id.size_option_layout)
    FrameLayout mSizeOptionLayout;
    @BindView(R.id.offerRelativelayout)
    RelativeLayout offerRelativelayout;
    @BindView(R.id.mDiscountParent)
    RelativeLayout mDiscountParent;
    @BindView(R.id.mOfferLayout)
    LinearLayout mOfferLayout;
    @BindView(R.id.mOfferText)
    TypefaceTextView mOfferText;
    @BindView(R.id.pincode_pdp)
    LinearLayout mPincodePDP;
    @BindView(R.id.pdpSocialComponentLayout)
    View pdpSocialComponentLayout;
    @BindView(R.id.styleNoteLayout)
    LinearLayout mStyleNoteLayout;
    @BindView(R.id.like_layout)
    RelativeLayout mLikeLayout;
    @BindView(R.id.pdp_specs)
    LinearLayout pdpSpecs;
    @BindView(R.id.tv_pdtspec)TypefaceTextView tvPdtSpec;
    @BindView(R.id.tv_description_plus)TypefaceTextView tvDescriptionPlus;

    @BindView(R.id.bottom_bar_buy)
    LinearLayout bottomBarBuyButton;
    @BindView(R.id.buy_now_txt_bot)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.bot_bag_icon)
    ImageView bottomBarBagIcon;

    @BindView(R.id.fixed_buy_button)
    LinearLayout fixedBuyButton;
    @BindView(R.id.fixed_bag_icon)
    ImageView fixedBagIcon;
    @BindView(R.id.buy_now_txt_mid)
    TypefaceTextView buyNowTextMiddleBar;

    private boolean isAddToBagAction = false;

    private Map<String, String> shareData;

    private SizePickerFragment sizePickerFragment;

    private int mBuyNowBtnState = 0; //0->Buy now, 1->go to bag enabled, 2->disabled, 3-> PRE_ORDER_PRODUCT
    private ProductDetail mProductDetail;
    private ProductGist mProductGist;
    private String mStyleId;

    private int mSelectedSizePosition;


    private ArrayList<MediaType> mPDPViewDetailList;

    private boolean isProductOutOfStock() {
        // && binds tighter than ||, so slot mode only matters for the sellable-out-of-stock check.
        // The null check comes first so the later calls never run on missing style options.
        return mProductDetail.getValidStyleOptions() == null ||
                AdmissionControl.isInSlotMode() && mProductDetail.getValidStyleOptions().isSellableOutOfStock() ||
                mProductDetail.getValidStyleOptions().isOutOfStock();
    }

    /**
     * Out of stock disables and greys both buttons and hides every purchase-related section.
     * Otherwise the button becomes go to bag if the selected size is already in the cart, or it is
     * rebuilt from buy now.
     */
    public void checkForOutOfStock() {
        if (isProductOutOfStock()) {
            mBuyNowBtnState = 2;
            bottomBarBuyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
            fixedBuyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
            bottomBarBuyButton.setClickable(false);
            fixedBuyButton.setClickable(false);
            bottomBarBagIcon.setVisibility(View.GONE);
            fixedBagIcon.setVisibility(View.GONE);
            buyNowTextBottomBar.setText(getResources().getString(R.string.product_out_of_stock_text));
            buyNowTextMiddleBar.setText(getResources().getString(R.string.product_out_of_stock_text));
            mLikeLayout.setVisibility(View.GONE);
            mPincodePDP.setVisibility(View.GONE);
            mStyleNoteLayout.setVisibility(View.GONE);
            pdpSpecs.setVisibility(View.GONE);
            tvPdtSpec.setVisibility(View.GONE);
            tvDescriptionPlus.setVisibility(View.GONE);
            hideProductSpecsTabular();
            mOfferLayout.setVisibility(View.GONE);
            pdpSocialComponentLayout.setVisibility(View.GONE);
            mSizeOptionLayout.setVisibility(View.GONE);
            mOfferText.setVisibility(View.GONE);
            mDiscountParent.setVisibility(View.GONE);
            offerRelativelayout.setVisibility(View.GONE);
        } else {
            // A negative mSelectedSizePosition skips the cart check and leads to a plain buy now
            // reset.
            if (mSelectedSizePosition >= 0 && mProductDetail.getValidStyleOptions() != null && CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())
                    && mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).isAddedToCart) {
                setGoToBag();
            } else {
                // This order is required. resetBuyNow sets the state back to buy now, the
                // pre-order check may then raise it to 3, and handleDisableBuyNow runs last on the
                // final state.
                resetBuyNow();
                resetBuyNowBtnStateToAdvanceOrderOption();
                handleDisableBuyNow();
            }


            mSizeOptionLayout.setVisibility(View.VISIBLE);
            mOfferText.setVisibility(View.VISIBLE);
            mDiscountParent.setVisibility(View.VISIBLE);
            offerRelativelayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * resetBuyNowBtnStateToAdvanceOrderOption change the buyNow button state to Advance order if
     * the product is PREORDER Product.
     */
    private void resetBuyNowBtnStateToAdvanceOrderOption() {
        // A pre-order product switches the button state to 3 (advance order). A null product
        // leaves the state unchanged.
        if (mProductDetail != null) {
            if (PdpUtils.isProductPreOrder(mProductDetail)) {
                mBuyNowBtnState = 3;
            }
        }
    }

    /**
     * The tabular views are looked up on every call instead of being bound like the other fields.
     */
    private void hideProductSpecsTabular() {
        ButterKnife.findById(this, R.id.product_specs_tabular).setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.product_descriptions_tabular).setVisibility(View.GONE);
    }

    private void showProductSpecs() {
        ButterKnife.findById(this, R.id.product_specs_tabular).setVisibility(View.VISIBLE);
        ButterKnife.findById(this, R.id.product_descriptions_tabular).setVisibility(
                View.VISIBLE);
    }

    /**
     * Restores the clickable buy now look on both buttons and shows the pincode section again. The
     * state is reset first.
     */
    public void resetBuyNow() {
        resetBuyNowBtnState();
        bottomBarBuyButton.setBackgroundColor(getResources().getColor(R.color.bottom_bar_grey));
        fixedBuyButton.setBackgroundColor(getResources().getColor(R.color.bottom_bar_grey));
        bottomBarBuyButton.setClickable(true);
        fixedBuyButton.setClickable(true);
        bottomBarBagIcon.setVisibility(View.VISIBLE);
        fixedBagIcon.setVisibility(View.VISIBLE);
        buyNowTextBottomBar.setText(Configurator.getSharedInstance().buyNowText);
        buyNowTextMiddleBar.setText(Configurator.getSharedInstance().buyNowText);
        mPincodePDP.setVisibility(View.VISIBLE);
    }

    /**
     * Only the state, icons and text change here. The background colour is left as it was.
     */
    public void setGoToBag() {
        mBuyNowBtnState = 1;
        bottomBarBagIcon.setVisibility(View.GONE);
        fixedBagIcon.setVisibility(View.GONE);
        buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
        buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
        bottomBarBuyButton.setClickable(true);
        fixedBuyButton.setClickable(true);
        buyNowTextBottomBar.setText(getResources().getString(R.string.go_to_bag));
        buyNowTextMiddleBar.setText(getResources().getString(R.string.go_to_bag));
    }

    /**
     * Moves the buy button to state 0 (buy now), 1 (go to bag) or 3 (advance order). State 2 and
     * any other value fall to default and change nothing. If the button is already in the
     * requested state, no animation runs, so the flipping flag is cleared here.
     */
    public void flipButton(int state) {
        // Get if the button text is already in the given state
        if (mBuyNowBtnState == state) {
            isBuyNowBtnFlipping = false;
        } else {
            switch (state) {
                case 0:
                    mBuyNowBtnState = 0;
                    // Only visible buttons are animated. The state is recorded even when neither
                    // is visible.
                    if (bottomBarBuyButton.getVisibility() == View.VISIBLE) {
                        flipButton(bottomBarBuyButton, View.VISIBLE, Configurator.getSharedInstance().buyNowText, false);
                    }
                    if (fixedBuyButton.getVisibility() == View.VISIBLE) {
                        flipButton(fixedBuyButton, View.VISIBLE, Configurator.getSharedInstance().buyNowText, false);
                    }
                    break;
                case 1:
                    mBuyNowBtnState = 1;
                    if (bottomBarBuyButton.getVisibility() == View.VISIBLE) {
                        // Only the bottom bar passes true for showStyleitWith. The private
                        // flipButton does not read that argument.
                        flipButton(bottomBarBuyButton, View.GONE, getResources().getString(R.string.go_to_bag), true);
                    }
                    if (fixedBuyButton.getVisibility() == View.VISIBLE) {
                        flipButton(fixedBuyButton, View.GONE, getResources().getString(R.string.go_to_bag), false);
                    }
                    break;
                case 3:
                    mBuyNowBtnState = 3;
                    if (bottomBarBuyButton.getVisibility() == View.VISIBLE) {
                        flipButton(bottomBarBuyButton, View.VISIBLE, getString(R.string.product_advance_order_text), false);
                    }
                    if (fixedBuyButton.getVisibility() == View.VISIBLE) {
                        flipButton(fixedBuyButton, View.VISIBLE, getString(R.string.product_advance_order_text), false);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Two 100 ms half-turns. Text and icons are swapped at the 90 degree point, when the button is
     * edge-on and the change cannot be seen, and then the view turns back from -90 to 0.
     * isBuyNowBtnFlipping is cleared only when the second half ends.
     */
    private void flipButton(final View viewToFlip, final int bagIconVisibility, final String buttonText, final boolean showStyleitWith) {
        viewToFlip.animate().rotationX(90).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both buttons' icons and texts are updated whichever view is flipping. When both
                // buttons are visible, this runs twice with the same values.
                bottomBarBagIcon.setVisibility(bagIconVisibility);
                fixedBagIcon.setVisibility(bagIconVisibility);
                buyNowTextBottomBar.setText(buttonText);
                buyNowTextMiddleBar.setText(buttonText);
                if (bagIconVisibility == View.VISIBLE) {
                    buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
                    buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
                }

                // Hiding the view, setting -90 and showing it again starts the second half from
                // the far side without drawing a backwards jump.
                viewToFlip.setVisibility(View.GONE);
                viewToFlip.setRotationX(-90);
                viewToFlip.setVisibility(View.VISIBLE);
                viewToFlip.animate().rotationX(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isBuyNowBtnFlipping = false;
                    }
                });
            }
        });
    }

    /**
     * Adds to the bag, or opens a size picker when the size is not fixed. The cart is marked for
     * reload before any path returns, so a later cart view refreshes.
     */
    private void buyThisPDP(boolean shouldOpenCart) {
        isAddToBagAction = true;
        CartFragment.shouldReload = true;
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("pdp-buy-now")
                .screenName(screen.screenName)
                .category("shopping")
                .action("buyNow")
                .label(mStyleId)
                .value(mProductDetail != null ? mProductDetail.getDiscountedPrice().longValue() : null)
                .build());
        // Only the list gist is available when the details have not loaded. This branch always
        // returns, so the detail path below never sees a null mProductDetail with a gist.
        if (mProductDetail == null && mProductGist != null) {
            if (mProductGist.getSizes() != null && CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                // split drops trailing empty strings. A string made only of commas gives zero
                // sizes, while an empty string gives one empty size.
                List<String> sizes = Arrays.asList(mProductGist.getSizes().split(","));
                if (sizes.size() < 1) {
                    U.showAlertCrouton(this, "Size information not available.");
                    L.e(new MyntraException("Size info not available " + mStyleId));
                } else if (sizes.size() == 1) {
                    mSelectedSizePosition = 0;
                    String sizeValue = null;
                    // -1 marks that no SKU was found, and no size is selected then.
                    int skuId = -1;
                    try {
                        L.put("PRODUCT_GIST", mProductGist.toString());
                        if (CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                            skuId = mProductGist.getStyleOptionList().get(0).skuId;
                            sizeValue = mProductGist.getStyleOptionList().get(0).unifiedSizeValue;
                        }
                    } catch (NumberFormatException e) {
                        L.e(e);
                    }
                    if (skuId != -1) {
                        onPDPSizeSelected(skuId, shouldOpenCart, sizeValue, mStyleId);
                    }
                } else {
                    // The gist picker carries shouldOpenCart through. The detail picker below
                    // always passes false.
                    Bundle bun = new Bundle();
                    bun.putSerializable("sizes", (Serializable) mProductGist.getStyleOptionList());
                    bun.putBoolean("open_cart", shouldOpenCart);
                    bun.putString("style_id", mProductGist.getStyleId().toString());
                    bun.putBoolean("show_size_chart", false);

                    bun.putInt("selected_size_position", mSelectedSizePosition);
                    SizePickerHalfCardDialogFragment spf = new SizePickerHalfCardDialogFragment();
                    spf.setArguments(bun);
                    spf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    spf.show(getSupportFragmentManager(), SizePickerHalfCardDialogFragment.class.getName());
                }
            }
            return;
        }

        // Missing details or no style options stop the purchase with an alert and a logged error.
        if (mProductDetail == null || mProductDetail.getValidStyleOptions() == null || CollectionUtils.isEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
            U.showAlertCrouton(this, "We are fixing a temporary glitch, please re-try in sometime.");
            L.e(new MyntraException("Size info not available " + mStyleId));
            return;

        }

        if (mProductDetail != null && mProductDetail.getValidStyleOptions().getStyleOptionList().size() == 1) {
            mSelectedSizePosition = 0;
            // A single size with zero inventory shows a toast and does not select anything.
            if (AdmissionControl.getInventoryCount(mProductDetail.getValidStyleOptions()
                    .getStyleOptionList().get(0)) == 0) {
                U.showShortToast(this, getString(2131297530));
                return;
            }
            int skuId = mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).skuId;
            String sizeValue = mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).value;
            onPDPSizeSelected(skuId, shouldOpenCart, sizeValue, mStyleId);
        } else if (mProductDetail != null) {
            Bundle bun = new Bundle();
            bun.putSerializable("sizes", (Serializable) mProductDetail.getValidStyleOptions().getStyleOptionList());
            bun.putBoolean("open_cart", false);
            bun.putString("style_id", mStyleId);
            bun.putBoolean("show_size_chart", false);
            // The size chart option is offered whenever a size representation object exists, even
            // an empty one. showSizeChartOnPdp also requires it to be non-empty.
            if (mProductDetail.getStyleImages().getSizeRepresentation() != null) {
                bun.putBoolean("show_size_chart", true);
            }
            if (mProductDetail.getValidStyleOptions().getStyleOptionList().size() == 1) {
                mSelectedSizePosition = 0;
            }
            bun.putInt("selected_size_position", mSelectedSizePosition);
            SizePickerHalfCardDialogFragment spf = new SizePickerHalfCardDialogFragment();
            spf.setArguments(bun);
            spf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            spf.show(getSupportFragmentManager(), SizePickerHalfCardDialogFragment.class.getName());
        }
    }

    /**
     * Adds the inline size picker once. After sizePickerFragment is set, later calls return early.
     * Any leftover views in the container are cleared before the fragment is added.
     */
    private void showSizeChartOnPdp() {

        if (mProductDetail != null && mProductDetail.getValidStyleOptions() != null
                && CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {

            if (sizePickerFragment != null) {return;}

            if (mSizeOptionLayout != null && mSizeOptionLayout.getChildCount() > 0) {
                mSizeOptionLayout.removeAllViews();
            }

            Bundle bun = new Bundle();
            bun.putSerializable("sizes", (Serializable) mProductDetail.getValidStyleOptions().getStyleOptionList());
            bun.putBoolean("open_cart", false);
            bun.putBoolean("out_of_stock", mProductDetail.getValidStyleOptions().isOutOfStock());
            bun.putString("style_id", mStyleId);
            bun.putBoolean("show_size_chart", mProductDetail.getStyleImages().getSizeRepresentation() != null && !mProductDetail.getStyleImages().getSizeRepresentation().isEmpty());

            // With only one size it is preselected, and if it is already in the cart the button
            // switches to go to bag.
            if (mProductDetail.getValidStyleOptions().getStyleOptionList().size() == 1) {
                mSelectedSizePosition = 0;
                if (mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).isAddedToCart) {
                    setGoToBag();
                }
            }


            // BROKEN_STYLELIST is set only when the config flag is on and some sizes are
            // unavailable.
            if (Configurator.getSharedInstance().enableSimilarSize
                    && CollectionUtils.isNotEmpty(PdpUtils.getUnavailableStyleOptions(
                    mProductDetail.getValidStyleOptions().getStyleOptionList()))) {
                bun.putBoolean("BROKEN_STYLELIST", true);
            }
            bun.putInt("selected_size_position", mSelectedSizePosition);

            sizePickerFragment = new SizePickerFragment();
            sizePickerFragment.setArguments(bun);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.size_option_layout, sizePickerFragment, SizePickerFragment.class.getName());
            // Allowing state loss lets this run after the activity has saved its state without
            // throwing. The add can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Details are used before the gist. With neither present, nothing is shared. The share flow
     * goes from image URL to short URL to share, and each later step runs from the previous step's
     * callback.
     */
    public void onClickShareButton() {
        if (mProductDetail == null && mProductGist == null) {
            return;
        }

        String productName, productURL, productBrand;

        if (mProductDetail != null) {
            productName = mProductDetail.getProductDisplayName();
            productURL = "http://www.shop.example/mailers/" + mProductDetail.getId();
            if (StringUtils.isNotEmpty(mProductDetail.getBrandName())) {
                productBrand = mProductDetail.getBrandName();
            } else {
                productBrand = "";
            }
        } else {
            productName = mProductGist.getProduct();
            productURL = "http://www.shop.example/mailers/" + mProductGist.getStyleId();
            if (StringUtils.isNotEmpty(mProductGist.getBrandsFilterFacet())) {
                productBrand = mProductGist.getBrandsFilterFacet();
            } else {
                productBrand = "";
            }
        }

        // The appendix is added before shortening, so the short URL points to the full link.
        productURL = productURL + getString(R.string.buy_link_appendix);


        final String shareSubject = getString(R.string.product_share_subject);
        final String shareBody = String.format(getString(R.string.myntra_product_share_message_android), productName, productURL);
        final String productNameFinal = productName;
        final String productUrlFinal = productURL;
        final String productBrandFinal = productBrand;

        // Each click builds a new map. The async callbacks write into this field, so a later click
        // replaces what an earlier one is filling.
        shareData = new HashMap<>();
        shareData.put("shareTitle", getResources().getString(R.string.share_via));
        shareData.put("shareSubject", shareSubject);
        shareData.put("productName", productNameFinal);
        shareData.put("mStyleId", mStyleId);
        shareData.put("productBrandName", productBrandFinal);
        // imgPath stays null unless an image URL comes back, so the share then goes out without an
        // image.
        shareData.put("imgPath", null);
        shareData.put("shareBody", shareBody);

        int tempPos = 0;
        // presentPosition is static and shared by every PDPActivity instance. A non-image item at
        // that position falls back to the first item.
        if (CollectionUtils.isNotEmpty(mPDPViewDetailList) && presentPosition < mPDPViewDetailList.size()) {
            if (!(mPDPViewDetailList.get(presentPosition) instanceof ImageDetail)) {
                tempPos = 0;
            } else {
                tempPos = presentPosition;
            }
            ImageUtilsHelper.getPathFromImageDetail(this,
                    (ImageDetail) mPDPViewDetailList.get(tempPos), new CloudinaryImageDownloader(null) {

                        @Override
                        public void sendImageDownloadRequest(String path) {
                            super.sendImageDownloadRequest(path);
                        }

                        @Override
                        public void onUrlProvided(String bitmapUrl) {
                            super.onUrlProvided(bitmapUrl);
                            shareData.put("imgPath", bitmapUrl);
                            shortenUrl(productUrlFinal, productNameFinal);
                        }
                    });
        } else {
            // With no media, or a position out of range, sharing goes straight to shortening
            // without an image.
            shortenUrl(productUrlFinal, productNameFinal);
        }
    }

    /**
     * Both success and failure go on to shareImageData, so a failed shortening never blocks
     * sharing. The body then keeps the long URL.
     */
    private void shortenUrl(final String productUrl, final String productName) {

        ShortenUrlService shortenUrlService = new ShortenUrlService();
        shortenUrlService.getShortUrl(productUrl, new ServiceCallback<ShortUrlModel>() {
            @Override
            public void onSuccess(ShortUrlModel searchShortUrl) {
                dismissMiniProgressBar();
                // The body is replaced only when a non-empty short URL comes back.
                if (searchShortUrl != null && StringUtils.isNotEmpty(searchShortUrl.shortenedUrl)) {
                    String sharebody = String.format(getString(R.string.myntra_product_share_message_android), productName, searchShortUrl.shortenedUrl);
                    shareData.put("shareBody", sharebody);
                }
                shareImageData(null);
            }

            @Override
            public void onFailure(MyntraException error) {
                dismissMiniProgressBar();
                shareImageData(null);
            }
        });
    }

    @Override
    protected void onPermissionGranted(List<String> permissionList, int requestCode) {
        super.onPermissionGranted(permissionList, requestCode);
        if (shareData != null) {
            if (CollectionUtils.isNotEmpty(permissionList) && permissionList.contains(permission.WRITE_EXTERNAL_STORAGE)) {
                shareImageLayoutData(shareData);
            } else {
                shareThisApp(shareData, null);
            }
        }
    }
}
