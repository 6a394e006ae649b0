package com.jalrafen.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.RequestIdHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.models.PDPData;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.models.PDPDetailModel;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.model.PDPCoreCard;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.PDPSocialCard;
import com.jalrafen.retail.sdk.model.pdp.PDPXploreCard;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity
        implements BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener,
        ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
        ShopLookDialogFragment.ICartCountUpdate, SizePickerListener, ISimilarProductClickListener,
        TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener,
        ServiceCallback<ProductDetail> {
    /**
     * This is static, so it is shared by every PDPActivity instance and outlives a single screen.
     */
    public static int presentPosition = 0;
    private ArrayList<MediaType> mPDPViewDetailList;
    private String mStyleId;

    private PDPDataHistory pdpDataHistory;
    private ProductDetail mProductDetail;
    private ProductGist mProductGist;
    private SimilarCrossSellProductGist mSimilarCrossSellProductGist;
    @Inject
    CartHelper mCartHelper;
    private int mSelectedSizePosition;
    @BindView(R.id.pdp_single_image_view)
    MYNDraweeView mPDPSingleImageView;
    @BindView(R.id.layout_pdp_view_switcher)
    ViewSwitcher mPdpViewSwitcher;
    @BindView(R.id.retry_view)
    LinearLayout llRetry;
    @BindView(R.id.like_layout)
    RelativeLayout mLikeLayout;
    @BindView(R.id.tv_scarcity_threshold_pdp_layout)
    MyntraTextView mTvScarcityThresholdLayout;
    @BindView(R.id.ll_layout_pre_order_launch_date)
    LinearLayout mLlPreOrderLaunchDate;
    @BindView(R.id.linear_layout_dots)
    LinearLayout mLinearLayoutDots;
    @BindView(R.id.cp_style_note)
    CircularProgressBar mStyleNoteProgressBar;
    @BindView(R.id.style_note_layout)
    LinearLayout mStyleNoteLayout;
    @BindView(R.id.layout_offer)
    LinearLayout mOfferLayout;
    @BindView(R.id.switcher)
    ViewSwitcher similarProductViewSwitcher;
    @BindView(R.id.iv_similar_pdt)
    ImageView ivSimilarPdt;
    @BindView(R.id.tv_pre_order_launch_details_text)
    MyntraTextView mTvPreOrderLaunchDateText;
    @BindView(R.id.tv_pre_order_launch_details_disclaimer_text)
    MyntraTextView mTvDisclaimerTextPreOrder;
    @BindView(R.id.middle_pdp_bottom)
    LinearLayout mMiddleBar;
    @BindView(R.id.buy_now_text_middle_bar)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(R.id.layout_bottom_fixed_bar)
    LinearLayout mBottomFixedBar;
    @BindView(R.id.buy_now_text_bottom_bar)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.vat_text)
    TypefaceTextView mVatTextView;
    @BindView(R.id.info_btn_layout)
    RelativeLayout infoButtonLayout;

    ShopLookDialogFragment mShopLookDialogFragment;

    private ServiceCallback<Integer> cartHelperCallback;

    @BindView(R.id.pdp_linear_layout)
    LinearLayout pdpLinearLayout;

    private PDPSocialCard pdpSocialCard;
    private PDPXploreCard pdpXploreCard;
    private PDPCoreCard pdpCoreCard;

    @BindView(R.id.pdp_social_container)
    View pdpSocialComponentLayout;
    @BindView(R.id.pdp_similar_container)
    View pdpSimilarComponentLayout;

    /**
     * The swipe fragment gets the media list, base colour, start position and hook id through its
     * arguments. For pre-orders it also gets the image tag.
     */
    private void setImageSwipeFragment() {

        initPDPViewDetailsList();
        initNavigationImages(presentPosition);
        mLinearLayoutDots.setVisibility(View.INVISIBLE);

        Bundle b = new Bundle();
        b.putSerializable("images", mPDPViewDetailList);
        b.putString("baseColor", mProductDetail.getBaseColor());
        b.putInt("currentPosition", presentPosition);
        b.putInt("hook-id", getHookId());

        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            b.putString("advancedOrderOptionsTag", mProductDetail.getAdvancedOrderOptions().preOrder.productImageTag);
        }
        ImageSwipeFragment isf = new ImageSwipeFragment();

        isf.setListener(this);
        isf.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.pdp_frame_layout_image, isf, "image-swipe-fragment");
        // commitAllowingStateLoss lets the commit go through even when this callback arrives after
        // the activity's state was saved. In that case the transaction is not kept in the saved
        // state.
        ft.commitAllowingStateLoss();
    }

    /**
     * The info button is only ever made visible here. It needs a size-fit or a materials-care
     * description.
     */
    private void setInfoButton() {
        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null) {
            if (mProductDetail.getProductDescriptors().getSizeFitDesc() != null ||
                    mProductDetail.getProductDescriptors().getMaterialsCareDesc() != null) {
                infoButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without a style note the layout is hidden. When the product or its descriptors are null, the
     * layout keeps its current visibility.
     */
    private void setStyleNote() {
        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null) {
            if (hasStyleNote()) {
                PDPDetailModel styleDetails = PdpUtils.getPDPDetailModel(getString(R.string.str_style_note), mProductDetail.getProductDescriptors().getStyleNote().getValue());
                showStyleNote(styleDetails, mStyleNoteLayout);
            } else {
                mStyleNoteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The card is hidden when the valid style options are missing or out of stock, or when the
     * social card's display attribute is 0. Otherwise it follows the article type's sharing flag,
     * and a null article type or null flag counts as enabled.
     */
    private boolean isSocialCardVisible() {
        // Hidden when out of stock or switched off by the card's display attribute;
        // otherwise follows the article type's social sharing flag, defaulting to visible
        return !((mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock())
                || (pdpSocialCard != null && pdpSocialCard.getAttrDisplay() == 0))
                && (mProductDetail.getArticleType() == null
                || mProductDetail.getArticleType().getSocialSharingEnabled() == null
                || mProductDetail.getArticleType().getSocialSharingEnabled());
    }

    private void showSocialCard() {
        if (isSocialCardEnabled() && isSocialCardVisible()) {
            pdpSocialComponentLayout.setVisibility(View.VISIBLE);
            boolean isExpanded = false;
            PDPData pdpData = pdpDataHistory.getPDPData(mStyleId);
            if (pdpData != null)
                isExpanded = pdpData.isSocialExpanded;
            // On a poor connection, likes are loaded only if this style's card was expanded
            // before, as recorded in pdpDataHistory.
            if (!U.isConnectivityBad() || isExpanded) {
                showUserLikesOnPdp();
            }
        } else {
            pdpSocialComponentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The scarcity line shows only for an active pre-order when the best-stocked size is at or
     * below the threshold. For example, a threshold of 10 with a highest count of 7 shows 7, while
     * a highest count of 12 hides the line.
     */
    private void showScarcityInformation() {
        if (mProductDetail.getAdvancedOrderOptions() != null && mProductDetail.getAdvancedOrderOptions().preOrder != null
                && mProductDetail.getAdvancedOrderOptions().preOrder.isActive) {
            // look for the highest inventory count among the style options.
            int inventoryCount = -1;
            for (StyleOption styleOptionHavingHighestInventoryCount : mProductDetail.getStyleOptions().getStyleOptionList()) {
                int inventoryCountForStyleOption = AdmissionControl.getInventoryCount(styleOptionHavingHighestInventoryCount);
                if (inventoryCount < inventoryCountForStyleOption) {
                    inventoryCount = inventoryCountForStyleOption;
                }
            }
            // A null threshold hides the line instead of unboxing null.
            if (inventoryCount > 0 && mProductDetail.getAdvancedOrderOptions().preOrder.scarcityThreshold != null && mProductDetail.getAdvancedOrderOptions().preOrder.scarcityThreshold >= inventoryCount) {
                mTvScarcityThresholdLayout.setText(getString(R.string.scarcity_org_threshold, inventoryCount));
                mTvScarcityThresholdLayout.setVisibility(View.VISIBLE);
            } else {
                mTvScarcityThresholdLayout.setVisibility(View.GONE);
            }
        } else {
            mTvScarcityThresholdLayout.setVisibility(View.GONE);
        }
    }

    private void setUpBuyButtonPreOrder() {
        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            buyNowTextBottomBar.setText(getString(R.string.pre_order));
            buyNowTextMiddleBar.setText(getString(R.string.pre_order));
        }
    }

    private void showLaunchDateLayoutPreOrder() {
        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            // launchDate holds epoch milliseconds as a decimal string. Long.parseLong throws
            // NumberFormatException for a null or non-numeric value. The three parts are joined as
            // "MMMM dd, yyyy" in the device's default locale.
            String stringMonth = (String) DateFormat.format("MMMM", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String year = (String) DateFormat.format("yyyy", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String day = (String) DateFormat.format("dd", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String launchDateString = stringMonth + " " + day + ", " + year;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();


            // The trailing space separates the regular grey prefix from the bold date that is
            // appended after it.
            SpannableString spannableStringLaunchingText = new SpannableString(this.getString(R.string.launching_text) + " ");
            spannableStringLaunchingText.setSpan(new CustomTypefaceSpan(getAssets(),
                            getString(R.string.dm_sans_regular)),
                    0, spannableStringLaunchingText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringLaunchingText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.MiddleGrey)), 0, spannableStringLaunchingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spannableStringLaunchDate = new SpannableString(launchDateString);
            spannableStringLaunchDate.setSpan(new CustomTypefaceSpan(getAssets(),
                            getString(R.string.dm_sans_bold_font)),
                    0, spannableStringLaunchDate.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringLaunchDate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.LightBlack)), 0, spannableStringLaunchDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(spannableStringLaunchingText);
            spannableStringBuilder.append(spannableStringLaunchDate);
            mTvPreOrderLaunchDateText.setText(spannableStringBuilder);

            mTvDisclaimerTextPreOrder.setText(mProductDetail.getAdvancedOrderOptions().preOrder.disclaimerText);
            mLlPreOrderLaunchDate.setVisibility(View.VISIBLE);
        } else {
            mLlPreOrderLaunchDate.setVisibility(View.GONE);
        }
    }

    private void showXploreCard() {
        // A display attribute of 0 hides the similar section. A null xplore card leaves it
        // visible.
        if (pdpXploreCard != null && pdpXploreCard.getAttrDisplay() == 0) {
            pdpSimilarComponentLayout.setVisibility(View.GONE);
        } else {
            pdpSimilarComponentLayout.setVisibility(View.VISIBLE);
            boolean isExpanded = false;
            PDPData pdpData = pdpDataHistory.getPDPData(mStyleId);
            if (pdpData != null)
                isExpanded = pdpData.isXploreExpanded;
            // On a poor connection, recommendations load only if the section was expanded earlier
            // for this style. Child 1 of the switcher is shown before the load starts.
            if (!U.isConnectivityBad() || isExpanded) {
                similarProductViewSwitcher.setDisplayedChild(1);
                loadRecommendations();
            }
        }
    }

    @Override
    public void onSuccess(ProductDetail productDetail) {
        // A response that arrives after the activity is finishing is dropped, so no view is
        // touched on a closing screen.
        if (productDetail != null && !isFinishing()) {
            mProductDetail = productDetail;

            handleDisableBuyNow();

            RecommendedProductGist defualtStyle  = com.jalrafen.android.misc.PdpUtils.convertProductDetailToRecommendedProductGist(mProductDetail);
            // The current style is put at position 0 of the associated image products, but only
            // when that list already has entries. An empty or null list stays as it is.
            if(defualtStyle != null && CollectionUtils.isNotEmpty(mProductDetail.getAssociatedImageProducts()))
                mProductDetail.getAssociatedImageProducts().add(0,defualtStyle);


            // The card attributes stay as they were when the response has no display attributes.
            // orderCard, showSocialCard and showXploreCard read these fields later in this method.
            if (productDetail.getArticleDisplayAttr() != null) {
                pdpCoreCard = productDetail.getArticleDisplayAttr().core;
                pdpSocialCard = productDetail.getArticleDisplayAttr().social;
                pdpXploreCard = productDetail.getArticleDisplayAttr().xplore;
            }
            mPdpViewSwitcher.setDisplayedChild(1);
            if (mProductDetail.getColors() != null && CollectionUtils.isNotEmpty(mProductDetail.getColors().getVariants())
                    || Configurator.getSharedInstance().enableRecommendationsOnPDP)
                ivSimilarPdt.setVisibility(View.VISIBLE);
            else
                ivSimilarPdt.setVisibility(View.GONE);
            // The style is recorded as recently viewed from the detail only when no gist was
            // passed in.
            if (mProductGist == null)
                addRecentlyViewed(PdpUtils.convertProductDetailToProductGist(productDetail));
            handleColorVariant();
            setLikeLayoutVisibility();
            setBrandDetails();
            populateSellerDataAndGetPincodeServiceabilityData(mProductDetail.getValidStyleOptions());
            mSimilarCrossSellProductGist = null;
            if (Configurator.getSharedInstance().enableTapForOffer) {
                mOfferLayout.setVisibility(View.VISIBLE);
            }
            checkForOutOfStock();
            getPopupHeight();
            setPriceDiscount();
            setProductDetails();
            setInfoButton();
            showScarcityInformation();
            mVatTextView.setText(getString(R.string.incl_all_taxes) + " " + Configurator.getSharedInstance().pdpVatInfo);

            // This uses mProductDetail, so it has to stay after the assignment above.
            setImageSwipeFragment();
            mCartHelper.getCurrentCartCount(cartHelperCallback);
            showSizeChartOnPdp();
            showAndHideCallToBuyOption();
            showNoReturnLayout(mProductDetail.getArticleType().getServiceabilityDisclaimer());
            if (mProductDetail.getArticleType() != null && StringUtils.isNotEmpty(mProductDetail.getArticleType().getDisclaimerText())) {
                showDisclaimerLayout(mProductDetail.getArticleType().getDisclaimerText());
            }
            showStyleForumLayout();
            showCrossLinks();
            showWhatModelWearingFragment();
            sendEnhancedScreenView();
            sendPdpViewEvent(mProductDetail.getId());
            showBrandProfileFragment();
            RequestIdHelper.getSharedInstance().setRequestId(mProductDetail.getRequestId());
            // The cards are reordered before they are shown or hidden, so visibility is set on
            // views at their final positions.
            orderCard();
            showSocialCard();
            showXploreCard();
            // The fixed bottom bar appears only when the middle bar is not visible, so one buy bar
            // is on screen at a time.
            if (mMiddleBar.getVisibility() != View.VISIBLE) {
                mBottomFixedBar.setVisibility(View.VISIBLE);
            }
            // This runs after the other bar setup so that pre-order products end up with the
            // pre-order label on both buy buttons.
            setUpBuyButtonPreOrder();
            showLaunchDateLayoutPreOrder();
            showSavetoCollectionCoachmark();
        }

    }


    /**
     * The social and similar containers must already be children of pdpLinearLayout, because
     * indexOfChild returns -1 otherwise. This runs after the article display attributes are read
     * in onSuccess.
     */
    private void orderCard() {
        int pdpsocialCardIndex = pdpLinearLayout.indexOfChild(pdpSocialComponentLayout);
        // Nothing needs to move when the social card already sits at index 1 and its order is 1.
        if (!(pdpsocialCardIndex == 1 && pdpSocialCard.getAttrOrder() == 1)) {
            // Any order other than 1 goes through reOrderView, which places both cards by their
            // order values. Both views are removed first so that the indices used there count only
            // the remaining children.
            if (pdpSocialCard.getAttrOrder() != 1) {
                pdpLinearLayout.removeView(pdpSocialComponentLayout);
                pdpLinearLayout.removeView(pdpSimilarComponentLayout);
                reOrderView();

            } else {
                pdpLinearLayout.removeView(pdpSocialComponentLayout);
                pdpLinearLayout.removeView(pdpSimilarComponentLayout);
                pdpLinearLayout.addView(pdpSocialComponentLayout, 1);
                pdpLinearLayout.addView(pdpSimilarComponentLayout, 2);
            }
        }
    }

    /**
     * Applies the server-given card order. The TreeMap sorts the entries by order value, lowest
     * first, so each view goes in at its own index after any lower-placed card is already there.
     * For example, social order 3 and xplore order 2 put the similar view at index 2 and then the
     * social view at index 3. If both cards share one order value, the second put replaces the
     * first, so only the similar view is added back.
     */
    private void reOrderView() {
        try {
            Map<Integer, View> orderedView = new TreeMap<Integer, View>();
            orderedView.put(pdpSocialCard.getAttrOrder(), pdpSocialComponentLayout);
            orderedView.put(pdpXploreCard.getAttrOrder(), pdpSimilarComponentLayout);

            Set<Map.Entry<Integer, View>> orderedSet = orderedView.entrySet();
            Iterator<Map.Entry<Integer, View>> iterator = orderedSet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, View> entry = iterator.next();
                pdpLinearLayout.addView(entry.getValue(), entry.getKey());
            }
        } catch (Exception e) {
            // Reached when a card is null or an order value is not a valid child index. addView
            // throws if the index is negative or past the current child count. Both views are
            // removed again so that a partial insert cannot leave a view added twice, then the
            // default order is restored: social at 1, similar at 2.
            L.nonFatal(e, "Invalid Card Order:"+mStyleId+", socialorder:"+pdpSocialCard.getAttrOrder()+", xploreorder:"+pdpXploreCard.getAttrOrder());
            pdpLinearLayout.removeView(pdpSocialComponentLayout);
            pdpLinearLayout.removeView(pdpSimilarComponentLayout);
            pdpLinearLayout.addView(pdpSocialComponentLayout, 1);
            pdpLinearLayout.addView(pdpSimilarComponentLayout, 2);
        }
    }

    @Override
    public void onFailure(MyntraException e) {
        com.jalrafen.android.misc.E.trackError("pdp-fail", e);
        // Code 418 skips all error UI: no alert, no retry view, and the like layout stays as it
        // is. Any other code, or a missing meta info, shows the error and the retry view.
        if (e.getMetaInfo() == null || e.getMetaInfo().getCode() != 418) {

            U.showInfiniteDurationAlertCroutonWithoutCloseButton(this, e.getMessage());
            sendEnhancedScreenView();
            mStyleNoteProgressBar.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
            mPDPSingleImageView.clearAnimation();
        }
    }


    /**
     * While the shop-the-look dialog is visible, the size pick belongs to that dialog and is
     * forwarded to it. Otherwise the SKU is added to this product's cart.
     */
    @Override
    public void onPDPSizeSelected(final int skuId, final boolean shouldOpenCart, final String sizeValue, final String styleId) {
        if (mShopLookDialogFragment != null && mShopLookDialogFragment.isVisible()) {
            mShopLookDialogFragment.onSizeSelected(skuId, shouldOpenCart, sizeValue, styleId);
        } else {
            // The flag stays set until a failed add clears it. On success flipButton(1) runs
            // instead.
            isBuyNowBtnFlipping = true;
            if (shouldOpenCart) {
                mCartHelper.addToCart(skuId, styleId, getDefaultReferer(), new ServiceCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult cartResult) {
                        try {
                            sendSuccessfulBuyEvent(styleId, skuId, sizeValue);
                            if (CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
                                // This marks the option at the remembered size position as added.
                                // The position must be a valid index into the valid style option
                                // list.
                                mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).isAddedToCart = true;
                            }
                            // The cart count is updated before goToBag, so the count has changed
                            // before the bag opens.
                            cartHelperCallback.onSuccess(cartResult.getTotalCartCount());
                            flipButton(1);
                            goToBag();
                            updatePdtCache();
                        } catch (Exception e){
                            L.put("PDP_STYLE_ID", styleId);
                            if(StringUtils.isNotEmpty(e.getMessage())){
                                L.e(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        com.jalrafen.android.misc.E.trackError("add-cart-fail", e);
                        U.showInfiniteDurationAlertCrouton(PDPActivity.this, e.getMessage());
                        // Clearing the flag lets the buy button be tapped again after a failed
                        // add.
                        isBuyNowBtnFlipping = false;
                    }
                });
            } else {
                mCartHelper.addToCart(skuId, styleId, getDefaultReferer(), new ServiceCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult cartResult) {
                        try {

                            sendSuccessfulBuyEvent(styleId, skuId, sizeValue);
                            // Unlike the open-cart path, this path checks for a null product and
                            // null options before marking the size as added.
                            if (mProductDetail != null && mProductDetail.getValidStyleOptions() != null && CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
                                mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).isAddedToCart = true;
                            }
                            flipButton(1);
                            cartHelperCallback.onSuccess(cartResult.getTotalCartCount());
                            updatePdtCache();
                        } catch(Exception e) {
                            L.put("PDP_STYLE_ID", styleId);
                            if(StringUtils.isNotEmpty(e.getMessage())){
                                L.e(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        com.jalrafen.android.misc.E.trackError("add-cart-fail", e);
                        U.showInfiniteDurationAlertCrouton(PDPActivity.this, e.getMessage());
                        isBuyNowBtnFlipping = false;
                    }
                });
            }
        }
    }

}
