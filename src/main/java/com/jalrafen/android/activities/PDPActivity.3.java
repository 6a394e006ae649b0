package com.jalrafen.android.activities;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PincodeAvailabilityHelper;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.model.pdp.ServiceabilityDisclaimer;
import com.jalrafen.retail.sdk.model.pdp.SkuAvailabilityDetailMap;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import java.lang.ref.WeakReference;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("deprecation")
public class PDPActivity extends L3AbstractActivity
        implements BrandProfileFragment.IBrandProfileClickListener, CompleteTheLookFragment.ICompleteTheLookClickListener,
        ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener, ShopLookDialogFragment.ICartCountUpdate,
        SizePickerListener, ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener,
        CustomScrollView.ScrollViewListener, ServiceCallback<ProductDetail> {

    @BindView(R.id.llDisclaimer)
    LinearLayout llDisclaimer;
    @BindView(R.id.tv_disclaimer)
    TypefaceTextView tvDisclaimer;
    @BindView(R.id.return_policy_title)
    TypefaceTextView noReturnTitleTxt;
    @BindView(R.id.return_policy_sub_title)
    TypefaceTextView noReturnSubTxt;
    @BindView(R.id.no_return_layout)
    LinearLayout noReturnLayout;
    @BindView(R.id.style_forum_layout)
    LinearLayout mStyleForumLayout;
    @BindView(R.id.llAdvancedOptionTag)
    RelativeLayout llAdvancedOptionTag;
    @BindView(R.id.tvPreOrderTagText)
    MyntraTextView tvPreOrderTagText;
    @BindView(R.id.pdpViewSwitcher)
    ViewSwitcher mPdpViewSwitcher;
    @BindView(R.id.bottom)
    LinearLayout mBottomFixedBar;
    @BindView(R.id.PDPSingleImageView)
    MYNDraweeView mPDPSingleImageView;
    @BindView(R.id.brand_and_desc)
    TypefaceTextView mBrandAndDescription;
    @BindView(R.id.price_discount)
    TypefaceTextView mPriceDiscount;
    @BindView(R.id.discount_detail)
    TypefaceTextView mDiscountDetail;
    @BindView(R.id.returnInfoLayout)
    LinearLayout mReturnInfoLayout;
    @BindView(R.id.seller_text)
    TypefaceTextView mSellerText;
    @BindView(R.id.supplied_by)
    TypefaceTextView mSuppliedBy;
    @BindView(R.id.refundNoteText)
    TypefaceTextView mRefundNote;
    @BindView(R.id.middleBar)
    LinearLayout mMiddleBar;
    public PincodeAvailabilityHelper pincodeAvailabilityHelper;
    private String mStyleId;
    private SizePickerFragment sizePickerFragment;
    private ProductDetail mProductDetail;

    private int flag = 0;

    enum LoginPrompt {
        NONE,
        ADD_TO_WISHLIST,
        ADD_TO_WISHLIST_MENU,
        ADD_TO_LIST,
        PDP_LIKE,
        PDP_USER_PROFILE,
        LOGIN_HC_TYPE_FOLLOW_BRAND, LoginPrompt, LOGIN_HC_STYLE_FORUM,
    }

    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    private void showDisclaimerLayout(String disclaimerText) {
        llDisclaimer.setVisibility(View.VISIBLE);
        tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        String disclaimer = disclaimerText;

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Disclaimers over 140 characters are cut to 140 and followed by a space and a read-more
        // link; tapping the link replaces the text with the full, uncut disclaimer.
        if (disclaimer.length() > 140) {
            disclaimer = disclaimer.substring(0, 140);
            ssb.append(disclaimer);
            ssb.append(" ");
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.read_more));
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myntra_pink)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Setting plain text drops all spans, so the read-more link disappears once
                    // the full text is shown.
                    tvDisclaimer.setText(disclaimerText);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // The last 9 characters are the appended read-more string; this offset assumes that
            // resource is exactly 9 characters long, otherwise the click, font and color spans
            // land on the wrong text.
            ssb.setSpan(clickableSpan, ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)), ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myntra_pink)), ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDisclaimer.setText(ssb);
        } else {
            tvDisclaimer.setText(disclaimer);
        }
    }

    private void showNoReturnLayout(ServiceabilityDisclaimer serviceabilityDisclaimer) {
        // Title and description must both be non-empty; otherwise the whole layout is hidden.
        if (serviceabilityDisclaimer != null && !StringUtils.isEmpty(serviceabilityDisclaimer.title) && !StringUtils.isEmpty(serviceabilityDisclaimer.desc)) {
            // The no-return notice is hidden when there are no valid style options or the product
            // is out of stock, even if a disclaimer was supplied.
            if (mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock()) {
                noReturnLayout.setVisibility(View.GONE);
            } else {
                noReturnLayout.setVisibility(View.VISIBLE);
                noReturnSubTxt.setMovementMethod(LinkMovementMethod.getInstance());
                String description;
                // Anything from the last opening parenthesis onward is dropped from the
                // description; a parenthesis at index 0 is ignored so the description never
                // becomes empty.
                int lastIndex = serviceabilityDisclaimer.desc.lastIndexOf("(");
                if (lastIndex > 0) {
                    description = serviceabilityDisclaimer.desc.substring(0, lastIndex).trim();
                } else {
                    description = serviceabilityDisclaimer.desc;
                }
                noReturnTitleTxt.setText(serviceabilityDisclaimer.title);
                SpannableString spanString = new SpannableString(description);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PDPActivity.this, WebViewActivity.class);
                        intent.putExtra("TITLE", getResources().getString(R.string.faq));
                        intent.putExtra("URL", "http://www.shop.example/faqs#returns");
                        intent.putExtra("Referer", getDefaultReferer());
                        intent.putExtra("slideDownOnClose", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.myntra_pink));
                    }
                };
                // With a length of 0 the spans cover an empty range at the end, so no part of the
                // text is clickable unless the description ends in "read more" (any case), whose 9
                // characters become the link.
                int spanTextLength = 0;
                if (description.toLowerCase().endsWith("read more")) {
                    spanTextLength = 9;
                }
                noReturnSubTxt.setVisibility(View.VISIBLE);
                spanString.setSpan(clickableSpan, spanString.length() - spanTextLength, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)), spanString.length() - spanTextLength, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                noReturnSubTxt.setText(spanString);

            }
        } else {
            noReturnLayout.setVisibility(View.GONE);
        }
    }

    private void showStyleForumLayout() {
        // The forum entry shows only when both the configuration switch and the A/B test allow it,
        // and the product has stock.
        if (Configurator.getSharedInstance().enableStyleForumOnPDP && MYNABTest.isPDPForumActive() && MYNABTest.isPDPForumActive()) {
            if (mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock()) {
                mStyleForumLayout.setVisibility(View.GONE);
            } else {
                mStyleForumLayout.setVisibility(View.VISIBLE);
                mStyleForumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is skipped without a product or style id, but the
                        // login or dialog step below still runs.
                        if (mProductDetail != null && StringUtils.isNotEmpty(mStyleId)) {
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                    .category("Forum")
                                    .action("PDP-Click")
                                    .label(mStyleId + "|" + mProductDetail.getGender())
                                    .screenName(screen.screenName)
                                    .type("pdp-style-forum")
                                    .build());
                        }

                        // The pending prompt is remembered so the flow can return to the style
                        // forum after login.
                        if (UserServiceFacade.getInstance().isLoginRequired()) {
                            mLoginPrompt = LoginPrompt.LOGIN_HC_STYLE_FORUM;
                            showLoginHalfCard();
                        } else {
                            showAskInStyleForumDialog();
                        }
                    }
                });
            }
        } else {
            mStyleForumLayout.setVisibility(View.GONE);
        }
    }

    private void incrementFlag() {
        flag++;
    }

    /**
     * Called when the scroll position of this view changes.
     *
     * @param scrollX    Current horizontal scroll origin.
     * @param scrollY    Current vertical scroll origin.
     * @param oldScrollX see {@code scrollX}
     * @param oldScrollY see {@code scrollY}
     */
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only runs when the switcher shows a child other than the first and product data has
        // loaded.
        if (mPdpViewSwitcher.getDisplayedChild() != 0 && mProductDetail != null) {
            int topOfMiddleBar[] = new int[2];
            int topOfBottomBar[] = new int[2];
            mMiddleBar.getLocationInWindow(topOfMiddleBar);
            mBottomFixedBar.getLocationInWindow(topOfBottomBar);

            // Once the middle bar has scrolled up to or above the fixed bottom bar, the in-page
            // bar takes over and the fixed one is hidden; below that point the middle bar stays
            // INVISIBLE, keeping its space so its position can still be measured.
            if (topOfMiddleBar[1] <= topOfBottomBar[1]) {
                mBottomFixedBar.setVisibility(View.GONE);
                mMiddleBar.setVisibility(View.VISIBLE);
                if (sizePickerFragment != null) {
                    sizePickerFragment.animateSizeSelector();
                }
            } else {
                mMiddleBar.setVisibility(View.INVISIBLE);
                mBottomFixedBar.setVisibility(View.VISIBLE);
            }

            // Toolbar transparency follows how far the page has scrolled through the disclaimer
            // view's height.
            updateToolbarTransparency(getRatio(scrollY));
        }
    }

    /**
     * Returns scrollY divided by the disclaimer height, clamped to 0..1; for example 150 px of
     * scroll over a 300 px view gives 0.5. A zero height or non-positive scroll returns 0,
     * avoiding division by zero.
     */
    private float getRatio(int scrollY) {
        final View disclaimer = ButterKnife.findById(this, R.id.disclaimer);
        final int height = disclaimer.getHeight();
        if (scrollY > 0 && height > 0) {
            return (float) Math.min(Math.max(scrollY, 0), height) / height;
        }
        return 0f;
    }

    private void loadProductGist(ProductGist productGist) {
        mStyleId = productGist.getStyleId().toString();
        mBrandAndDescription.setText(productGist.getBrandsFilterFacet());
        mBrandAndDescription.append(" ");
        mBrandAndDescription.append(U.getTruncatedPDPDescription(productGist.getBrandsFilterFacet(), productGist.getProduct()));

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Equal prices show one semibold price; otherwise the discounted price is followed by the
        // original price, struck through in gray. Two spaces separate the entries.
        if (productGist.getPrice().equals(productGist.getDiscountedPrice())) {
            SpannableString spannableString = new SpannableString(U.getRupeeSymbol()
                    + U.getformattedCurrency(productGist.getPrice().doubleValue()));
            spannableString.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)),
                    0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString).append("  ");
            mPriceDiscount.setText(ssb);
        } else {
            SpannableString spannableString = new SpannableString(U.getRupeeSymbol()
                    + U.getformattedCurrency(productGist.getDiscountedPrice().doubleValue()));
            spannableString.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString).append("  ");

            // The original price is checked for null only here; the equals call above already
            // dereferences it.
            if (productGist.getPrice() != null) {
                SpannableString spannableString1 = new SpannableString(U.getRupeeSymbol()
                        + U.getformattedCurrency(productGist.getPrice().doubleValue()));
                spannableString1.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold_cut)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new StrikethroughSpan(), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(spannableString1).append("  ");
            }
            mPriceDiscount.setText(ssb);

            // The discount label is only ever made visible here, never hidden, so an earlier
            // visible label stays if a later gist has none.
            if (StringUtils.isNotEmpty(productGist.getDreDiscountLabel())) {
                mDiscountDetail.setText(U.formatDiscountLabel(productGist.getDreDiscountLabel()));
                mDiscountDetail.setVisibility(View.VISIBLE);
            }
        }

        if (productGist.getFutureDiscountedPrice() != null) {
            updatePostSaleData(productGist.getFutureDiscountedPrice());
        }

        if (!StringUtils.isEmpty(productGist.advanceOrderTag)) {
            tvPreOrderTagText.setText(productGist.advanceOrderTag);
            llAdvancedOptionTag.setVisibility(View.VISIBLE);
        } else {
            llAdvancedOptionTag.setVisibility(View.GONE);
        }

        // The view is held weakly so a pending image request does not keep the activity alive; an
        // empty resolved URL falls back to the search image.
        CloudinaryUtils.getCloudinaryUrl(productGist.getImageEntryDefault(), 0.5F, new CloudinaryImageDownloader<MYNDraweeView>(new WeakReference<>(mPDPSingleImageView)) {
            @Override
            public void sendImageDownloadRequest(String url) {
                super.sendImageDownloadRequest(url);

                if (imageReference != null && imageReference.get() != null) {
                    String imageURL = url;
                    if (StringUtils.isEmpty(imageURL)) {
                        imageURL = productGist.getSearchImage();
                    }
                    if (StringUtils.isNotEmpty(imageURL)) {
                        imageReference.get().setController(MYNImagePipeline.with(imageURL).controller());
                    }
                }

            }

            @Override
            public void onUrlProvided(String url) {
                super.onUrlProvided(url);
            }
        });
        // The fixed bottom bar is shown unless the middle bar is currently the visible one.
        if (!(mMiddleBar.getVisibility() == View.VISIBLE)) {
            mBottomFixedBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing when there are no style options. Walks the options in order and stops at the
     * first one matching this style (or with no style id) that has inventory; only that option
     * triggers a pincode check and adds exchange or cashback notes.
     */
    private void populateSellerDataAndGetPincodeServiceabilityData(StyleOptions styleOptions) {
        if (styleOptions == null || CollectionUtils.isEmpty(styleOptions.getStyleOptionList())) {
            return;
        }

        String sellerName = getString(R.string.myntra_warehouse);
        String supplyType = "";
        Number sellerId = null;
        String refundMessage = "Please Note:";
        int position = 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(refundMessage);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString);
        for (StyleOption styleOption : styleOptions.getStyleOptionList()) {
            SkuAvailabilityDetailMap skuAvailabilityDetailMap = styleOption.getSkuAvailabilityDetailMap();
            if (skuAvailabilityDetailMap != null && (StringUtils.isEmpty(styleOption.styleId) || styleOption.styleId.equalsIgnoreCase(mStyleId))) {
                // The seller name is taken from every matching option, so with no stocked match it
                // ends as the last matching option's seller.
                sellerName = skuAvailabilityDetailMap.getSellerName();
                if (AdmissionControl.getInventoryCount(styleOption) > 0) {
                    // Selecting the first seller which has inventory
                    supplyType = skuAvailabilityDetailMap.getSupplyType();
                    pincodeAvailabilityHelper = new PincodeAvailabilityHelper();
                    sellerId = skuAvailabilityDetailMap.getSellerId();
                    // The position counts every option walked so far, so it indexes the same
                    // option inside the product detail.
                    ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, position);
                    getPincodeServicabilityData(servicabilityDTO);

                    if (skuAvailabilityDetailMap.getIsExchangeable() != null && !skuAvailabilityDetailMap.getIsExchangeable()) {
                        ssb.append(" ");
                        ssb.append(Configurator.getSharedInstance().pdpExchangeInfo);
                    }
                    if (skuAvailabilityDetailMap.getIsCashbackEnabled() != null && !skuAvailabilityDetailMap.getIsCashbackEnabled()) {
                        ssb.append(" ");
                        ssb.append(Configurator.getSharedInstance().pdpCashbackInfo);
                    }

                    break;
                }
            }
            position++;
        }
        // The refund note is shown only when something was appended after the "Please Note:"
        // prefix.
        if (!ssb.toString().equalsIgnoreCase(refundMessage)) {
            mReturnInfoLayout.setVisibility(View.VISIBLE);
            mRefundNote.setText(ssb);
        }

        mSellerText.setText(getString(R.string.sold_by) + " " + sellerName);
        // supplyType stays empty unless a stocked seller was found, so the supplied-by line needs
        // both a just-in-time stocked seller and a missing seller id or one equal to the
        // configured vendor id.
        if (supplyType.equals("JUST_IN_TIME") && (sellerId == null || sellerId.intValue() == Configurator.getSharedInstance().vectorVendorId)) {
            mSuppliedBy.setVisibility(View.VISIBLE);
        }
    }

    private void getPincodeServicabilityData(ServicabilityDTO servicabilityDTO) {
        // No request is made when pincode checks are disabled or connectivity is poor.
        if (!Configurator.getSharedInstance().enablePinCodeVerification || U.isConnectivityBad()) {
            return;
        }
        String pincode = UserProfileManager.getInstance().getSavedPincodeFromUserProfile();
        // A missing pincode or the value "0" means none is saved, so no check is made.
        if (pincode != null && !StringUtils.equals(pincode, "0")) {
            // The callback ignores both success and failure.
            processPincodeAvailability(servicabilityDTO, pincode, new ServiceCallback<PincodeAvailabilityInfo>() {
                @Override
                public void onSuccess(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
                }

                @Override
                public void onFailure(MyntraException e) {

                }
            });
        }
    }
}
