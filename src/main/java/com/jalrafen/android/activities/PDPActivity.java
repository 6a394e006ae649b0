package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import com.jalrafen.android.fragments.SimilarProductFragment;
import com.jalrafen.android.fragments.SizePickerFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fragments.UserLikedFragment;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.ISimilarProductClickListener;
import com.jalrafen.android.helpers.LikeHelper;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.PincodeAvailabilityHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.PDPCrossLinksRecyclerViewAdapter;
import com.jalrafen.android.listadapters.ServiceabilityOptionsRecyclerViewAdapter;
import com.jalrafen.android.metrics.collector.MetricsCollector;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.models.PDPData;
import com.jalrafen.android.models.PDPDataHistory;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.CustomScrollView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.PDPCoreCard;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.ServiceabilityOptions;
import com.jalrafen.retail.sdk.model.SimilarCrossSellProductGist;
import com.jalrafen.retail.sdk.model.pdp.KeyValuePair;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.PDPSocialCard;
import com.jalrafen.retail.sdk.model.pdp.PDPXploreCard;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;

public class PDPActivity extends L3AbstractActivity implements BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener, ShopLookDialogFragment.ICartCountUpdate, SizePickerListener,
        ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener, ServiceCallback<ProductDetail> {


    private static String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";
    /**
     * Static flags like this one are shared across all PDP instances and live for as long as the
     * process does.
     */
    public static Boolean fullPdpClicked = false;

    public static int presentPosition = 0;
    private static final String WISHLIST_ID = "wishlist";
    private static final String COMBO_OFFER_QUERY = "online-fashion-store";

    public static Boolean isLastSwipeRight = false;
    @Inject
    PDPHelper mPDPHelper;
    @Inject
    CartHelper mCartHelper;

    @BindView(R.id.pdp_progressbar)
    RelativeLayout rlPdpLoader;
    @BindView(R.id.pdp_viewswitcher)
    ViewSwitcher mPdpViewSwitcher;
    @BindView(R.id.pdp_linearlayout)
    LinearLayout pdpLinearLayout;
    @BindView(R.id.pdp_similar_component_progress_holder)
    View pdpSimilarComponentLayout;
    @BindView(R.id.pdp_social_component_progress_holder)
    View pdpSocialComponentLayout;
    @BindView(R.id.response_retry_layout)
    LinearLayout llRetry;
    @BindView(R.id.product_specs_container)
    LinearLayout pdpSpecs;
    @BindView(R.id.product_specs_layout)
    LinearLayout mProductSpecsLayout;
    @BindView(2131691392)
    LinearLayout mSizeSpecsLayout;
    @BindView(R.id.product_specs_recyclerview)
    RecyclerView mProductSpecsRecyclerView;
    @BindView(R.id.product_specs_title)
    TextView mProductSpecsTitle;
    @BindView(R.id.tv_pdp_quote)
    MyntraTextView mPdpQuote;
    @BindView(R.id.tv_pdp_quote_author)
    MyntraTextView mPdpQuoteAuthor;
    @BindView(R.id.item_offer_title)
    TypefaceTextView mItemOfferTitleText;
    @BindView(R.id.item_offer_desc)
    TypefaceTextView mItemOfferDescText;
    @BindView(R.id.offer_view_switcher)
    ViewSwitcher mPdpOfferViewSwitcher;
    @BindView(R.id.offer_layout)
    LinearLayout mOfferLayout;
    @BindView(2131691136)
    RelativeLayout offerRelativelayout;
    @BindView(R.id.offer_text)
    TypefaceTextView mOfferText;
    @BindView(R.id.sale_layout)
    LinearLayout mStyleNoteLayout;
    @BindView(R.id.sale_progress_bar)
    CircularProgressBar mStyleNoteProgressBar;


    @BindView(R.id.product_specs_description_progress_bar)
    ViewSwitcher socialComponentViewSwitcher;
    @BindView(R.id.product_similar_progress_bar_switcher)
    ViewSwitcher similarProductViewSwitcher;
    @BindView(R.id.product_specs_description_progress_bar_pb)
    ProgressBar socialComponentProgressBar;
    @BindView(R.id.product_similar_progress_bar_pb)
    ProgressBar similarProductsProgressBar;
    @BindView(R.id.iv_social_plus_minus)
    TypefaceTextView tvSocialPlus;
    @BindView(R.id.iv_service_option_plus_minus)
    TypefaceTextView tvServicabilityPlus;
    @BindView(R.id.iv_similar_plus_minus)
    TypefaceTextView tvSimilarPlus;

    @BindView(R.id.tv_description_plus_minus)
    TypefaceTextView tvDescriptionPlus;
    private int mCartItemsCount;

    @BindView(R.id.product_specs_text)
    TypefaceTextView tvPdtSpec;

    @BindView(R.id.product_spec_layout)
    RelativeLayout rlPdtSpecs;
    @BindView(R.id.rl_size_fit_content)
    LinearLayout sizeFitContent;
    @BindView(R.id.rl_size_and_fit_tag)
    TypefaceTextView sizeAndFitExpandText;

    @BindView(R.id.product_similar_progress_container)
    ImageView ivSimilarPdt;

    @BindView(R.id.ll_services_container)
    LinearLayout pincodeServiceabilityInfoLayout;

    @BindView(R.id.rl_sizemeasure_layout)
    RelativeLayout llAdvancedOptionTag;
    @BindView(R.id.image_swipe_layout)
    FrameLayout mImageSwipeLayout;

    @BindView(R.id.rl_pdp_image_holder)
    RelativeLayout mPDPImageHolder;

    @BindView(R.id.mnt_brand_and_description)
    TypefaceTextView mBrandAndDescription;
    private String mStyleId;
    private ProductGist mProductGist;
    private PDPCoreCard pdpCoreCard;

    private PDPSocialCard pdpSocialCard;
    private PDPXploreCard pdpXploreCard;

    @BindView(R.id.imagearraylayout)
    LinearLayout mLinearLayoutDots;

    @BindView(R.id.single_pdp_image)
    MYNDraweeView mPDPSingleImageView;

    @BindView(R.id.like_image)
    ImageView likeImage;
    @BindView(R.id.like_count)
    TypefaceTextView mLikeCount;
    @BindView(R.id.like_time)
    TypefaceTextView mLikeTimer;

    private ArrayList<MediaType> mPDPViewDetailList;
    private ArrayList<ImageView> mPDPImageViewNavigation;

    @BindView(R.id.like_layout)
    RelativeLayout mLikeLayout;

    @BindView(R.id.user_liked_fragment_container)
    FrameLayout userLikesContainer;

    @BindView(2131691147)
    ViewGroup mViewGroup;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomFixedBar;
    @BindView(R.id.middle_bar)
    LinearLayout mMiddleBar;
    @BindView(R.id.fixed_size_option_layout)
    FrameLayout mSizeOptionLayout;
    @BindView(R.id.iv_mydusty_similar_arrow)
    ImageView fixedBagIcon;
    @BindView(R.id.fl_mydusty_similar_buy)
    LinearLayout fixedBuyButton;
    @BindView(R.id.fl_mydusty_similar_collect)
    LinearLayout fixedCollectButton;
    @BindView(R.id.buy_now_bottom_bar)
    LinearLayout bottomBarBuyButton;
    @BindView(R.id.buy_now_text_bottom_bar)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.buy_now_text_middle_bar)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(R.id.bottom_buttonlayout_call_to_buy)
    LinearLayout mCallToBuyLayout;
    @BindView(R.id.wishlist_bottom_bar)
    LinearLayout bottomBarCollectButton;


    @BindView(R.id.wishlist_text_bottom_bar)
    TypefaceTextView mWishlistTextBottomBar;
    @BindView(R.id.wishlist_text_middle_bar)
    TypefaceTextView mWishlistTextMiddleBar;
    @BindView(R.id.bag_icon_bottom_bar)
    ImageView bottomBarBagIcon;
    @BindView(R.id.deliverySeparator)
    View deliverySeparator;

    @BindView(R.id.llDisclaimer)
    LinearLayout llDisclaimer;
    @BindView(R.id.tvDisclaimer)
    TypefaceTextView tvDisclaimer;

    private int flag = 0;
    private boolean isAddToBagAction = false;

    private LikeHelper mLikeHelper;
    private UserProfileHelper mUserProfileHelper;
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    private int mPdpLikeCount = 0;
    private boolean isPostLogin = false;
    private String mActivityToken = null;
    private PDPData oldPDPData = null;
    private int mPopupWindowDismissalCount = 0;

    private PDPDataHistory pdpDataHistory;

    /**
     * Default positions of the social and explore components.
     */
    private static final int DEFAULT_SOCIAL_INDEX = 1;
    private static final int DEFAULT_XPLORE_INDEX = 2;


    private boolean isShowSocialComponentClicked = false;
    private boolean isShowSimilarComponentClicked = false;

    /**
     * Display states of a collapsible section: hidden, collapsed or expanded.
     */
    private static final int HIDDEN_STATE = 0;
    private static final int COLLAPSE_STATE = 1;
    private static final int EXPAND_STATE = 2;


    private Map<String, String> shareData;
    private View mShareAction;
    private View mWishlistAction;
    private View mCartAction;
    private CallOutPopUp stylePopupWindow;
    private TimedQuoteHelper mTimedQuoteHelper;
    private BrandProfileFragment mBrandProfileFragment;
    private CompleteTheLookFragment mCompleteTheLookFragment;
    private SimilarProductFragment mSimilarProductFragment;
    ShopLookDialogFragment mShopLookDialogFragment;
    private UserLikedFragment mUserLikedFragment;
    private SizePickerFragment sizePickerFragment;
    private SimilarCrossSellProductGist mSimilarCrossSellProductGist;
    /**
     * -1 means no size has been picked yet.
     */
    private int mSelectedSizePosition = -1;


    private GradientDrawable gradientDrawable;


    @BindView(R.id.llPdpPincodeLayout)
    LinearLayout mPincodePDP;

    @BindView(2131691141)
    RelativeLayout checkForUpdatePincodeLayout;

    @BindView(R.id.tvPincode)
    TypefaceTextView pincode;

    @BindView(R.id.rl_Advanced_Options_tag)
    RelativeLayout infoButtonLayout;

    @BindView(R.id.recyclerview_delivery_options)
    RecyclerView mServiceabilityOptionsRecyclerView;
    /**
     * Opening a cross-link starts a product list outside the PDP chain, so the back history is
     * cleared.
     */
    PDPCrossLinksRecyclerViewAdapter.OnCrossLinkClickListener onCrossLinkClickListener = new PDPCrossLinksRecyclerViewAdapter.OnCrossLinkClickListener() {
        @Override
        public void onCLick(View view, KeyValuePair keyValuePair) {
            MynacoEvent event = MynacoEventBuilder.with()
                    .category("ProductRecos")
                    .action("Click")
                    .label("Crosslink|" + keyValuePair.getKey() + "|" + keyValuePair.getValue())
                    .screenName(screen.screenName)
                    .type("pdp-more")
                    .build();
            Intent intent = new Intent(PDPActivity.this, ProductListActivity.class);
            intent.putExtra("query", keyValuePair.getValue());
            intent.putExtra("Referer", getDefaultReferer());
            // The referrer bundle is built from the same event that is sent below, so the list
            // screen gets the same attribution.
            intent.putExtras(getReferrerInjectedBundle(event));
            startActivity(intent);
            AnalyticsHelper.sendEvent(event);
            if (pdpDataHistory != null) {
                pdpDataHistory.clear();
            }
        }
    };
    @BindView(R.id.divider_view1)
    View dividerView;

    //product specs views
    @BindView(R.id.materialCareLayout)
    LinearLayout mMaterialCareLayout;
    @BindView(R.id.return_info_layout)
    LinearLayout mReturnInfoLayout;
    @BindView(R.id.pdp_product_code)
    TypefaceTextView mProductCode;
    @BindView(2131691552)
    TypefaceTextView mSellerText;
    @BindView(R.id.refund_policy_note)
    TypefaceTextView mRefundNote;
    @BindView(R.id.supplied_by)
    TypefaceTextView mSuppliedBy;
    @BindView(R.id.vat_registered_by)
    TypefaceTextView mVatTextView;


    @BindView(R.id.scroll_view)
    public CustomScrollView scrollView;
    @BindView(R.id.pdp_helper_view)
    View mPopUpGrayedLayout;

    @BindView(R.id.preOrderLaunchDateLayout)
    LinearLayout mLlPreOrderLaunchDate;
    @BindView(R.id.tvPreorderLaunchDateText)
    MyntraTextView mTvPreOrderLaunchDateText;

    @BindView(R.id.scarcity_threshold_layout)
    MyntraTextView mTvScarcityThresholdLayout;


    @BindView(R.id.tvPreOrderTagText)
    MyntraTextView tvPreOrderTagText;

    @BindView(R.id.tvPreOrderDisclaimerText)
    MyntraTextView mTvDisclaimerTextPreOrder;

    @BindView(R.id.cross_link_recycler_view)
    RecyclerView mCrossLinkRecyclerView;

    @BindView(R.id.pdp_discount_parent)
    RelativeLayout mDiscountParent;
    @BindView(R.id.pdp_price_discount)
    TypefaceTextView mPriceDiscount;
    @BindView(R.id.discount_detail)
    TypefaceTextView mDiscountDetail;


    @BindView(R.id.noReturnLayout)
    LinearLayout noReturnLayout;
    @BindView(R.id.noReturnTitleTxt)
    TypefaceTextView noReturnTitleTxt;
    @BindView(R.id.noReturnSubTxt)
    TypefaceTextView noReturnSubTxt;
    @BindView(R.id.return_layout)
    RelativeLayout rlPostSale;
    @BindView(R.id.post_sale_title)
    TypefaceTextView tvPostSale;
    @BindView(R.id.post_sale_price)
    TypefaceTextView tvPostSalePrice;

    List<ProductGist> colorProductsList = new ArrayList<>();
    private ProductDetail mProductDetail;
    private Subscription rxSubscription;

    private CountDownTimer slotTimer;
    private boolean isTimerShowing;

    /**
     * Serviceability options recyclerview adapter
     */
    private ServiceabilityOptionsRecyclerViewAdapter serviceabilityOptionsRecyclerViewAdapter;

    public PincodeAvailabilityHelper pincodeAvailabilityHelper;

    private boolean titleTextVisible = false;


    private int mBuyNowBtnState = 0;

    @BindView(R.id.pdp_style_forum_container)
    LinearLayout mStyleForumLayout;


    //animation
    private final int FLIP_DURATION = 100;
    private TypedValue mTypedValue = new TypedValue();

    private int popupHeight = 0;


    /**
     * Receives cart item counts; nothing happens when the count is unchanged and non-null.
     */
    private ServiceCallback<Integer> cartHelperCallback = new ServiceCallback<Integer>() {

        @Override
        public void onSuccess(Integer cartItemCount) {
            // A null count is treated as a change and stored as 0, so the menu or icon still
            // refreshes even when the previous count was 0.
            if (cartItemCount == null || mCartItemsCount != cartItemCount) {
                mCartItemsCount = cartItemCount != null ? cartItemCount : 0;
                // Only a count change caused by add-to-bag plays the cart icon animation; the flag
                // is reset here so later count refreshes fall back to a plain menu invalidation.
                if (isAddToBagAction) {
                    addAnimationFeedbackOnCartIcon();
                    isAddToBagAction = false;

                } else {
                    // Redraws the options menu so the cart badge picks up the new mCartItemsCount.
                    supportInvalidateOptionsMenu();
                }
            }
        }

        @Override
        public void onFailure(MyntraException myntraException) {

        }
    };


    View.OnClickListener mBuyNowDisabledStateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showBuyDisableMessageDialog();
        }
    };

    @Override
    protected void onStart() {
        // The wishlist state is re-read on every start because it can change while this screen is
        // in the background.
        super.onStart();

        // mStyleId is null until a product has been loaded, so the first start after creation
        // skips this.
        if (mStyleId != null) {
            setWishListButtonState(mStyleId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This activity is reused for a new product, so the old state is cleared before the new
        // intent is loaded.
        resetPDP();
        doStartWork();
        // Held image references are released and the map emptied so images from the previous
        // product are not kept alive.
        MYNImageUtils.clearImageCloseableRefMap(imageRefMap);
        imageRefMap.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // History navigation runs only when the nav or share layer was not open; otherwise the
        // back press just closes that layer.
        if (!isNavShareClosed()) {
            // A history of one entry or fewer means the user is on the first style seen in this
            // flow.
            if (pdpDataHistory.getSize() <= 1) {
                pdpDataHistory.clear();
                // We reached the first style the user saw, so clean up and close this screen
                finish();
            } else {
                // Peeks without removing. If the top entry is the current style or a related-style
                // entry, it is popped so the back target is the one beneath it.
                PDPData pdpData = pdpDataHistory.getTopElement(false);
                if (pdpData.hasRelatedStyleId || pdpData.styleID.equalsIgnoreCase(mStyleId)) {
                    pdpData = pdpDataHistory.getTopElement(true);
                }
                // Going back reopens this activity with the earlier style, and onNewIntent resets
                // and reloads the screen with it.
                Intent i = new Intent(this, PDPActivity.class);
                i.putExtra("PDP_STYLE_ID", pdpData.styleID);
                i.putExtra("pdp-action", "onBackPress");
                i.putExtra("Referer", getDefaultReferer());
                i.putExtra("PDP_GIST", pdpData.productGist);
                i.putExtras(getReferrerInjectedBundle(null));
                startActivity(i);
                // The scroll returns to the top so the earlier product is shown from its header.
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_pdp;
    }

    @Override
    public int getHookId() {
        return 3;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        activityComponent().inject(this);
        buyNowTextBottomBar.setText(Configurator.getSharedInstance().buyNowText);
        buyNowTextMiddleBar.setText(Configurator.getSharedInstance().buyNowText);
        // The fixed bottom bar is shown only while the middle bar is hidden, so the two buy bars
        // never appear together.
        if (!(mMiddleBar.getVisibility() == View.VISIBLE))
            mBottomFixedBar.setVisibility(View.VISIBLE);

        int startColor = ContextCompat.getColor(this, R.color.white_zero);
        int endColor = ContextCompat.getColor(this, R.color.white_50_percent);
        int[] colors = {startColor, endColor};


        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        scrollView.setScrollViewListener(this);

        MetricsCollector.getSharedInstance().startTimingEvent(
                "pdp-view-load");


        // The load timer stops on the first layout pass after product details exist; flag counts
        // those passes, and later layouts do not stop the timer again.
        pdpLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mProductDetail != null) {
                    incrementFlag();
                    if (flag == 1) {
                        MetricsCollector.getSharedInstance().stopTimingEvent(
                                "pdp-view-load",
                                "View Load Time");
                    }
                }

            }
        });
        // Static fields are shared by every instance, so the image position is reset for each new
        // screen.
        presentPosition = 0;
        //vertical layout for cross linking
        LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCrossLinkRecyclerView.setLayoutManager(layoutManagerVertical);

        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mServiceabilityOptionsRecyclerView.setLayoutManager(customLinearLayoutManager);
        List<ServiceabilityOptions> serviceabilityOptions = new ArrayList<>();
        serviceabilityOptionsRecyclerViewAdapter = new ServiceabilityOptionsRecyclerViewAdapter(this, serviceabilityOptions, getLayoutInflater(), true);
        serviceabilityOptionsRecyclerViewAdapter.setOnClickListener(new ServiceabilityOptionsRecyclerViewAdapter.OnServiceabilityLayoutClickListener() {
            @Override
            public void onOptionClick(View view) {
                onClickPincodeLayout(view);
            }
        });
        mServiceabilityOptionsRecyclerView.setAdapter(serviceabilityOptionsRecyclerViewAdapter);


        // Quotes rotate on a timer: 30000 ms in total with a tick every 5000 ms, which gives 6
        // callbacks per run.
        mTimedQuoteHelper = new TimedQuoteHelper(30000L, 5000L);
        mTimedQuoteHelper.setTimedQuotesListener(this);
        mTimedQuoteHelper.start();

        mLikeHelper = new LikeHelper();

        resizePrimaryLayout();
        // Throws if the launching intent carries no extras; PDP_STYLE_ID is required to start this
        // screen.
        String initialStyleId = getIntent().getExtras().getString("PDP_STYLE_ID");

        // The history is keyed by the first style shown, so back navigation returns through the
        // styles seen since then.
        pdpDataHistory = PDPDataHistory.getInstance(initialStyleId);

        // After recreation with more than one history entry, the top entry is kept in oldPDPData
        // before the screen state is reset.
        if (savedInstanceState != null) {
            if (pdpDataHistory.getSize() > 1) {
                oldPDPData = pdpDataHistory.getTopElement();
                resetPDP();
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
                @Override
                public void onMenuVisibilityChanged(boolean isVisible) {
                    if (isVisible) {
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .type("overflow-click")
                                .category("Overflow-RHT")
                                .action("Initiate")
                                .screenName(screen.screenName)
                                .build());
                    }
                }
            });
        }

        // Any restored instance is reset again here, whatever the history size, so the view state
        // restored from the bundle is discarded before doStartWork reloads the product.
        if (savedInstanceState != null) {
            resetPDP();
        }

        colorizeToolbar(ContextCompat.getColor(PDPActivity.this, R.color.appbar_icons_black), false);
        // Runs last, after the history and adapters are set up, because loading depends on them.
        doStartWork();
    }


    /**
     * Records which action was waiting for login, so that action can be resumed once login
     * completes.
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
