package com.jalrafen.android.activities;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.react.R;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SimilarProductsDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.listadapters.PDPCrossLinksRecyclerViewAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.MessagePopup;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PDPActivity extends L3AbstractActivity implements BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener, ShopLookDialogFragment.ICartCountUpdate,
        SizePickerListener, ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener,
        CustomScrollView.ScrollViewListener, ServiceCallback<ProductDetail> {

    @BindView(R.id.sizeFitContent)
    LinearLayout sizeFitContent;

    @BindView(R.id.info_btn_layout)
    RelativeLayout infoButtonLayout;

    @BindView(R.id.size_and_fit_expand_text)
    TypefaceTextView sizeAndFitExpandText;

    @BindView(R.id.gray_layout)
    View mPopUpGrayedLayout;

    @BindView(R.id.pdp_specs)
    LinearLayout pdpSpecs;

    @BindView(R.id.tv_sp2)
    TypefaceTextView tvPdtSpec;

    @BindView(R.id.tv_dp)
    TypefaceTextView tvDescriptionPlus;

    @BindView(R.id.ll_cl)
    LinearLayout bottomBarCollectButton;

    @BindView(R.id.crosslink_recyclerview)
    RecyclerView mCrossLinkRecyclerView;

    private int popupHeight;

    private CallOutPopUp stylePopupWindow;

    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    /**
     * Fills sizeFitContent with the size-and-fit and material-and-care texts and records its
     * laid-out height in popupHeight. If both texts are empty nothing is filled and popupHeight
     * keeps its previous value (0 if never set).
     */
    private void getPopupHeight() {
        final String sizeAndFitDetails;
        final String materialCareDetails;


        // Each level of the descriptor chain can be null, so a missing level yields a null text,
        // which StringUtils.isEmpty then treats as empty.
        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null &&
                mProductDetail.getProductDescriptors().getSizeFitDesc() != null) {
            sizeAndFitDetails = mProductDetail.getProductDescriptors().getSizeFitDesc().getValue();
        } else {
            sizeAndFitDetails = null;
        }

        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null &&
                mProductDetail.getProductDescriptors().getMaterialsCareDesc() != null) {
            materialCareDetails = mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue();
        } else {
            materialCareDetails = null;
        }
        boolean isSizeFitEmpty = StringUtils.isEmpty(sizeAndFitDetails);
        boolean isMaterialCareEmty = StringUtils.isEmpty(materialCareDetails);

        // This block runs only if at least one section has text; with both empty the view is left
        // untouched.
        if (!isSizeFitEmpty || !isMaterialCareEmty) {
            final View view = sizeFitContent;
            TypefaceTextView sizeAndFitTV = (TypefaceTextView) view.findViewById(R.id.size_and_fit_content);
            TypefaceTextView materialCareTV = (TypefaceTextView) view.findViewById(R.id.material_and_care_content);
            TypefaceTextView sizeAndFitHeading = (TypefaceTextView) view.findViewById(R.id.size_and_fit_heading);
            TypefaceTextView materialCareHeading = (TypefaceTextView) view.findViewById(R.id.material_and_care_heading);
            View separatorView = view.findViewById(R.id.vSeparatorView);

            // When a section is empty, its text, heading and the shared separator are hidden. The
            // separator is therefore shown only when both sections have content.
            if (!isSizeFitEmpty)
                sizeAndFitTV.setText(PdpUtils.removeParagraphTags(sizeAndFitDetails));
            else {
                sizeAndFitTV.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                sizeAndFitHeading.setVisibility(View.GONE);
            }

            if (!isMaterialCareEmty)
                materialCareTV.setText(PdpUtils.removeParagraphTags(materialCareDetails));
            else {
                materialCareTV.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                materialCareHeading.setVisibility(View.GONE);
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run once; otherwise every later
                    // layout pass would hide the panel again and overwrite popupHeight.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The height is read after the first layout, when measurement is done; read
                    // earlier in getPopupHeight it would still be 0. popupHeight is later passed
                    // to popup.show in onStyleNoteActionCLick.
                    int height = view.getMeasuredHeight();
                    // The panel is made INVISIBLE, not GONE, so it keeps its measured space; it is
                    // only measured here so the popup can be sized.
                    view.setVisibility(View.INVISIBLE);
                    popupHeight = height;
                }
            });
        }
    }


    private void showSavetoCollectionCoachmark() {
        // The coachmark is shown only if the product is not a pre-order (or no detail is loaded
        // yet), it has not been shown before, and the buy button state is 1.
        if ((mProductDetail == null || !PdpUtils.isProductPreOrder(mProductDetail)) &&
                !U.getCoachMarkValue("cm_pdp_save_to_collection") &&
                AdmissionControl.getBuyButtonState() == 1) {
            bottomBarCollectButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the popup is built so the coachmark is shown
                    // at most once per registration, even though layout passes repeat.
                    bottomBarCollectButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    stylePopupWindow = new CallOutPopUp.Builder()
                            .direction(CallOutPopUp.DIRECTION.TOP)
                            .calloutPopUpWidth((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.8))
                            .callOutPopUpHeight((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.22))
                            .contentView(createCalloutContentView(Configurator.getSharedInstance().saveToCMText))
                            .alignMode(CallOutPopUp.AlignMode.CENTER_FIX)
                            .backGroundDrawable(new ColorDrawable(ContextCompat.getColor(PDPActivity.this, R.color.text_silver)))
                            .pointerImageRes(R.drawable.pdp_coachmark_pointer)
                            .build(PDPActivity.this);
                    stylePopupWindow.showPopupHorizontallyCenter(bottomBarCollectButton, true);
                    // The coachmark flag is set only after the popup is shown, so if the layout
                    // pass never happens it will be offered again on a later visit.
                    U.setCoachMarkValue("cm_pdp_save_to_collection");
                }
            });
        }
    }

    /**
     * Inflates the callout body with a null parent, so the layout's own root layout params are not
     * applied. An empty or null text leaves the layout's default text in place.
     */
    private MyntraTextView createCalloutContentView(String text) {
        MyntraTextView view = (MyntraTextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_message_with_left_icon, null);
        if (StringUtils.isNotEmpty(text))
            view.setText(text);
        return view;
    }

    PDPCrossLinksRecyclerViewAdapter.OnCrossLinkClickListener onCrossLinkClickListener;

    /**
     * mProductDetail must be non-null here, because it is dereferenced without a check.
     */
    private void showCrossLinks() {
        if (mProductDetail.getCrossLinks() != null && mProductDetail.getCrossLinks().size() > 0) {
            // The RecyclerView height is fixed at 48 dp per cross link, so all rows show without
            // internal scrolling; e.g. 3 links give a height of 144 dp. This assumes each row is
            // 48 dp tall.
            mCrossLinkRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.getDP(48.0f) * mProductDetail.getCrossLinks().size()));
            PDPCrossLinksRecyclerViewAdapter adapter = new PDPCrossLinksRecyclerViewAdapter(mProductDetail.getCrossLinks(),
                getLayoutInflater());
            // onCrossLinkClickListener may still be null when this runs; the adapter is given
            // whatever value the field holds at that time.
            adapter.setOnCrossLinkClickListener(onCrossLinkClickListener);
            mCrossLinkRecyclerView.setAdapter(adapter);
        }
    }

    private ProductGist mProductGist;
    private ProductDetail mProductDetail;
    private String mStyleId;
    List<ProductGist> colorProductsList;
    private int mSelectedSizePosition;
    private SimilarCrossSellProductGist mSimilarCrossSellProductGist;

    /**
     * Opens the similar-products dialog with the current style, its variants and the hook id, then
     * logs the click.
     */
    @OnClick(R.id.variants_btn)
    public void onColorVarientClick() {
        FragmentManager fm = getSupportFragmentManager();

        SimilarProductsDialogFragment similarProducts = new SimilarProductsDialogFragment();
        Bundle args = new Bundle();
        args.putString("PDP_STYLE_ID", mStyleId);
        if (mProductDetail != null)
            args.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        args.putInt("hook-id", getHookId());
        if (mSimilarCrossSellProductGist != null) {
            // The gist data is added only when mSimilarCrossSellProductGist is loaded; without it
            // the dialog receives no PDP_GIST entry.
            args.putSerializable("PDP_GIST", mSimilarCrossSellProductGist.data);
        }
        // The cast assumes the runtime List type is Serializable; a non-serializable list would
        // fail when the Bundle is saved.
        args.putSerializable("PDP_COLOR_VARIANTS", (Serializable) colorProductsList);
        similarProducts.setArguments(args);
        similarProducts.SimilarProductClickListener(this);
        similarProducts.show(fm, "similar_products_fragment");
        sendSimilarClickEvent();


    }

    /**
     * Prices come from the full product detail when loaded and otherwise from the gist; with
     * neither, they stay null in the event.
     */
    private void sendSimilarClickEvent() {
        String price = null,
                discountPrice = null,
                styleName = null,
                discount = null;
        if (mProductDetail != null) {
            // String.valueOf on a null object gives the text "null", not a null value.
            price = String.valueOf(mProductDetail.getPrice());
            discountPrice = String.valueOf(mProductDetail.getDiscountedPrice());
            styleName = mProductDetail.getProductDisplayName();
            if (mProductDetail.getDiscountData() != null) {
                discount = String.valueOf(mProductDetail.getDiscountData().getDiscountAmount());
            }
        } else if (mProductGist != null) {
            price = String.valueOf(mProductGist.getPrice());
            discountPrice = String.valueOf(mProductGist.getDiscountedPrice());
            discount = String.valueOf(mProductGist.getDiscount());
            // String.valueOf here turns a null style name into the text "null", unlike the detail
            // branch, which passes null through.
            styleName = String.valueOf(mProductGist.getStyleName());
        }


        // The label is "SimilarIcon|" followed by the style id, e.g. "SimilarIcon|12345".
        String eventValue = "SimilarIcon" + '|' + mStyleId;

        Map<String, Object> screenData = new HashMap<>();
        screenData.put("price", price);
        screenData.put("discount", discount);
        screenData.put("discounted_price", discountPrice);
        // Category fields are added only from the full detail. The article type, master category
        // and sub category must be non-null, because they are dereferenced directly.
        if (mProductDetail != null) {
            screenData.put("article_type", mProductDetail.getArticleType().getTypeName());
            screenData.put("gender", mProductDetail.getGender());
            screenData.put("master_category", mProductDetail.getMasterCategory().getTypeName());
            screenData.put("sub_category", mProductDetail.getSubCategory().getTypeName());

        }

        screen.dataSet = new SingleDataSet(mStyleId, "product", styleName, screenData);
        Map<String,Object> maMap=new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventName", "Similar products button clicked");
        maMap.put("actionOnEntity", "widget_items");
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("ProductRecos")
                .action("Click")
                .label(eventValue)
                .add(maMap)
                .addScreen(screen)
                .addWidget(MynacoWidgetBuilder.with().type("button").build())
                .screenName(screen.screenName)
                .type("srp-similar-prods-close").build());

    }

    /**
     * Tapping the short spec text swaps it and the "+" hint for the full specs panel and logs the
     * expansion.
     */
    @OnClick(R.id.tv_sp2)
    public void onClickExpandPdtDetail() {
        tvPdtSpec.setVisibility(View.GONE);
        tvDescriptionPlus.setVisibility(View.GONE);
        pdpSpecs.setVisibility(View.VISIBLE);
        showProductDetails();

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("productDetails")
                .action("expand")
                .label("Product description")
                .screenName(screen.screenName)
                .type("pdp-detail-expand").build());
    }

    /**
     * Shows size-and-fit and material-and-care details in a popup anchored to the info button. It
     * uses the same null and empty rules as getPopupHeight, but on a fresh inflated view.
     */
    @OnClick(R.id.info_btn_layout)
    public void onStyleNoteActionCLick() {
        final String sizeAndFitDetails;
        final String materialCareDetails;

        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null &&
                mProductDetail.getProductDescriptors().getSizeFitDesc() != null) {
            sizeAndFitDetails = mProductDetail.getProductDescriptors().getSizeFitDesc().getValue();
        } else {
            sizeAndFitDetails = null;
        }

        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null &&
                mProductDetail.getProductDescriptors().getMaterialsCareDesc() != null) {
            materialCareDetails = mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue();
        } else {
            materialCareDetails = null;
        }
        boolean isSizeFitEmpty = StringUtils.isEmpty(sizeAndFitDetails);
        boolean isMaterialCareEmty = StringUtils.isEmpty(materialCareDetails);

        if (!isSizeFitEmpty || !isMaterialCareEmty) {
            final View view = getLayoutInflater().inflate(R.layout.size_and_care_info_layout, null);
            TypefaceTextView sizeAndFitTV = (TypefaceTextView) view.findViewById(R.id.size_and_fit_content);
            TypefaceTextView materialCareTV = (TypefaceTextView) view.findViewById(R.id.material_and_care_content);
            TypefaceTextView sizeAndFitHeading = (TypefaceTextView) view.findViewById(R.id.size_and_fit_heading);
            TypefaceTextView materialCareHeading = (TypefaceTextView) view.findViewById(R.id.material_and_care_heading);
            View separatorView = view.findViewById(R.id.vSeparatorView);

            if (!isSizeFitEmpty)
                sizeAndFitTV.setText(PdpUtils.removeParagraphTags(sizeAndFitDetails));
            else {
                sizeAndFitTV.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                sizeAndFitHeading.setVisibility(View.GONE);
            }

            if (!isMaterialCareEmty)
                materialCareTV.setText(PdpUtils.removeParagraphTags(materialCareDetails));
            else {
                materialCareTV.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                materialCareHeading.setVisibility(View.GONE);
            }
            // While the popup is open the expand hint reads "-"; the dismiss listener sets it back
            // to "+".
            final String style_info_dismiss_text = "-";

            final MessagePopup popup = new MessagePopup(PDPActivity.this, view,
                    R.layout.size_and_care_popup_layout);
            int[] location = new int[2];
            infoButtonLayout.getLocationOnScreen(location);
            // If the info button sits in the lower half of the screen, the top animation style is
            // used, otherwise the bottom one. location[1] is the button's y position on screen.
            if (location[1] > MyntraApplication.getInstance().getScreenDimensions().y / 2)
                popup.setAnimationStyle(R.style.size_fit_popup_animation_top);
            else popup.setAnimationStyle(R.style.size_fit_popup_animation_bottom);

            popup.setShowListener(new MessagePopup.ShowListener() {

                @Override
                public void onPreShow() {

                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onShow() {
                    // The grey overlay is made visible before it fades in, because an animation on
                    // a GONE view is not drawn.
                    PDPActivity.this.mPopUpGrayedLayout.setVisibility(View.VISIBLE);
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(PDPActivity.this, R.anim.fade_in);
                    fadeInAnimation.setDuration(200);
                    PDPActivity.this.mPopUpGrayedLayout.startAnimation(fadeInAnimation);
                    sizeAndFitExpandText.setText(style_info_dismiss_text);

                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The overlay is set to GONE before the fade-out starts.
                    PDPActivity.this.mPopUpGrayedLayout.setVisibility(View.GONE);

                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(PDPActivity.this,
                            R.anim.fade_out);
                    fadeOutAnimation.setDuration(200);
                    PDPActivity.this.mPopUpGrayedLayout.startAnimation(fadeOutAnimation);
                    sizeAndFitExpandText.setText("+");
                }
            });
            // popupHeight comes from the measurement in getPopupHeight; it is 0 if that layout
            // pass has not happened yet.
            popup.show(infoButtonLayout, view, popupHeight);

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("productDetails")
                    .action("Click")
                    .label("Info")
                    .screenName(screen.screenName)
                    .type("pdp-style-note").build());
        }

    }

    /**
     * A long press on ll_cl and a long press on ll_atw both go through onClickAddToList. Returning
     * true consumes the long click, so the short-click handler does not also fire.
     */
    @OnLongClick(R.id.ll_cl)
    public boolean addToCollectionAction() {
        onClickAddToList();
        return true;
    }

    /**
     * Before adding, the user must be logged in and have a name. The pending action is stored in
     * mLoginPrompt so it can be resumed after login.
     */
    @OnLongClick(R.id.ll_atw)
    public boolean onClickAddToList() {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.ADD_TO_LIST;
            showLoginHalfCard("loginToAddToCollection");
        } else if (UserProfileUtils.isLoggedInAndNameEmpty()) {
            showAddNameDialog();
        } else {
            doAddToListWork();
        }

        return true;
    }

    @OnClick(R.id.ll_atw)
    public void addToWishListAction() {
        onClickAddToWishList();
    }

    /**
     * A short tap on ll_cl and a short tap on ll_atw both land here, through addToWishListAction,
     * and follow the same login and name checks as the list flow.
     */
    @OnClick(R.id.ll_cl)
    public void onClickAddToWishList() {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.ADD_TO_WISHLIST;
            showLoginHalfCard("loginToAddToWishlist");
        } else if (UserProfileUtils.isLoggedInAndNameEmpty()) {
            showAddNameDialog();
        } else {
            doAddToWishListWork();
        }
    }


    private void sendAddToInitiateListEvent() {
        HashMap<String, Object> data = new HashMap<>(0);
        String styleName = "";
        if (mProductDetail != null) {
            data.put("price", mProductDetail.getPrice());
            data.put("discountedPrice", mProductDetail.getDiscountedPrice());

            // mSelectedSizePosition must be below the option list size; only a lower bound of -1
            // (no size chosen) is checked before get().
            if (mSelectedSizePosition > -1 && mProductDetail.getValidStyleOptions() != null &&
                    CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
                data.put("sku-id", mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).skuId);
            }

            styleName = mProductDetail.getProductDisplayName();

        } else if (mProductGist != null && StringUtils.isNotEmpty(mProductGist.getStyleName())) {
            data.put("price", mProductGist.getPrice());
            data.put("discountedPrice", mProductGist.getDiscountedPrice());

            if (mSelectedSizePosition > -1 && CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                data.put("sku-id", mProductGist.getStyleOptionList().get(mSelectedSizePosition).skuId);
            }

            styleName = mProductGist.getStyleName();
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add("eventName", "InitiateAddToCollection")
                .add("eventType", "entity_event")
                .type("add-to-wishlist")
                .category("shopping")
                .action("initiateShortlist")
                .addScreen(screen)
                .label(mStyleId)
                .screenName(screen.screenName)
                .addWidgetItems(MynacoWidgetBuilder.with().name(
                        "product_details").addData(
                        mStyleId,
                        styleName,
                        "product",
                        data
                ).build())
                .build());
    }

    private void sendAddToWishlistEventSuccess() {
        HashMap<String, Object> data = new HashMap<>(0);
        String styleName = "";
        if (mProductDetail != null) {
            data.put("price", mProductDetail.getPrice());
            data.put("discountedPrice", mProductDetail.getDiscountedPrice());

            if (mSelectedSizePosition > -1 && mProductDetail.getValidStyleOptions() != null &&
                    CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
                data.put("sku-id", mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).skuId);
            }

            styleName = mProductDetail.getProductDisplayName();

        } else if (mProductGist != null) {
            data.put("price", mProductGist.getPrice());
            data.put("discountedPrice", mProductGist.getDiscountedPrice());

            if (mSelectedSizePosition > -1 && CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                data.put("sku-id", mProductGist.getStyleOptionList().get(mSelectedSizePosition).skuId);
            }

            // Unlike the initiate event, price and SKU from the gist are sent even when the style
            // name is empty; only the name falls back to "".
            if (StringUtils.isNotEmpty(mProductGist.getStyleName())) {
                styleName = mProductGist.getStyleName();
            }
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add("eventName", "AddToCollection")
                .add("eventType", "entity_event")
                .category("shopping")
                .action("addToWishList")
                .type("add-to-wishlist")
                .addWidget(new Widget("pdp", "", null))
                .label(mStyleId)
                .addScreen(screen)
                .addCustomData(new CustomData("wishlist", null, null, null, null))
                .screenName(screen.screenName)
                .addWidgetItems(MynacoWidgetBuilder.with().name(
                        "product_details").addData(
                        mStyleId,
                        styleName,
                        "product",
                        data
                ).build())
                .build());
    }

    /**
     * Records which action started the login half card, so the flow can continue once login
     * completes. NONE means nothing is pending.
     */
    enum LoginPrompt {
        NONE,
        ADD_TO_WISHLIST,
        ADD_TO_WISHLIST_MENU,
        ADD_TO_LIST,
        PDP_LIKE,
        PDP_USER_PROFILE,
        LOGIN_HC_TYPE_FOLLOW_BRAND,
        LoginPrompt,
        LOGIN_HC_STYLE_FORUM
    }

}
