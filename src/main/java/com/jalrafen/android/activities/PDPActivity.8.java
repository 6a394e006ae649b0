package com.jalrafen.android.activities;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.AddToListDialogFragment;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.lists.fragments.AddToWishlistDIalogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.models.PDPDetailModel;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.retail.sdk.model.PDPCoreCard;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.tune.TuneEventItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity implements
        BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener,
        ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
        ShopLookDialogFragment.ICartCountUpdate,
        SizePickerListener,ISimilarProductClickListener,
        TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener ,CustomScrollView.ScrollViewListener,
        ServiceCallback<ProductDetail> {

    enum LoginPrompt {
        NONE,
        ADD_TO_WISHLIST,
        ADD_TO_WISHLIST_MENU,
        ADD_TO_LIST,
        PDP_LIKE,
        PDP_USER_PROFILE,
        LOGIN_HC_TYPE_FOLLOW_BRAND,
        LoginPrompt,
        LOGIN_HC_STYLE_FORUM;
    }
    private TypedValue mTypedValue;
    @BindView(2131690423)
    MyntraTextView mPdpQuote;
    @BindView(2131690424)
    MyntraTextView mPdpQuoteAuthor;
    private boolean titleTextVisible;

    @BindView(R.id.buy_now_text_middle_bar)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(R.id.buy_now_text_bottom_bar)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.wishlist_text_middle_bar)
    TypefaceTextView mWishlistTextMiddleBar;
    @BindView(R.id.wishlist_text_bottom_bar)
    TypefaceTextView mWishlistTextBottomBar;
    @BindView(R.id.bottom_bar_add_to_bag_button)
    LinearLayout bottomBarCollectButton;
    @BindView(R.id.fixed_add_to_bag_button)
    LinearLayout fixedCollectButton;

    @BindView(R.id.brand_and_description)
    TypefaceTextView mBrandAndDescription;

    @BindView(R.id.price_discount)
    TypefaceTextView mPriceDiscount;

    @BindView(R.id.product_code)
    TypefaceTextView mProductCode;

    @BindView(R.id.discount_detail)
    TypefaceTextView mDiscountDetail;

    @BindView(R.id.rlPostSale)
    RelativeLayout rlPostSale;

    @BindView(R.id.rlPdtSpecs)
    RelativeLayout rlPdtSpecs;

    @BindView(R.id.pdpSpecs)
    LinearLayout pdpSpecs;

    @BindView(R.id.tvPostSale)
    TypefaceTextView tvPostSale;

    @BindView(R.id.tvDescriptionPlus)
    TypefaceTextView tvDescriptionPlus;

    @BindView(R.id.tvPostSalePrice)
    TypefaceTextView tvPostSalePrice;

    @BindView(R.id.infoButtonLayout)
    RelativeLayout infoButtonLayout;

    @BindView(R.id.discount_parent)
    RelativeLayout mDiscountParent;

    @BindView(R.id.tvPdtSpec)
    TypefaceTextView tvPdtSpec;

    private ProductDetail mProductDetail;
    @BindView(R.id.like_layout)
    RelativeLayout mLikeLayout;
    @BindView(R.id.size_specs_layout)
    LinearLayout
            mSizeSpecsLayout;
    @BindView(R.id.material_care_layout)
    LinearLayout mMaterialCareLayout;
    @BindView(R.id.view_switcher)
    ViewSwitcher socialComponentViewSwitcher;
    private GradientDrawable gradientDrawable;
    private int mBuyNowBtnState = 0;
    private String mStyleId;
    private PDPCoreCard pdpCoreCard;
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    private ProductGist mProductGist;
    private int mSelectedSizePosition;

    public void setWishListButtonState(String mStyleId) {
        if (WishlistCacheHelper.isStylePresent(mStyleId)) {
            mWishlistTextBottomBar.setText(Configurator.getSharedInstance().addedToCollectionText);
            mWishlistTextMiddleBar.setText(Configurator.getSharedInstance().addedToCollectionText);
            bottomBarCollectButton.setBackgroundColor(getResources().getColor(R.color.wishlist_color_background));
            fixedCollectButton.setBackgroundColor(getResources().getColor(R.color.wishlist_color_background));
        } else {
            mWishlistTextBottomBar.setText(Configurator.getSharedInstance().addToCollectionText);
            mWishlistTextMiddleBar.setText(Configurator.getSharedInstance().addToCollectionText);
            bottomBarCollectButton.setBackgroundColor(ContextCompat.getColor(this, R.color.M_GREEN_COLOR));
            fixedCollectButton.setBackgroundColor(ContextCompat.getColor(this, R.color.M_GREEN_COLOR));
        }

    }

    private void doAddToWishListWork() {
        // The button label doubles as the wishlisted state. When it already shows the "added"
        // text, the tap does nothing, which stops a second add request for the same style.
        if (!mWishlistTextBottomBar.getText().toString().equalsIgnoreCase(Configurator.getSharedInstance()
                .addedToCollectionText)) {
            // mStyleId must be a plain integer string. Integer.parseInt throws
            // NumberFormatException on null, empty or non-numeric ids.
            final Number styleId = Integer.parseInt(mStyleId);
            ListHelper listHelper = new ListHelper();
            String prodImage = null;
            String baseColor = null;
            Number skuId = null;
            // The full product detail takes priority over the search gist. The gist is the
            // fallback until detail data is present, and only the gist supplies an image.
            if (mProductDetail != null) {
                baseColor = mProductDetail.getBaseColor();
                // mSelectedSizePosition indexes the style option list directly. Values of -1 or
                // below mean no size was picked, and skuId then stays null. A position at or
                // beyond the list size would throw.
                if (mSelectedSizePosition > -1 && mProductDetail.getValidStyleOptions() != null)
                    skuId = mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).skuId;
            } else if (mProductGist != null) {
                prodImage = mProductGist.getImageEntryDefault();
                baseColor = mProductGist.getGlobalAttrBaseColour();
                if (mSelectedSizePosition > -1 && CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList()))
                    skuId = mProductGist.getStyleOptionList().get(mSelectedSizePosition).skuId;
            }

            listHelper.moveToCollection("wishlist", styleId, prodImage, baseColor, skuId, null, new
                    ServiceCallback<JsonObject>() {


                        @Override
                        public void onSuccess(JsonObject object) {
                            // The local wishlist cache is updated before the button state is
                            // refreshed. setWishListButtonState reads that cache, so reversing the
                            // order would leave the button showing "add".
                            WishlistCacheHelper.updateWishListStyles(String.valueOf(styleId), false);
                            sendAddToWishlistEventSuccess();
                            sendTuneEventWishlist();
                            setWishListButtonState(mStyleId);
                            // The slot popup is skipped when the activity is finishing, because a
                            // fragment transaction on a finishing activity can fail.
                            if (AdmissionControl.shouldShowSlotPopup() && !isFinishing())
                                AdmissionControl.showReservedSlotFragment(getSupportFragmentManager());
                        }

                        @Override
                        public void onFailure(MyntraException exception) {
                            U.showAlertCrouton(PDPActivity.this, U.getErrorMessage(exception
                                    .getMessage(), "Add to wishlist failed"));
                        }
                    });
        }


    }

    private void sendTuneEventWishlist(){
        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(mStyleId));
        // Detail pricing is used first and gist pricing second. If neither has a discounted price,
        // revenue and unit price are sent unset, while quantity is always 1.
        if(mProductDetail != null && mProductDetail.getDiscountedPrice() != null) {
            tuneEventItem.revenue = mProductDetail.getDiscountedPrice().floatValue() ;
            tuneEventItem.unitPrice = mProductDetail.getDiscountedPrice().floatValue() ;
        } else if(mProductGist != null && mProductGist.getDiscountedPrice() != null) {
            tuneEventItem.revenue = mProductGist.getDiscountedPrice().floatValue();
            tuneEventItem.unitPrice = mProductGist.getDiscountedPrice().floatValue();
        }

        tuneEventItem.quantity = 1;
        TuneAnalyticsHelper.sendTuneEvent("add_to_wishlist", tuneEventItem);
    }

    private void doAddToListWork() {
        FragmentManager fm = getSupportFragmentManager();
        // Prices default to 0 so the doubleValue() calls below have a value to read when neither
        // detail nor gist is present.
        Number price = 0d;
        Number discountedPrice = 0d;
        sendAddToInitiateListEvent();
        if (!Configurator.getSharedInstance().enableAddToCollection) {
            AddToWishlistDIalogFragment addToWishlistDIalogFragment = new AddToWishlistDIalogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("PDP_STYLE_ID", mStyleId);
            bundle.putInt("hook-id", getHookId());
            if (mProductDetail != null)
                price = mProductDetail.getPrice();
            if (mProductDetail == null && mProductGist != null) {
                price = mProductGist.getPrice();
            }
            bundle.putDouble("PRICE", price.doubleValue());
            // The hide flag is the inverse of enableOnlyWishlistCollection: when that config is
            // on, the wishlist is shown in the dialog.
            if(Configurator.getSharedInstance().enableOnlyWishlistCollection){
                bundle.putBoolean("LIST_HIDE_WISHLIST",false);
            }else{
                bundle.putBoolean("LIST_HIDE_WISHLIST",true);
            }
            addToWishlistDIalogFragment.setArguments(bundle);
            addToWishlistDIalogFragment.show(fm, "add_to_wishlist_fragment");
        } else {
            AddToListDialogFragment addToListDialogFragment = new AddToListDialogFragment();
            Bundle args = new Bundle();
            String productName = null;
            String defaultImage = null;
            String defaultColor = null;
            if (mProductDetail != null) {
                price = mProductDetail.getPrice();
                productName = mProductDetail.getProductDisplayName();
                defaultColor = mProductDetail.getBaseColor();
                // A product detail without a discounted price leaves this null, and the
                // doubleValue() call below would then throw.
                discountedPrice = mProductDetail.getDiscountedPrice();
            }
            if (mProductDetail == null && mProductGist != null) {
                price = mProductGist.getPrice();
                productName = mProductGist.getStyleName();
                defaultImage = mProductGist.getImageEntryDefault();
                defaultColor = mProductGist.getGlobalAttrBaseColour();
                discountedPrice = mProductGist.getDiscountedPrice();
            }
            args.putString("PDP_STYLE_ID", mStyleId);
            args.putString("PRODUCT_NAME", productName);
            args.putString("PRODUCT_DEFAULT_COLOR", defaultColor);
            args.putString("PRODUCT_DEFAULT_IMAGE", defaultImage);
            args.putDouble("PRICE", price.doubleValue());
            // The add-to-list event is sent after the dialog is shown, whether or not the user
            // goes on to pick a list.
            args.putDouble("PRODUCT_DISCOUNTED_PRICE", discountedPrice.doubleValue());

            args.putInt("hook-id", getHookId());

            addToListDialogFragment.setArguments(args);
            addToListDialogFragment.show(fm, "add_to_list_fragment");

            Map<String, Object> eventWidgets = new HashMap<>();
            eventWidgets.put("eventName", "addToList");
            eventWidgets.put("eventType","entity_event");
            eventWidgets.put("eventCategory", "Collection");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .name("product_details")
                            .addData(String.valueOf(mStyleId), productName, "product", null)
                            .build())
                    .addWidget(MynacoWidgetBuilder.with()
                            .addData(null, null, "product", null)
                            .build())
                    .type("add-to-list")
                    .category("social")
                    .action("add-to-list")
                    .add(eventWidgets)
                    .label(String.valueOf(mStyleId))
                    .build());
        }
    }

    private void setLikeLayoutVisibility(){
        //check if pdp like is enabled
        if (Configurator.getSharedInstance().enablePDPOptionLike && !U.isConnectivityBad()) {
            mLikeLayout.setVisibility(View.VISIBLE);
        } else {
            mLikeLayout.setVisibility(View.GONE);
        }
        //always show pdp like when the second social component is displayed
        if (socialComponentViewSwitcher.getDisplayedChild() == 1) {
            mLikeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQuote(Quote quote) {
        mPdpQuote.setText(quote.quote);
        mPdpQuoteAuthor.setText(quote.author);
    }

    private ArrayList<MediaType> mPDPViewDetailList;

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    private void resetBuyNowBtnState() {
        mBuyNowBtnState = 0;
        buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Ratios above 0.9 snap to fully opaque, so the toolbar reaches its final color before the
     * scroll completes. Ratios below 0.1 show the gradient with white icons.
     */
    private void updateToolbarTransparency(float interpolatedRatio) {
        int finalColor;
        final int actionBarFinalColor = getActionBarColor();

        if (interpolatedRatio > 0.9) {
            interpolatedRatio = 1.0f;
        }

        if (interpolatedRatio < 0.1) {
            toolbar.setBackground(gradientDrawable);
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        } else {
            float formattedRatio = interpolatedRatio;

            //calculate new actionbar color
            final int alpha = Math.round(formattedRatio * 255);
            final int red = Color.red(actionBarFinalColor);
            final int green = Color.green(actionBarFinalColor);
            final int blue = Color.blue(actionBarFinalColor);

            finalColor = Color.argb(alpha, red, green, blue);
            toolbar.setBackgroundColor(finalColor);
            // This check is true only for the snapped value of 1.0, so the second colorize flag is
            // set only on a fully opaque toolbar.
            if (interpolatedRatio > 0.9) {
                colorizeToolbar(ContextCompat.getColor(this, R.color.text_color_primary), true);
            } else {
                colorizeToolbar(ContextCompat.getColor(this, R.color.text_color_primary), false);
            }
        }
    }

    private void hideTitleText() {
        titleTextVisible = false;
        //remove actionbar title
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
    }

    private void showTitleText() {
        // The titleTextVisible guard stops the title from being reset on every scroll callback.
        // hideTitleText clears it, so the next call sets the title again.
        if (!titleTextVisible) {
            final String brand;
            // The brand comes from the detail first, then the gist's brand facet. An empty title
            // is set when neither has one.
            if (mProductDetail != null && StringUtils.isNotEmpty(mProductDetail.getBrandName()))
                brand = mProductDetail.getBrandName();
            else if (mProductGist != null && StringUtils.isNotEmpty(mProductGist.getBrandsFilterFacet()))
                brand = mProductGist.getBrandsFilterFacet();
            else
                brand = "";
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(brand);
            titleTextVisible = true;
        }
    }

    private int getActionBarColor() {
        // This resolves colorPrimary from the current theme into the shared mTypedValue. That
        // field must be initialized before the first call, and each call overwrites it.
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }
    private void setBrandDetails() {

        mBrandAndDescription.setText(mProductDetail.getBrandName());
        mBrandAndDescription.append(" ");
        mBrandAndDescription.append(U.getTruncatedPDPDescription( mProductDetail.getBrandName(),mProductDetail
                .getProductDisplayName()));

    }

    private void setPriceDiscount() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        mProductCode.setText(getString(R.string.product_code) + " " + mProductDetail.getId().toString());
        // Without discount data, only the MRP is shown in the slab font and the discount rows are
        // hidden. With discount data, showDiscountedData renders the rows instead.
        if (mProductDetail.getDiscountData() == null) {
            SpannableString priceString = new SpannableString(U.getRupeeSymbol() + U
                    .getformattedCurrency(mProductDetail.getPrice().doubleValue()));
            priceString.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.slab_font)), 0, priceString
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(priceString).append("  ");
            mPriceDiscount.setText(ssb);
            mDiscountDetail.setVisibility(View.GONE);
            mDiscountParent.setVisibility(View.GONE);

        } else {
            mDiscountDetail.setVisibility(View.VISIBLE);
            mDiscountParent.setVisibility(View.VISIBLE);
            showDiscountedData(mProductDetail.getDiscountData());
        }

        // The post-sale row appears only when a future discount carries an MRP after the discount.
        if(mProductDetail.getDiscountData() != null && mProductDetail.getDiscountData().getFutureDiscount() != null && mProductDetail.getDiscountData().getFutureDiscount().mrpAfterDiscount != null) {
            updatePostSaleData(mProductDetail.getDiscountData().getFutureDiscount().mrpAfterDiscount);
        }
    }

    private void updatePostSaleData(Number price) {

        rlPostSale.setVisibility(View.VISIBLE);
        String text = StringUtils.isNotEmpty(Configurator.getSharedInstance().pdpPostSalePriceText)? Configurator.getSharedInstance().pdpPostSalePriceText : "POST SALE PRICE";
        tvPostSale.setText(text);

        double dbl = price.doubleValue();
        // The post-sale price is floored before formatting, so 499.9 is displayed as 499.
        dbl = Math.floor(dbl);


        tvPostSalePrice.setText(U.getRupeeSymbol() + U
                .getformattedCurrency(dbl));
        updateInfoPosition();

    }

    private void updateInfoPosition() {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) infoButtonLayout.getLayoutParams();
        // The info button is anchored below a view given by a raw numeric id. This is done only
        // once the post-sale row is made visible, so the button sits under the extra price row.
        rlParams.addRule(RelativeLayout.BELOW, 2131691161);
        infoButtonLayout.setLayoutParams(rlParams);

    }

    private void resetInfoPosition() {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) infoButtonLayout.getLayoutParams();
        rlParams.addRule(RelativeLayout.BELOW, 0);
        infoButtonLayout.setLayoutParams(rlParams);
    }

    private void setProductDetails() {
        // These are the default visibilities. The out-of-stock and missing-core-card paths keep or
        // override them below.
        rlPdtSpecs.setVisibility(View.VISIBLE);
        tvPdtSpec.setVisibility(View.VISIBLE);
        tvDescriptionPlus.setVisibility(View.VISIBLE);
        pdpSpecs.setVisibility(View.GONE);

        if(mProductDetail.getValidStyleOptions() != null && !mProductDetail.getValidStyleOptions().isOutOfStock()) {
            if (pdpCoreCard != null) {
                // A value of 0 hides the specs block, and 1 shows the collapsed description. Any
                // other value expands the specs inline and fills in the detail sections.
                switch (pdpCoreCard.getAttrPdtDetail()) {

                    case 0:
                        rlPdtSpecs.setVisibility(View.GONE);
                        break;

                    case 1:
                        rlPdtSpecs.setVisibility(View.VISIBLE);
                        tvPdtSpec.setVisibility(View.VISIBLE);
                        tvDescriptionPlus.setVisibility(View.VISIBLE);
                        pdpSpecs.setVisibility(View.GONE);
                        break;

                    default:
                        rlPdtSpecs.setVisibility(View.VISIBLE);
                        tvPdtSpec.setVisibility(View.GONE);
                        tvDescriptionPlus.setVisibility(View.GONE);
                        pdpSpecs.setVisibility(View.VISIBLE);
                        showProductDetails();
                        break;

                }
            }
        }
        else{
            rlPdtSpecs.setVisibility(View.GONE);
        }

    }

    private void showProductDetails() {
        showProductSpec();

        // Each detail section is hidden when its descriptor is missing or has empty text. When the
        // descriptors object itself is null, both sections keep their previous visibility.
        if (mProductDetail.getProductDescriptors() != null) {
            if ((mProductDetail.getProductDescriptors().getMaterialsCareDesc() != null) &&
                    (StringUtils.isNotEmpty(mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue()))) {
                PDPDetailModel pdpDetailModel = PdpUtils.getPDPDetailModel(getString(R.string.fabric_care),mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue());
                showPDPDetails(pdpDetailModel, mMaterialCareLayout);
            } else
                mMaterialCareLayout.setVisibility(View.GONE);

            if ((mProductDetail.getProductDescriptors().getSizeFitDesc() != null) &&
                    (StringUtils.isNotEmpty(mProductDetail.getProductDescriptors().getSizeFitDesc().getValue()))) {
                PDPDetailModel pdpDetailModel2 = PdpUtils.getPDPDetailModel(getString(2131297789), mProductDetail.getProductDescriptors().getSizeFitDesc().getValue());
                showPDPDetails(pdpDetailModel2, mSizeSpecsLayout);
            } else {
                mSizeSpecsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initPDPViewDetailsList() {
        mPDPViewDetailList = new ArrayList<>();
        // The image order here fixes the swipe order: default, front, back, left, right, then top.
        // Missing (null) angles are skipped, so the indexes shift down rather than leaving gaps.
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getDefaultImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getFrontImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getBackImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getLeftImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getRightImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getTopImage());
        // Videos are added only when the video A/B test flag returns false and connectivity is not
        // bad. Slow connections therefore get an images-only gallery.
        if (!MYNABTest.isPdpVideoABTestEnabled() && !U.isConnectivityBad()) {
            // Videos go in at the configured pdpVideoIndex only while that index is within the
            // list. List.addAll(index, ...) accepts any index from 0 up to size and throws past
            // it. For example, with 4 images and an index of 2, the videos land after the second
            // image. With 1 image and an index of 2, they are appended at the end.
            if (mPDPViewDetailList.size() >= Configurator.getSharedInstance().pdpVideoIndex)
                mPDPViewDetailList.addAll(Configurator.getSharedInstance().pdpVideoIndex, PdpUtils.getYoutubeVideoList(mProductDetail.getStyleVideoAlbumList()));
            else
                mPDPViewDetailList.addAll(PdpUtils.getYoutubeVideoList(mProductDetail.getStyleVideoAlbumList()));
        }
        // The 360 view is always added last, after any videos, and only when connectivity is not
        // bad. addIgnoreNull skips it when the style has no 360 image.
        if (!U.isConnectivityBad()) {
            CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyle360Images().image360);
        }
    }

}
