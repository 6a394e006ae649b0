package com.jalrafen.android.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.jalrafen.android.MiniGistCache.MiniProductGistCache;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.AskInStyleForumDialogFragment;
import com.jalrafen.android.fragments.BrandProfileFragment;
import com.jalrafen.android.fragments.CompleteTheLookFragment;
import com.jalrafen.android.fragments.ImageSwipeFragment;
import com.jalrafen.android.fragments.LoaderDialogFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.ShopLookDialogFragment;
import com.jalrafen.android.fragments.SimilarProductFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerHalfCardDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fragments.UserLikedFragment;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.listadapters.ServiceabilityOptionsRecyclerViewAdapter;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.retail.sdk.model.PDPCoreCard;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.PDPSocialCard;
import com.jalrafen.retail.sdk.model.pdp.PDPXploreCard;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Product detail screen. It is also its own ServiceCallback for ProductDetail, so a related-style
 * load can reuse the same onSuccess path as the first load.
 */
public class PDPActivity extends L3AbstractActivity
    implements BrandProfileFragment.IBrandProfileClickListener, CompleteTheLookFragment.ICompleteTheLookClickListener,
    ImageSwipeFragment.ImageSwipeFragmentCompletionListener, PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener,
    ShopLookDialogFragment.ICartCountUpdate, SizePickerListener, ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes,
    CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener,
    ServiceCallback<ProductDetail> {

    /**
     * Static, so it is shared by every instance of this activity in the process. resetData sets it
     * back to 0 when a new style is loaded.
     */
    public static int presentPosition = 0;
    @BindView(R.id.tv_desc_plus) TypefaceTextView tvDescriptionPlus;
    @BindView(R.id.pdp_specs) LinearLayout pdpSpecs;
    @BindView(R.id.tv_pdt_spec) TypefaceTextView tvPdtSpec;
    @BindView(R.id.pdp_servicability_info_layout) LinearLayout pincodeServiceabilityInfoLayout;
    @BindView(R.id.check_for_update_pincode_layout) RelativeLayout checkForUpdatePincodeLayout;
    @BindView(R.id.tv_stop_servicability_plus) TypefaceTextView tvServicabilityPlus;
    @BindView(R.id.iv_similar_pdt) ImageView ivSimilarPdt;
    @BindView(R.id.tv_similar_plus) TypefaceTextView tvSimilarPlus;
    @BindView(R.id.ll_disclaimer) LinearLayout llDisclaimer;
    @BindView(R.id.tv_social_plus) TypefaceTextView tvSocialPlus;
    @BindView(R.id.user_likes_container) FrameLayout userLikesContainer;
    @BindView(R.id.no_return_layout) LinearLayout noReturnLayout;
    @BindView(R.id.info_button_layout) RelativeLayout infoButtonLayout;
    @BindView(R.id.return_info_layout) LinearLayout mReturnInfoLayout;
    @BindView(R.id.tv_post_sale) TypefaceTextView tvPostSale;
    @BindView(R.id.tv_post_sale_price) TypefaceTextView tvPostSalePrice;
    @BindView(R.id.rl_post_sale) RelativeLayout rlPostSale;
    @BindView(R.id.pdp_single_product_image) MYNDraweeView mPDPSingleImageView;
    @BindView(R.id.discount_parent) RelativeLayout mDiscountParent;
    @BindView(R.id.pdp_product_price) TypefaceTextView mPriceDiscount;
    @BindView(R.id.pdp_product_discount) TypefaceTextView mDiscountDetail;
    @BindView(R.id.offer_layout) LinearLayout mOfferLayout;
    @BindView(R.id.offer_text) TypefaceTextView mOfferText;
    @BindView(R.id.pincode_servicability_options_recyclerview)
    RecyclerView mServiceabilityOptionsRecyclerView;
    @BindView(R.id.pdp_bottom_bar_collect_container)
    LinearLayout bottomBarCollectButton;
    @BindView(R.id.pdp_fixed_collect_container)
    LinearLayout fixedCollectButton;
    @BindView(R.id.pdp_bottom_bar_buy_container)
    LinearLayout bottomBarBuyButton;
    @BindView(R.id.pdp_fixed_buy_container)
    LinearLayout fixedBuyButton;
    @BindView(R.id.pdp_fixed_buy_icon)
    ImageView fixedBagIcon;
    @BindView(R.id.buy_now_text_middle_bar)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(R.id.pdp_bottom_bar_buy_icon)
    ImageView bottomBarBagIcon;
    @BindView(R.id.buy_now_text_bottom_bar)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.similar_products_progress_bar)
    ProgressBar similarProductsProgressBar;
    @BindView(R.id.social_component_progress_bar)
    ProgressBar socialComponentProgressBar;
    @Inject PDPHelper mPDPHelper;
    private PDPDataHistory pdpDataHistory;
    private int mSelectedSizePosition;
    /**
     * These flags make the expand actions one-shot. The first tap loads data and sends analytics.
     * Later taps do nothing until resetData clears the flags.
     */
    private boolean isShowSocialComponentClicked, isShowSimilarComponentClicked;
    private PDPCoreCard pdpCoreCard;
    private PDPSocialCard pdpSocialCard;
    private PDPXploreCard pdpXploreCard;
    private ProductDetail mProductDetail;
    private ProductGist mProductGist;
    private GradientDrawable gradientDrawable;
    private SizePickerFragment sizePickerFragment;
    private CompleteTheLookFragment mCompleteTheLookFragment;
    private String mStyleId;
    private SimilarProductFragment mSimilarProductFragment;
    private UserLikedFragment mUserLikedFragment;
    private BrandProfileFragment mBrandProfileFragment;
    List<ProductGist> colorProductsList;

    @OnClick(R.id.show_items_click_layout)
    public void onSimilarShowItemsClick() {
        // Guard against repeat taps, so recommendations are loaded once and the expand event is
        // sent once per loaded style.
        if (!isShowSimilarComponentClicked) {
            isShowSimilarComponentClicked = true;
            similarProductsProgressBar.setVisibility(View.VISIBLE);
            tvSimilarPlus.setVisibility(View.GONE);

            loadRecommendations();
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("ProductRecos")
                .action("expand")
                .label("recommendations block")
                .screenName(screen.screenName)
                .type("pdp-xplore-expand")
                .build());
        }
    }

    @OnClick(R.id.social_component_click_layout)
    public void onSocialComponentShowClick() {
        // One-shot, like the similar block. Likes and the like summary are fetched only on the
        // first expand after each reset.
        if (!isShowSocialComponentClicked) {
            isShowSocialComponentClicked = true;
            socialComponentProgressBar.setVisibility(View.VISIBLE);
            tvSocialPlus.setVisibility(View.GONE);
            showUserLikesOnPdp();
            fetchLikeCount();
            fetchLikeSummary();
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Collection")
                .action("expand")
                .label("style & social block")
                .screenName(screen.screenName)
                .type("pdp-social-expand")
                .build());

        }
    }

    /**
     * The social card shows when the liked-by config flag is on, or when at least one static
     * social item exists: style forum, style note or what-the-model-is-wearing.
     */
    private boolean isSocialCardEnabled() {
        return Configurator.getSharedInstance().enableLikedByOnPDP || !isStaticSocialDataEmpty();
    }

    private boolean hasStyleNote() {
        // This dereferences mProductDetail and its descriptors without a null check, so it may
        // only be called once a product detail is loaded. resetData sets mProductDetail to null.
        return mProductDetail.getProductDescriptors().getStyleNote() != null
            && StringUtils.isNotEmpty(
            mProductDetail.getProductDescriptors().getStyleNote().getValue());
    }

    /**
     * The check stays false while mCompleteTheLookFragment exists. The complete-the-look block
     * then takes priority over this one.
     */
    private boolean hasWhatModelIsWearing() {
        return CollectionUtils.isNotEmpty(mProductDetail.getAssociatedImageProducts())
            && Configurator.getSharedInstance().enableWhatModelIsWearingOnPDP
            && mCompleteTheLookFragment == null
            && mProductDetail.getCompletethelook() != null
            && CollectionUtils.isNotEmpty(mProductDetail.getCompletethelook().lookGoodAlbum);
    }

    /**
     * This is true only when all three static sources are absent. With the liked-by flag off, that
     * hides the social card.
     */
    private boolean isStaticSocialDataEmpty() {
        return !Configurator.getSharedInstance().enableStyleForumOnPDP
            && !hasStyleNote()
            && !hasWhatModelIsWearing();
    }

    /**
     * The dialog needs a product gist. A loaded gist is preferred, otherwise one is built from the
     * detail. If both are null the key is left out of the bundle.
     */
    private void showAskInStyleForumDialog() {
        AskInStyleForumDialogFragment askInStyleForumDialogFragment =
            new AskInStyleForumDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hook-id", getHookId());

        if (mProductGist != null) {
            bundle.putSerializable("product_gist", mProductGist);
        } else if (mProductDetail != null) {
            bundle.putSerializable("product_gist",
                PdpUtils.convertProductDetailToProductGist(mProductDetail));
        }

        askInStyleForumDialogFragment.setArguments(bundle);
        askInStyleForumDialogFragment.show(getSupportFragmentManager(), "ask-in-style-forum");
    }

    /**
     * Switches the screen to the style option at selectedPosition, for example another size. A
     * non-cancelable loader blocks input until the request succeeds or fails.
     */
    private void fetchRelatedPDP(final int selectedPosition) {
        final LoaderDialogFragment dialogFragment = new LoaderDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), LoaderDialogFragment.class.getSimpleName());
        // The style and sku ids are read before the request. resetData later clears
        // mProductDetail, and the callback still needs skuId.
        final String styleId =
            mProductDetail.getValidStyleOptions()
                .getStyleOptionList()
                .get(selectedPosition).styleId;
        final int skuId = mProductDetail.getValidStyleOptions()
            .getStyleOptionList()
            .get(selectedPosition).skuId;
        // fetching data for related products
        mPDPHelper.findByStyleId(styleId, getDefaultReferer(), new ServiceCallback<ProductDetail>() {
            @Override
            public void onSuccess(ProductDetail result) {
                // A result with no style options is sent to the failure path, so the current
                // screen is kept and the size selection is cleared.
                if (result != null
                    && result.getValidStyleOptions() != null
                    && !CollectionUtils.isEmpty(
                    result.getValidStyleOptions().getStyleOptionList())) {
                    pdpDataHistory.updateHasRelatedStyleIds(mStyleId);
                    // The event must be sent before resetData, because it reads mProductDetail's
                    // categories and brand, which resetData sets to null.
                    sendSizeSwitchEvent(mProductDetail.getValidStyleOptions()
                        .getStyleOptionList()
                        .get(selectedPosition));
                    // Order matters here. Reset clears the old state, updateData sets the new
                    // style id and size position, and only then does onSuccess render the result.
                    resetData();
                    updateData(result.getValidStyleOptions(), skuId, styleId);
                    PDPActivity.this.onSuccess(result);
                    dismissLoaderDialog();
                } else {
                    onFailure(new MyntraException(
                        "We are fixing a temporary glitch, please re-try in sometime."));
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                resetSizeSelection(e.getMessage());
                dismissLoaderDialog();
            }
        });
    }

    /**
     * A loader shown before recreation would stay up with no request behind it, so it is dismissed
     * here.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dismissLoaderDialog();
    }

    private void sendSizeSwitchEvent(StyleOption styleOption) {
        screen.dataSet = new SingleDataSet(styleOption.styleId, null, "product", null);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "SizeSwitch");
        maMap.put("eventType", "SizeSwitch");
        HashMap<String, Object> entityAttributes = new HashMap<>();
        entityAttributes.put("discountedPrice", styleOption.discountedPrice);
        entityAttributes.put("price", styleOption.price);
        entityAttributes.put("gender", mProductDetail.getGender());
        entityAttributes.put("masterCategory", mProductDetail.getMasterCategory().getTypeName());
        entityAttributes.put("subCategory", mProductDetail.getSubCategory().getTypeName());
        entityAttributes.put("articleType", mProductDetail.getArticleType().getTypeName());
        entityAttributes.put("category-subcategory-article_type",
            mProductDetail.getMasterCategory().getTypeName()
                + "/"
                + mProductDetail.getSubCategory().getTypeName()
                + "/"
                + mProductDetail.getArticleType().getTypeName());
        entityAttributes.put("brand", mProductDetail.getBrandName());
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
            .add(maMap)
            .addScreen(screen)
            .screenName(screen.screenName)
            .addWidgetItems(MynacoWidgetBuilder.with()
                .type("size_switch")
                .addData(styleOption.styleId, "", "product", entityAttributes)
                .build())
            .type("SizeSwitch")
            .build());
    }

    /**
     * Uses dismissAllowingStateLoss and swallows any error. The callback can arrive after the
     * state has been saved or the dialog is already gone.
     */
    private void dismissLoaderDialog() {
        LoaderDialogFragment loaderDialogFragment = (LoaderDialogFragment) getSupportFragmentManager().findFragmentByTag(
            LoaderDialogFragment.class.getSimpleName());
        if (loaderDialogFragment != null) {
            if (loaderDialogFragment.getDialog() != null) {
                if (loaderDialogFragment.getDialog().isShowing()) {
                    try {
                        loaderDialogFragment.dismissAllowingStateLoss();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * -1 means no size is selected. Both the inline picker and the half-card picker are cleared
     * before the error is shown.
     */
    private void resetSizeSelection(String message) {
        mSelectedSizePosition = -1;
        if (sizePickerFragment != null) {
            sizePickerFragment.refreshAdapter(mSelectedSizePosition);
        }
        SizePickerHalfCardDialogFragment sizePickerHalfCardDialogFragment =
            (SizePickerHalfCardDialogFragment) getSupportFragmentManager().findFragmentByTag(
                SizePickerHalfCardDialogFragment.class.getName());
        // When the half-card is open, the alert is shown inside its view so it is not hidden
        // behind the dialog.
        if (sizePickerHalfCardDialogFragment != null
            && sizePickerHalfCardDialogFragment.getDialog().isShowing()) {
            sizePickerHalfCardDialogFragment.refreshAdapter(-1);
            U.redirectAlertCrouton(this,
                message,
                (ViewGroup) sizePickerHalfCardDialogFragment.getView());
        } else {
            U.redirectAlertCrouton(this, message, null);
        }
    }

    /**
     * Applies the selected style after a switch: it sets the style id, finds the index of the
     * option with the given sku, and refreshes the pickers.
     */
    private void updateData(StyleOptions styleOptions, int skuId, String styleId) {
        mStyleId = styleId;

        setWishListButtonState(mStyleId);
        SizePickerHalfCardDialogFragment sizePickerHalfCardDialogFragment =
            (SizePickerHalfCardDialogFragment) getSupportFragmentManager().findFragmentByTag(
                SizePickerHalfCardDialogFragment.class.getName());
        // When every option is out of stock and the half-card is open, the half-card is closed and
        // the rest of the update is skipped. This includes finding the size position and fetching
        // likes.
        if (styleOptions.isOutOfStock()) {
            if (sizePickerHalfCardDialogFragment != null) {
                if (sizePickerHalfCardDialogFragment.getDialog().isShowing()) {
                    sizePickerHalfCardDialogFragment.dismiss();
                    return;
                }
            }
        }
        List<StyleOption> styleOptionList = styleOptions.getStyleOptionList();
        // If no option matches skuId, mSelectedSizePosition keeps the -1 set by resetData.
        for (int i = 0, size = styleOptionList.size(); i < size; i++) {
            final StyleOption styleOption = styleOptionList.get(i);
            if (styleOption.skuId == skuId) {
                mSelectedSizePosition = i;
                break;
            }
        }

        if (sizePickerHalfCardDialogFragment != null
            && sizePickerHalfCardDialogFragment.getDialog().isShowing()) {
            sizePickerHalfCardDialogFragment.refreshAdapter(mSelectedSizePosition,
                styleOptionList);
        }

        // Like data is fetched again for the new style only when connectivity is not bad.
        if (!U.isConnectivityBad()) {
            fetchLikeCount();
            fetchLikeSummary();
        }
    }

    /**
     * Clears all per-product state, fragments and views so that a new ProductDetail can be drawn
     * on the same activity.
     */
    private void resetData() {
        pdpCoreCard = null;
        pdpSocialCard = null;
        pdpXploreCard = null;
        mSelectedSizePosition = -1;
        mStyleId = null;
        // An empty list, not null, so code that reads it after a reset does not have to handle
        // null.
        colorProductsList = new ArrayList<>();
        mProductDetail = null;
        mProductGist = null;
        mOfferText.setText(getString(R.string.single_product_offer_text_default));
        if (getSupportFragmentManager().findFragmentById(R.id.pdp_offer_fragment) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(R.id.pdp_offer_fragment))
                .commit();
        }
        if (getSupportFragmentManager().findFragmentByTag("image-swipe-fragment")
            != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentByTag(
                    "image-swipe-fragment"))
                .commit();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.pdp_size_picker_fragment) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.pdp_size_picker_fragment))
                .commit();
            sizePickerFragment = null;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.pdp_similar_products_fragment)
            != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.pdp_similar_products_fragment))
                .commit();
            mSimilarProductFragment = null;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.pdp_complete_the_look_fragment)
            != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.pdp_complete_the_look_fragment))
                .commit();
            mCompleteTheLookFragment = null;
        }
        if (mServiceabilityOptionsRecyclerView.getAdapter() != null) {
            if (mServiceabilityOptionsRecyclerView.getAdapter()
                instanceof ServiceabilityOptionsRecyclerViewAdapter) {
                ServiceabilityOptionsRecyclerViewAdapter adapter =
                    (ServiceabilityOptionsRecyclerViewAdapter) mServiceabilityOptionsRecyclerView.getAdapter();
                adapter.refresh(new ArrayList<>());
            }
        }
        if (getSupportFragmentManager().findFragmentById(R.id.user_likes_container) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(
                    getSupportFragmentManager().findFragmentById(R.id.user_likes_container))
                .commit();
            mUserLikedFragment = null;
        }
        if (getSupportFragmentManager().findFragmentById(
            R.id.pdp_know_the_brand_fragment) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.pdp_know_the_brand_fragment))
                .commit();
            mBrandProfileFragment = null;
        }
        // The removals above were only committed. They are executed here so the fragments are
        // really gone before the new product adds fragments into the same containers.
        getSupportFragmentManager().executePendingTransactions();
        llDisclaimer.setVisibility(View.GONE);
        ivSimilarPdt.setVisibility(View.GONE);
        infoButtonLayout.setVisibility(View.GONE);
        noReturnLayout.setVisibility(View.GONE);
        mReturnInfoLayout.setVisibility(View.GONE);
        tvPdtSpec.setVisibility(View.VISIBLE);
        pdpSpecs.setVisibility(View.GONE);
        userLikesContainer.setVisibility(View.GONE);
        tvDescriptionPlus.setVisibility(View.VISIBLE);
        tvServicabilityPlus.setVisibility(View.VISIBLE);
        tvSimilarPlus.setVisibility(View.VISIBLE);
        tvSocialPlus.setVisibility(View.VISIBLE);
        resetInfoPosition();
        tvPostSalePrice.setText("");
        tvPostSale.setText("");
        rlPostSale.setVisibility(View.GONE);
        ivSimilarPdt.setBackground(ContextCompat.getDrawable(this, R.drawable.vertical_arrow_view));
        presentPosition = 0;
        checkForUpdatePincodeLayout.setVisibility(View.VISIBLE);
        pincodeServiceabilityInfoLayout.setVisibility(View.GONE);
        mPriceDiscount.setText("");
        mDiscountDetail.setText("");
        mDiscountDetail.setVisibility(View.GONE);
        mDiscountParent.setVisibility(View.GONE);
        if (mPDPSingleImageView != null) {
            mPDPSingleImageView.setImageDrawable(
                getResources().getDrawable(R.drawable.pdp_product_placeholder));
        }
        resetLowNetworkViews();
        resetLikeCount();
        mOfferLayout.setVisibility(View.GONE);
        closeOptionsMenu();
        resetBuyNow();
        toolbar.setBackground(gradientDrawable);
        fixedBagIcon.setVisibility(View.VISIBLE);
        bottomBarBagIcon.setVisibility(View.VISIBLE);
        buyNowTextBottomBar.setVisibility(View.VISIBLE);
        buyNowTextMiddleBar.setVisibility(View.VISIBLE);
        bottomBarBuyButton.setVisibility(View.VISIBLE);
        fixedBuyButton.setVisibility(View.VISIBLE);
        bottomBarCollectButton.setVisibility(View.VISIBLE);
        fixedCollectButton.setVisibility(View.VISIBLE);
        // Clearing these flags lets the similar and social blocks be expanded again for the new
        // product.
        isShowSocialComponentClicked = false;
        isShowSimilarComponentClicked = false;
    }

    /**
     * Caches a small gist under the current style id. The full detail is preferred over the gist.
     * Nothing is cached when neither is loaded.
     */
    private void updatePdtCache() {
        if (mProductDetail != null) {
            MiniProductGistCache.getInstance()
                .insertData(mStyleId, PdpUtils.getMiniProductGist(mProductDetail));
        } else if (mProductGist != null) {
            MiniProductGistCache.getInstance()
                .insertData(mStyleId, PdpUtils.getMiniProductGist(mProductGist));
        }
    }

    /**
     * Various states of intent after prompting for login
     */
    enum LoginPrompt {
        NONE, ADD_TO_WISHLIST, ADD_TO_WISHLIST_MENU, ADD_TO_LIST, PDP_LIKE, PDP_USER_PROFILE,
        LOGIN_HC_TYPE_FOLLOW_BRAND, LoginPrompt, LOGIN_HC_STYLE_FORUM
    }
}
