/*
 * Shows one product's detail screen. An incoming intent carries a style id and sometimes a cached
 * ProductGist. The gist paints a provisional price and image at once. PDPHelper.findByStyleId
 * later delivers a ProductDetail to onSuccess, which rebuilds the images, price, size picker, buy
 * bar, specs, serviceability, social and recommendation cards in a fixed order. A PDPDataHistory
 * shared across screens records each visited style and which cards were expanded. onNewIntent and
 * onBackPressed use it, together with resetPDP/resetData, to clear fields and child fragments
 * before doStartWork loads the next style. The buy bar is a small state machine in
 * mBuyNowBtnState, and login-gated actions park a LoginPrompt that postLoginSuccess resumes.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.jalrafen.android.fragments.EarlyAccessInfoFragment;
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

import io.reactivex.disposables.Disposable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PdpUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import java.util.HashMap;
import org.apache.commons.lang3.StringUtils;
import io.reactivex.functions.Consumer;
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
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.model.pdp.ServiceabilityDisclaimer;
import com.jalrafen.retail.sdk.model.pdp.SkuAvailabilityDetailMap;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;
import com.jalrafen.retail.sdk.network.dto.ServicabilityDTO;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import java.lang.ref.WeakReference;
import org.apache.commons.collections.CollectionUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.Html;
import android.text.Layout;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import butterknife.OnClick;
import com.jalrafen.android.listadapters.ProductSpecAdapter;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.DividerItemDecoration;
import com.jalrafen.android.models.PDPDetailModel;
import com.jalrafen.retail.sdk.model.pdp.DiscountData;
import com.jalrafen.retail.sdk.model.pdp.Image360Detail;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.Params;
import com.jalrafen.retail.sdk.model.pdp.SpecificationKeyValue;
import android.Manifest.permission;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import com.jalrafen.android.fragments.SizePickerHalfCardDialogFragment;
import com.jalrafen.android.fragments.main.CartFragment;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.service.impl.ShortenUrlService;
import com.jalrafen.retail.sdk.utils.ImageUtilsHelper;
import java.io.Serializable;
import java.util.Arrays;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.jalrafen.android.fragments.BestPriceFragment;
import com.jalrafen.android.fragments.BuyButtonDisableMessageDialogFragment;
import com.jalrafen.android.helpers.RecentlyViewedHelper;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupon;
import com.jalrafen.retail.sdk.model.pdp.offer.Coupons;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import butterknife.OnLongClick;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.fragments.SimilarProductsDialogFragment;
import com.jalrafen.android.misc.MessagePopup;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.google.gson.JsonObject;
import com.jalrafen.android.fragments.AddToListDialogFragment;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.lists.fragments.AddToWishlistDIalogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.tune.TuneEventItem;
import android.text.format.DateFormat;
import com.jalrafen.android.analytics.RequestIdHelper;
import com.jalrafen.retail.sdk.model.CartResult;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import com.jalrafen.android.fragments.SkuSimilarDialogFragment;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.tune.TuneEvent;
import android.graphics.Paint;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.LikeSummary;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.time.DateFormatUtils;
import com.jalrafen.android.MiniGistCache.MiniProductGistCache;
import com.jalrafen.android.fragments.AskInStyleForumDialogFragment;
import com.jalrafen.android.fragments.LoaderDialogFragment;

/**
 * Acts as its own ServiceCallback<ProductDetail> for the main product fetch, so onSuccess and
 * onFailure here receive the result of findByStyleId. It is also the listener for the brand
 * profile, complete-the-look, image swipe, pincode, shop-look, size picker and similar-product
 * fragments, for timed quotes, for the callout popup and for the custom scroll view. Each child
 * fragment calls back into the methods below rather than holding its own product state.
 */
public class PDPActivity extends L3AbstractActivity implements BrandProfileFragment.IBrandProfileClickListener,
        CompleteTheLookFragment.ICompleteTheLookClickListener, ImageSwipeFragment.ImageSwipeFragmentCompletionListener,
        PincodeAvailabilityDialogFragment.IPincodeAvailabilityListener, ShopLookDialogFragment.ICartCountUpdate, SizePickerListener,
        ISimilarProductClickListener, TimedQuoteHelper.ITimedQuotes, CallOutPopUp.PopupDismissListener, CustomScrollView.ScrollViewListener, ServiceCallback<ProductDetail> {


    /**
     * Prefix to which a video id is appended to build the browser fallback address in
     * onClickPDPVideo. It is used when neither the in-app player nor the YouTube app can play the
     * video.
     */
    private static String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";
    /**
     * Static guard set when the full-screen image viewer is launched and cleared in onResume, so a
     * second tap before this screen returns does not start another viewer. Because it is static,
     * every PDPActivity instance shares it.
     */
    public static Boolean fullPdpClicked = false;

    /**
     * Static index of the media item currently shown. The click handlers and focusDots reduce it
     * modulo the media list size, and onCreate and resetData reset it to 0. It seeds the swipe
     * fragment's starting page and picks the image used when sharing.
     */
    public static int presentPosition = 0;
    private static final String WISHLIST_ID = "wishlist";
    private static final String COMBO_OFFER_QUERY = "online-fashion-store";

    /**
     * Static swipe-direction flag that onClickPDPImage forwards to the full-screen viewer as the
     * lastSwipeRight extra.
     */
    public static Boolean isLastSwipeRight = false;
    /**
     * Injected by activityComponent().inject in onCreate. It serves the product fetch, offers,
     * user likes and recommendations, so it cannot be used before onCreate has injected it.
     */
    @Inject
    PDPHelper mPDPHelper;
    /**
     * Injected with mPDPHelper. It supplies the cart count for the toolbar badge and performs
     * add-to-cart in onPDPSizeSelected.
     */
    @Inject
    CartHelper mCartHelper;

    /**
     * Loader overlay over the product image. resetPDP shows it, and switchToImageSwipeFragment
     * removes it once the swipe fragment has loaded its first image.
     */
    @BindView(R.id.rl_pdp_loader)
    RelativeLayout rlPdpLoader;
    /**
     * Child 0 is the loading state and child 1 is the loaded product. resetPDP selects 0 and
     * onSuccess selects 1. onScrollChanged ignores scrolling while child 0 is shown.
     */
    @BindView(R.id.content_view_switcher)
    ViewSwitcher mPdpViewSwitcher;
    @BindView(R.id.pdp_linear_layout)
    LinearLayout pdpLinearLayout;
    @BindView(R.id.pdp_female_similar_component_layout)
    View pdpSimilarComponentLayout;
    @BindView(R.id.pdp_social_component_layout)
    View pdpSocialComponentLayout;
    /**
     * Retry row shown by onFailure and hidden again by onClickTapToRetry when the fetch is
     * re-issued.
     */
    @BindView(R.id.ll_retry)
    LinearLayout llRetry;
    @BindView(R.id.pdp_product_specs)
    LinearLayout pdpSpecs;
    @BindView(R.id.product_specs_layout)
    LinearLayout mProductSpecsLayout;
    @BindView(R.id.size_specs_layout)
    LinearLayout mSizeSpecsLayout;
    @BindView(R.id.rv_product_specs_keyValue)
    RecyclerView mProductSpecsRecyclerView;
    @BindView(R.id.specs_title)
    TextView mProductSpecsTitle;
    /**
     * Quote text that onQuote refreshes from TimedQuoteHelper while the screen lives.
     */
    @BindView(R.id.pdp_quote)
    MyntraTextView mPdpQuote;
    @BindView(R.id.pdp_quote_author)
    MyntraTextView mPdpQuoteAuthor;
    @BindView(R.id.initial_offer_title_text)
    TypefaceTextView mItemOfferTitleText;
    @BindView(R.id.initial_offer_desc_text)
    TypefaceTextView mItemOfferDescText;
    /**
     * Offer area with a normal view and a loading view. onClickCheckBestOfferLayout calls showNext
     * once before the offers request and once in either callback, so it ends on the view it
     * started from.
     */
    @BindView(R.id.pdp_offer_view_switcher)
    ViewSwitcher mPdpOfferViewSwitcher;
    @BindView(R.id.offer_layout)
    LinearLayout mOfferLayout;
    @BindView(R.id.offer_relativelayout)
    RelativeLayout offerRelativelayout;
    @BindView(R.id.offer_text)
    TypefaceTextView mOfferText;
    @BindView(R.id.style_notes_layout)
    LinearLayout mStyleNoteLayout;
    @BindView(R.id.stylenote_progress_bar)
    CircularProgressBar mStyleNoteProgressBar;


    /**
     * Collapsed or loaded state of the social card. showUserLikesOnPdp moves it to child 1 and
     * resetLowNetworkViews moves it back to 0. setLikeLayoutVisibility forces the like row visible
     * while child 1 is displayed.
     */
    @BindView(R.id.social_component_view_switcher)
    ViewSwitcher socialComponentViewSwitcher;
    /**
     * Collapsed or loaded state of the similar-products card. showXploreCard, loadRecommendations
     * and showSimilarProductFragment select child 1, and resetLowNetworkViews returns it to 0.
     */
    @BindView(R.id.female_similar_products_view_switcher)
    ViewSwitcher similarProductViewSwitcher;
    @BindView(R.id.pb_social_component)
    ProgressBar socialComponentProgressBar;
    @BindView(R.id.pb_girl_similar_products)
    ProgressBar similarProductsProgressBar;
    @BindView(R.id.tv_pdp_social_expand_button)
    TypefaceTextView tvSocialPlus;
    @BindView(R.id.tv_serviceablity_plus)
    TypefaceTextView tvServicabilityPlus;
    @BindView(R.id.tv_pdp_similar_products_expand_button)
    TypefaceTextView tvSimilarPlus;

    @BindView(R.id.tv_desc_plus)
    TypefaceTextView tvDescriptionPlus;
    /**
     * Count shown on the toolbar bag badge. doStartWork resets it to 0. cartHelperCallback and
     * updateCartCount update it, and onCreateOptionsMenu and addAnimationFeedbackOnCartIcon read
     * it.
     */
    private int mCartItemsCount;

    @BindView(R.id.tv_pdt_spec)
    TypefaceTextView tvPdtSpec;

    @BindView(R.id.rl_pdt_specs)
    RelativeLayout rlPdtSpecs;
    /**
     * Size-and-fit container that stays INVISIBLE but laid out, so getPopupHeight can measure it
     * and size the info popup.
     */
    @BindView(R.id.size_grid_fit_container)
    LinearLayout sizeFitContent;
    @BindView(R.id.size_and_fit_expand_text)
    TypefaceTextView sizeAndFitExpandText;

    @BindView(R.id.iv_similar_pdt)
    ImageView ivSimilarPdt;

    @BindView(R.id.pincode_serviceability_info_view)
    LinearLayout pincodeServiceabilityInfoLayout;

    @BindView(R.id.ll_advanced_option_tag)
    RelativeLayout llAdvancedOptionTag;
    /**
     * Container of the image swipe fragment. It is INVISIBLE during loading and becomes visible in
     * switchToImageSwipeFragment.
     */
    @BindView(R.id.para_view)
    FrameLayout mImageSwipeLayout;

    @BindView(R.id.product_image_holder)
    RelativeLayout mPDPImageHolder;

    /**
     * Brand name followed by a truncated description. It is filled from the gist in
     * loadProductGist and again from the detail in setBrandDetails.
     */
    @BindView(R.id.brand_description)
    TypefaceTextView mBrandAndDescription;
    /**
     * Style id currently shown. It comes from the intent, from restored history, from the gist, or
     * from a related-size switch in updateData. resetData sets it to null. Analytics labels,
     * likes, wishlist and fetches all key on it.
     */
    private String mStyleId;
    /**
     * Lightweight product data passed in the intent. It drives the provisional display before the
     * detail arrives, and it is the fallback source for analytics, sharing, wishlist and buying
     * while mProductDetail is still null.
     */
    private ProductGist mProductGist;
    /**
     * Display attributes from the response's article display attributes (core, social and explore
     * cards). Each stays null when the response omits it, and resetData clears all three so the
     * next product does not inherit them.
     */
    private PDPCoreCard pdpCoreCard;

    private PDPSocialCard pdpSocialCard;
    private PDPXploreCard pdpXploreCard;

    @BindView(R.id.thumbnail_holder_pdp)
    LinearLayout mLinearLayoutDots;

    /**
     * Provisional single image loaded from the gist. When the swipe fragment is ready it is faded
     * out, and resetData puts the placeholder back.
     */
    @BindView(R.id.pdp_single_image_view)
    MYNDraweeView mPDPSingleImageView;

    @BindView(R.id.like_image)
    ImageView likeImage;
    @BindView(R.id.like_count)
    TypefaceTextView mLikeCount;
    @BindView(R.id.like_timer)
    TypefaceTextView mLikeTimer;

    /**
     * Ordered media list built by initPDPViewDetailsList: still images, then videos, then a 360
     * view. Index i here corresponds to dot i in mPDPImageViewNavigation and to the swipe
     * fragment's pages.
     */
    private ArrayList<MediaType> mPDPViewDetailList;
    /**
     * One navigation ImageView per entry of mPDPViewDetailList, in the same order, so focusDots
     * can restyle the old and new dots by index.
     */
    private ArrayList<ImageView> mPDPImageViewNavigation;

    /**
     * Like row holding the heart, count and optional slot timer. Its visibility depends on
     * configuration, connectivity, the social card state and the timer.
     */
    @BindView(R.id.popular_size_layout)
    RelativeLayout mLikeLayout;

    @BindView(R.id.thumbnail_holder_pdp_user_like)
    FrameLayout userLikesContainer;

    /**
     * Image area whose height resizePrimaryLayout sets to fit the screen.
     */
    @BindView(R.id.product_image_container)
    ViewGroup mViewGroup;
    @BindView(R.id.pdp_toolbar_shadow)
    View toolbarShadow;
    /**
     * The buy/collect bar exists twice, pinned at the bottom here and inline in mMiddleBar.
     * onScrollChanged shows one copy at a time, and button text and icon changes are applied to
     * both.
     */
    @BindView(R.id.bottom_fixed_bar_layout)
    LinearLayout mBottomFixedBar;
    @BindView(R.id.middle_bar_layout)
    LinearLayout mMiddleBar;
    @BindView(R.id.center_layout)
    FrameLayout mSizeOptionLayout;
    @BindView(R.id.icon_bag_fixed_bar)
    ImageView fixedBagIcon;
    @BindView(R.id.buy_button_fixed_bar)
    LinearLayout fixedBuyButton;
    @BindView(R.id.collect_button_fixed_bar)
    LinearLayout fixedCollectButton;
    @BindView(R.id.buy_button_bottom_bar)
    LinearLayout bottomBarBuyButton;
    @BindView(R.id.buy_button_text_bottom_bar)
    TypefaceTextView buyNowTextBottomBar;
    @BindView(R.id.buy_button_text_middle_bar)
    TypefaceTextView buyNowTextMiddleBar;
    @BindView(R.id.rl_ctb)
    LinearLayout mCallToBuyLayout;
    @BindView(R.id.collect_button_bottom_bar)
    LinearLayout bottomBarCollectButton;


    @BindView(R.id.collect_button_text_bottom_bar)
    TypefaceTextView mWishlistTextBottomBar;
    @BindView(R.id.collect_button_text_middle_bar)
    TypefaceTextView mWishlistTextMiddleBar;
    @BindView(R.id.icon_bag_bottom_bar)
    ImageView bottomBarBagIcon;
    @BindView(R.id.delivery_separator)
    View deliverySeparator;

    @BindView(R.id.ll_pdp_product_specs_disclaimer)
    LinearLayout llDisclaimer;
    @BindView(R.id.tv_pdp_product_specs_disclaimer)
    TypefaceTextView tvDisclaimer;

    /**
     * Counts global layouts of the content after the product detail exists. The load metric is
     * stopped when it first reaches 1.
     */
    private int flag = 0;
    /**
     * Set by buyThisPDP so that cartHelperCallback animates the badge for the next count change
     * instead of rebuilding the menu. The callback clears it after use.
     */
    private boolean isAddToBagAction = false;

    private LikeHelper mLikeHelper;
    private UserProfileHelper mUserProfileHelper;
    /**
     * Action waiting on a login half card. postLoginSuccess dispatches on it and then resets it to
     * NONE.
     */
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    /**
     * Last like count shown. doPDPLikeWork derives the optimistic +1 or -1 from it.
     */
    private int mPdpLikeCount = 0;
    /**
     * Set by postLoginSuccess when a follow resumes. The next showBrandProfileFragment then skips
     * one brand profile fetch and clears it.
     */
    private boolean isPostLogin = false;
    /**
     * Optional activity-token extra. When it equals "pdp" ignoring case, finish returns RESULT_OK
     * to the caller.
     */
    private String mActivityToken = null;
    /**
     * Top history entry captured when the activity is recreated from saved state. The next
     * doStartWork uses its style id and gist instead of the intent's and then clears it.
     */
    private PDPData oldPDPData = null;
    /**
     * Ensures onDismiss runs dismissAllPopWindow for the first callout dismissal only. The counter
     * is not reset in this class.
     */
    private int mPopupWindowDismissalCount = 0;

    /**
     * Stack of visited styles obtained in onCreate. doStartWork pushes an entry per load,
     * onBackPressed walks it, the card handlers record expand state in it, and flows that leave
     * the product chain clear it.
     */
    private PDPDataHistory pdpDataHistory;

    private static final int DEFAULT_SOCIAL_INDEX = 1;
    private static final int DEFAULT_XPLORE_INDEX = 2;


    private boolean isShowSocialComponentClicked = false;
    private boolean isShowSimilarComponentClicked = false;

    private static final int HIDDEN_STATE = 0;
    private static final int COLLAPSE_STATE = 1;
    private static final int EXPAND_STATE = 2;


    /**
     * Share payload built in onClickShareButton. The image path and short link are filled in
     * asynchronously, and onPermissionGranted reuses it once storage permission is answered.
     */
    private Map<String, String> shareData;
    /**
     * Toolbar action views recreated by each onCreateOptionsMenu. They are null until the menu
     * exists, so colorizeToolbar checks each one before tinting it.
     */
    private View mShareAction;
    private View mWishlistAction;
    private View mCartAction;
    /**
     * Save-to-collection coachmark popup created in showSavetoCollectionCoachmark and dismissed
     * through dismissAllPopWindow.
     */
    private CallOutPopUp stylePopupWindow;
    /**
     * Created, given this activity as listener and started in onCreate, and cancelled in
     * onDestroy. It drives onQuote.
     */
    private TimedQuoteHelper mTimedQuoteHelper;
    /**
     * Child fragments added for the current product. resetData removes them and nulls these
     * fields, so the next product builds fresh ones; several show methods create a fragment only
     * while its field is null.
     */
    private BrandProfileFragment mBrandProfileFragment;
    private CompleteTheLookFragment mCompleteTheLookFragment;
    private SimilarProductFragment mSimilarProductFragment;
    ShopLookDialogFragment mShopLookDialogFragment;
    private UserLikedFragment mUserLikedFragment;
    private SizePickerFragment sizePickerFragment;
    /**
     * Recommendations fetched for the current product. onSuccess nulls it so that
     * loadRecommendations fetches again for each product.
     */
    private SimilarCrossSellProductGist mSimilarCrossSellProductGist;
    /**
     * Index into the valid style option list of the chosen size, or -1 when none is chosen.
     * onSizeTap, buyThisPDP and updateData write it, and resetData and resetSizeSelection return
     * it to -1.
     */
    private int mSelectedSizePosition = -1;


    /**
     * Top-to-bottom gradient from white_zero to white_50_percent. It is used as the toolbar
     * background while the page is scrolled near the top and after resetData.
     */
    private GradientDrawable gradientDrawable;


    @BindView(R.id.pincode_pdp)
    LinearLayout mPincodePDP;

    @BindView(R.id.check_serviceability_pincode_view)
    RelativeLayout checkForUpdatePincodeLayout;

    @BindView(R.id.pincode_info_tv)
    TypefaceTextView pincode;

    @BindView(R.id.info_button_layout)
    RelativeLayout infoButtonLayout;

    /**
     * Delivery option rows for the saved pincode. onCreate gives it an adapter that starts empty,
     * and resetData empties it again.
     */
    @BindView(R.id.serviceability_options__recycler_view)
    RecyclerView mServiceabilityOptionsRecyclerView;
    /**
     * Crosslink click handler. It opens a product listing whose query is the crosslink's value and
     * clears the style history, since the user leaves this product chain.
     */
    PDPCrossLinksRecyclerViewAdapter.OnCrossLinkClickListener onCrossLinkClickListener = new PDPCrossLinksRecyclerViewAdapter.OnCrossLinkClickListener() {
        @Override
        public void onCLick(View view, KeyValuePair keyValuePair) {
            // The event is built before the intent so that getReferrerInjectedBundle can attach it
            // as the next screen's referrer. The same event is sent after startActivity.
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
            intent.putExtras(getReferrerInjectedBundle(event));
            startActivity(intent);
            AnalyticsHelper.sendEvent(event);
            // Leaving for a listing ends this back-navigation chain, so the shared history is
            // emptied.
            if (pdpDataHistory != null) {
                pdpDataHistory.clear();
            }
        }
    };
    @BindView(R.id.view_transperent_thin)
    View dividerView;

    //product specs views
    @BindView(R.id.material_care_layout)
    LinearLayout mMaterialCareLayout;
    @BindView(R.id.trade_relation_info_view)
    LinearLayout mReturnInfoLayout;
    @BindView(R.id.prod_code)
    TypefaceTextView mProductCode;
    @BindView(R.id.seller_info)
    TypefaceTextView mSellerText;
    @BindView(R.id.refund_policy_info)
    TypefaceTextView mRefundNote;
    @BindView(R.id.supplied_by)
    TypefaceTextView mSuppliedBy;
    @BindView(R.id.txt_vat)
    TypefaceTextView mVatTextView;


    @BindView(R.id.scroll_view)
    public CustomScrollView scrollView;
    @BindView(R.id.catalog_toolbar_grayed_out_layout)
    View mPopUpGrayedLayout;

    @BindView(R.id.layout_pre_order_launch_date)
    LinearLayout mLlPreOrderLaunchDate;
    @BindView(R.id.tv_pre_order_launch_date)
    MyntraTextView mTvPreOrderLaunchDateText;

    @BindView(R.id.tv_low_stock_warning)
    MyntraTextView mTvScarcityThresholdLayout;


    @BindView(R.id.tv_option_tag_text)
    MyntraTextView tvPreOrderTagText;

    @BindView(R.id.tv_disclaimer_text_pre_order)
    MyntraTextView mTvDisclaimerTextPreOrder;

    @BindView(R.id.rv_cross_linking)
    RecyclerView mCrossLinkRecyclerView;

    @BindView(R.id.center_offer_layout)
    RelativeLayout mDiscountParent;
    @BindView(R.id.price)
    TypefaceTextView mPriceDiscount;
    @BindView(R.id.discount_amount_value)
    TypefaceTextView mDiscountDetail;


    @BindView(R.id.no_return_policy_layout)
    LinearLayout noReturnLayout;
    @BindView(R.id.txv_no_return_title_txt)
    TypefaceTextView noReturnTitleTxt;
    @BindView(R.id.txv_no_return_sub_txt)
    TypefaceTextView noReturnSubTxt;
    @BindView(R.id.pdp_seller_sales_text_parent_layout)
    RelativeLayout rlPostSale;
    @BindView(R.id.pdp_seller_sales_text)
    TypefaceTextView tvPostSale;
    @BindView(R.id.pdp_seller_sales_price)
    TypefaceTextView tvPostSalePrice;

    /**
     * Color variants of the product, rebuilt by handleColorVariant and passed to the
     * similar-products dialog. resetData swaps in a new empty list rather than clearing this one.
     */
    List<ProductGist> colorProductsList = new ArrayList<>();
    /**
     * Full product response. It stays null until onSuccess and is nulled by resetData. Many
     * methods dereference it unchecked, so they run only from onSuccess onward.
     */
    private ProductDetail mProductDetail;
    /**
     * Event-bus subscription made in onResume by listenWishlistEvent and disposed in onPause.
     */
    private Disposable rxSubscription;

    /**
     * Admission-control countdown. When it is non-null, setLikeCount, isLiked, resetLikeCount and
     * onClickLikePDP change behavior, because the timer owns the like row.
     */
    private CountDownTimer slotTimer;
    /**
     * Whether onResume decided to show the slot timer. onClickLikePDP blocks likes while it is
     * true and a timer exists.
     */
    private boolean isTimerShowing;

    /**
     * Serviceability options recyclerview adapter
     */
    private ServiceabilityOptionsRecyclerViewAdapter serviceabilityOptionsRecyclerViewAdapter;

    /**
     * Helper for the latest pincode check. Each check replaces it with a new instance.
     */
    public PincodeAvailabilityHelper pincodeAvailabilityHelper;

    /**
     * Tracks whether the toolbar title currently shows the brand, so showTitleText sets it once
     * per reveal.
     */
    private boolean titleTextVisible = false;


    /**
     * Buy button state: 0 shows buy now, 1 go to bag, 2 out of stock and 3 advance order, as set
     * by resetBuyNowBtnState, setGoToBag, checkForOutOfStock and
     * resetBuyNowBtnStateToAdvanceOrderOption. onClickBuyNowButton and flipButton act on it.
     */
    private int mBuyNowBtnState = 0;

    @BindView(R.id.style_forum_layout)
    LinearLayout mStyleForumLayout;


    //animation
    private final int FLIP_DURATION = 100;
    /**
     * Reused buffer into which getActionBarColor resolves the theme's colorPrimary.
     */
    private TypedValue mTypedValue = new TypedValue();

    /**
     * Measured height of the size-and-fit content that getPopupHeight stores. It stays 0 until
     * that measurement runs, and onStyleNoteActionCLick passes it to the popup.
     */
    private int popupHeight = 0;


    /**
     * Receives cart counts from CartHelper and from onPDPSizeSelected. onDestroy nulls this field.
     */
    private ServiceCallback<Integer> cartHelperCallback = new ServiceCallback<Integer>() {

        @Override
        public void onSuccess(Integer cartItemCount) {
            // A null count is treated as a change and stored as 0, and an unchanged count does
            // nothing. Example: the badge shows 2 and an add returns 3, so 3 is stored and the
            // badge animates when isAddToBagAction is set; otherwise the menu is rebuilt.
            if (cartItemCount == null || mCartItemsCount != cartItemCount) {
                mCartItemsCount = cartItemCount != null ? cartItemCount : 0;
                if (isAddToBagAction) {
                    addAnimationFeedbackOnCartIcon();
                    isAddToBagAction = false;

                } else {
                    // Rebuilding the options menu makes onCreateOptionsMenu redraw the badge from
                    // mCartItemsCount.
                    supportInvalidateOptionsMenu();
                }
            }
        }

        // A failed count fetch leaves the badge at its previous value.
        @Override
        public void onFailure(MyntraException myntraException) {

        }
    };


    /**
     * Installed on both buy buttons by handleBuyButtonStateThree, so a tap explains why buying is
     * unavailable instead of starting a purchase.
     */
    View.OnClickListener mBuyNowDisabledStateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showBuyDisableMessageDialog();
        }
    };

    /**
     * Wishlist state can change on other screens while this one is stopped, so the collect buttons
     * are refreshed from the cache on every start once a style id is known.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mStyleId != null) {
            setWishListButtonState(mStyleId);
        }
    }

    /**
     * A new intent turns this instance into a fresh product page. resetPDP clears the old product,
     * doStartWork loads the new one, and the cached image references of the old product are then
     * released.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetPDP();
        doStartWork();
        // Releases the closeable image references held in imageRefMap and empties the map, so the
        // previous style's images are no longer held.
        MYNImageUtils.clearImageCloseableRefMap(imageRefMap);
        imageRefMap.clear();
    }

    /**
     * Walks the shared style history after the default back handling. With one entry or fewer it
     * clears the history and finishes; otherwise it opens the previous style.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The history walk runs only when isNavShareClosed() returns false.
        if (!isNavShareClosed()) {
            // One entry means the first style the user opened, so there is nothing to go back to
            // within this screen.
            if (pdpDataHistory.getSize() <= 1) {
                pdpDataHistory.clear();
                // We reached the first style the user saw, so clean up and close this screen
                finish();
            } else {
                // Peeks at the top entry. If that entry is the current style or was marked as
                // having related style ids, it is requested again with true to obtain the target
                // entry.
                PDPData pdpData = pdpDataHistory.getTopElement(false);
                if (pdpData.hasRelatedStyleId || pdpData.styleID.equalsIgnoreCase(mStyleId)) {
                    pdpData = pdpDataHistory.getTopElement(true);
                }
                // Reopens the earlier style through a PDPActivity intent with the onBackPress
                // action, its cached gist and a referrer bundle, then scrolls the page to the top.
                Intent i = new Intent(this, PDPActivity.class);
                i.putExtra("PDP_STYLE_ID", pdpData.styleID);
                i.putExtra("pdp-action", "onBackPress");
                i.putExtra("Referer", getDefaultReferer());
                i.putExtra("PDP_GIST", pdpData.productGist);
                i.putExtras(getReferrerInjectedBundle(null));
                startActivity(i);
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_pdp;
    }

    /**
     * Hook id 3 identifies this screen and is passed as "hook-id" to the fragments and dialogs
     * opened from it.
     */
    @Override
    public int getHookId() {
        return 3;
    }


    /**
     * Setup order matters. Views are bound before any field is touched, injection happens before
     * doStartWork uses the helpers, and history is resolved before the restored state is applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife must bind first, because the next lines already write to bound views such as
        // buyNowTextBottomBar.
        ButterKnife.bind(this);
        // Injects mPDPHelper and mCartHelper, which doStartWork and onResume need.
        activityComponent().inject(this);
        buyNowTextBottomBar.setText(Configurator.getSharedInstance().buyNowText);
        buyNowTextMiddleBar.setText(Configurator.getSharedInstance().buyNowText);
        // The pinned bottom bar is shown whenever the inline middle bar is not visible, so one buy
        // bar is always on screen.
        if (!(mMiddleBar.getVisibility() == View.VISIBLE))
            mBottomFixedBar.setVisibility(View.VISIBLE);

        int startColor = ContextCompat.getColor(this, R.color.white_zero);
        int endColor = ContextCompat.getColor(this, R.color.white_50_percent);
        int[] colors = {startColor, endColor};


        // Gradient used as the toolbar background near the top of the page, where the toolbar
        // floats over the product image.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        // Scroll callbacks drive the bar swap and the toolbar fade in onScrollChanged.
        scrollView.setScrollViewListener(this);

        // Starts the view-load metric. The global layout listener below stops it on the first
        // layout after the product detail exists.
        MetricsCollector.getInstance().startMetric(
                "pdp-view-load");


        // This listener stays registered, and flag is not reset in this class, so the stop call
        // happens for the first loaded product only.
        pdpLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mProductDetail != null) {
                    incrementFlag();
                    if (flag == 1) {
                        MetricsCollector.getInstance().stopMetric(
                                "pdp-view-load",
                                "View Load Time");
                    }
                }

            }
        });
        // The media position from any earlier PDP is discarded, since presentPosition is static.
        presentPosition = 0;
        //vertical layout for cross linking
        LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCrossLinkRecyclerView.setLayoutManager(layoutManagerVertical);

        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mServiceabilityOptionsRecyclerView.setLayoutManager(customLinearLayoutManager);
        List<ServiceabilityOptions> serviceabilityOptions = new ArrayList<>();
        // The serviceability adapter starts with an empty list. showServiceabilityOptions
        // refreshes it, and tapping a row opens the pincode dialog.
        serviceabilityOptionsRecyclerViewAdapter = new ServiceabilityOptionsRecyclerViewAdapter(this, serviceabilityOptions, getLayoutInflater(), true);
        serviceabilityOptionsRecyclerViewAdapter.setOnClickListener(new ServiceabilityOptionsRecyclerViewAdapter.OnServiceabilityLayoutClickListener() {
            @Override
            public void onOptionClick(View view) {
                onClickPincodeLayout(view);
            }
        });
        mServiceabilityOptionsRecyclerView.setAdapter(serviceabilityOptionsRecyclerViewAdapter);


        // Quote rotation delivers text through onQuote. It is started here and cancelled in
        // onDestroy.
        mTimedQuoteHelper = new TimedQuoteHelper(30000L, 5000L);
        mTimedQuoteHelper.setTimedQuotesListener(this);
        mTimedQuoteHelper.start();

        mLikeHelper = new LikeHelper();

        // Sizes the image area once early. onWindowFocusChanged repeats this when real
        // measurements are available.
        resizePrimaryLayout();
        // getExtras() is assumed non-null; an intent without extras would throw here.
        String initialStyleId = getIntent().getExtras().getString("PDP_STYLE_ID");

        // Obtains the history instance for the style this activity was first opened with.
        pdpDataHistory = PDPDataHistory.getInstance(initialStyleId);

        // When recreating from saved state with more than one style in history, the top entry
        // becomes the style to reload and the page is reset first.
        if (savedInstanceState != null) {
            if (pdpDataHistory.getSize() > 1) {
                oldPDPData = pdpDataHistory.getTopElement();
                resetPDP();
            }
        }

        // Sends an overflow-menu initiate event each time the action bar menu becomes visible.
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

        // A restored activity is reset again, even when history holds a single entry, so no stale
        // views from the saved state remain.
        if (savedInstanceState != null) {
            resetPDP();
        }

        // Icons start black before doStartWork begins loading the product.
        colorizeToolbar(ContextCompat.getColor(PDPActivity.this, R.color.appbar_icons_black), false);
        doStartWork();
    }


    /**
     * Action to resume after a login half card succeeds. postLoginSuccess compares ordinals to
     * choose the follow-up, and NONE means nothing is pending.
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


    /**
     * Builds the analytics screen descriptor. With only an id the name is "Shopping
     * Page-PDP/12345"; once the detail is loaded it becomes "Shopping Page-PDP/<master
     * category>/<gender>/<sub category>/<brand>/<article type>/12345", and the entity attributes
     * carry prices and categories.
     */
    @Override
    public Screen getScreen() {
        // getScreen may run before doStartWork has set mStyleId, so the id is read from the intent
        // when still empty.
        if (StringUtils.isEmpty(mStyleId)) {
            mStyleId = getIntent().getStringExtra("PDP_STYLE_ID");
        }

        String screenName = "Shopping Page-PDP/" + mStyleId;
        if (mProductDetail != null) {
            screenName = "Shopping Page-PDP/" + mProductDetail.getMasterCategory().getTypeName() + "/"
                    + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/"
                    + mProductDetail.getBrandName() + "/" + mProductDetail.getArticleType().getTypeName() + "/"
                    + mStyleId;
        }

        String productUrl = "";
        String productDisplayName = "";
        HashMap<String, Object> entityAttributes = new HashMap<>();
        // The detail, when present, supplies the full attribute set; the gist supplies only the
        // URL, name and price.
        if (mProductDetail != null) {
            productUrl = "http://www.shop.example/mailers/" + mProductDetail.getId();
            productDisplayName = mProductDetail.getProductDisplayName();
            entityAttributes.put("gender", mProductDetail.getGender());
            entityAttributes.put("masterCategory", mProductDetail.getMasterCategory().getTypeName());
            entityAttributes.put("subCategory", mProductDetail.getSubCategory().getTypeName());
            entityAttributes.put("articleType", mProductDetail.getArticleType().getTypeName());
            entityAttributes.put("price", mProductDetail.getPrice());
            entityAttributes.put("discountedPrice", mProductDetail.getDiscountedPrice());
            entityAttributes.put("price-mrp", mProductDetail.getPrice().doubleValue());
            entityAttributes.put("category-subcategory-article_type",
                    mProductDetail.getMasterCategory().getTypeName() + "/"
                    + mProductDetail.getSubCategory().getTypeName() + "/"
                    + mProductDetail.getArticleType().getTypeName());
            entityAttributes.put("brand", mProductDetail.getBrandName());
        } else if (mProductGist != null) {
            productUrl = "http://www.shop.example/mailers/" + mProductGist.getStyleId();
            productDisplayName = mProductGist.getStyleName();
            entityAttributes.put("price", mProductGist.getPrice());
        }

        return MynacoScreenBuilder.with()
                .name(screenName)
                .type("pdp")
                .url(productUrl)
                .addData(mStyleId, productDisplayName, "product", entityAttributes)
                .build();
    }

    /**
     * This screen sends its own screen view from sendEnhancedScreenView after the data arrives, so
     * the base class must not send one.
     */
    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    /**
     * Starts loading the style named by the intent, or by restored history. It paints the gist if
     * present, records history and recently viewed items, and issues the product fetch whose
     * result arrives in onSuccess or onFailure.
     */
    private void doStartWork() {

        // The badge starts at 0 until onResume or onSuccess fetches the real count.
        mCartItemsCount = 0;

        mUserProfileHelper = new UserProfileHelper();

        Bundle bundle = getIntent().getExtras();

        mStyleId = bundle.getString("PDP_STYLE_ID");
        // The wishlist state is set from the intent's style id before a restored history entry can
        // replace mStyleId below.
        setWishListButtonState(mStyleId);

        if(oldPDPData != null )
            mStyleId = oldPDPData.styleID;

        // The optional token decides in finish whether RESULT_OK is returned.
        if (bundle.containsKey("activity-token")) {
            mActivityToken = bundle.getString("activity-token");
        }

        // Initiate Analytics push
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName("Shopping Page-PDP/" + mStyleId)
                .category("Screen")
                .action("Initiate")
                .label("PDP|" + mStyleId)
                .type("pdp-initiate")
                .build());

        // INVISIBLE rather than GONE, so the view is still laid out and getPopupHeight can measure
        // it.
        sizeFitContent.setVisibility(View.INVISIBLE); // hidden by default

        // prepare the primary image
        ProductGist productGist = (ProductGist) bundle.getSerializable("PDP_GIST");
        // A restored history entry also supplies its gist, so the provisional view matches the
        // restored style.
        if(oldPDPData != null)
            productGist = oldPDPData.productGist;

        // With a gist, the provisional price and image are shown only when it carries a discounted
        // price. The gist is also added to recently viewed items and decides the like row's
        // visibility.
        if (productGist != null) {
            try {
                mProductGist = productGist;
                if (productGist.getDiscountedPrice() != null) {
                    loadProductGist(productGist);
                }
                addRecentlyViewed(productGist);
                setLikeLayoutVisibility();
            } catch (ClassCastException cce) {
                L.e(cce);
            }
        } else {
            // animate loading image
            mPDPSingleImageView.startAnimation(U.getImageLoaderAnimation());
        }

        // Records this style in the shared history, with a null gist when none was passed, before
        // the fetch starts.
        pdpDataHistory.pushPDP(new PDPData(mStyleId, productGist));
        // Clears the restored entry so that later calls such as onNewIntent read from the intent
        // again.
        oldPDPData = null;

        // No fetch is issued for an empty style id, which leaves the loader on screen.
        if (StringUtils.isNotEmpty(mStyleId)) {

            L.put("PDP_STYLE_ID", mStyleId);

            String referer = null;

            // A referer that already contains "mref=" (any case) is sent unchanged; any other
            // non-empty referer is rebuilt with MYNRefererHelper.getReferrer for this style, and
            // no referer sends null.
            if (getIntent().hasExtra("Referer")) {
                referer = getIntent().getStringExtra("Referer");
            }

            // start loading data
            if (StringUtils.isNotEmpty(referer)) {
                mPDPHelper.findByStyleId(mStyleId, referer.toLowerCase().contains("mref=") ? referer:MYNRefererHelper.getReferrer(referer, mStyleId), PDPActivity.this);
            } else {
                mPDPHelper.findByStyleId(mStyleId, null, PDPActivity.this);
            }
        }
    }

    /**
     * Puts the screen back into its loading look: data and child fragments are cleared, the bars
     * are hidden, the switcher shows the loader, and the page scrolls to the top.
     */
    private void resetPDP() {
        resetData();

        int iconsColor = ContextCompat.getColor(this, R.color.toolbar_medium_blue);
        colorizeToolbar(iconsColor, false);
        mBottomFixedBar.setVisibility(View.GONE);
        mMiddleBar.setVisibility(View.INVISIBLE);
        mPdpViewSwitcher.setDisplayedChild(0);
        rlPdpLoader.setVisibility(View.VISIBLE);
        mImageSwipeLayout.setVisibility(View.INVISIBLE);

        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Fits the image area to the screen. Available height is the device height minus the bottom
     * bar, divider and status bar; it is replaced by width × 1.33 plus the description height when
     * that is smaller. Example: 1080×2200 device, 150 bar, 2 divider, 70 status gives 1978; 1080 ×
     * 1.33 = 1436.4 plus 300 gives 1736, which is used.
     */
    public void resizePrimaryLayout(){
        try {
            int bottomBarHeight = mBottomFixedBar.getMeasuredHeight();
            // Before the first layout the bar measures 0, so the dimension resource stands in for
            // its height.
            if (bottomBarHeight == 0) {
                bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_fixed_bar_height);
            }

            int imageWrapperHeight = DeviceUtils.getDeviceDimension().y - bottomBarHeight - dividerView.getHeight() - DeviceUtils.getStatusBarHeight(this);

            double wrapperHeight = (DeviceUtils.getDeviceDimension().x) * (1.33);//keeping aspect ratio of width 3 and height 4 for pdp images
            int descriptionViewHeight = (findViewById(R.id.pdp_product_description_layout)).getHeight();
            if (wrapperHeight + descriptionViewHeight < imageWrapperHeight) {
                imageWrapperHeight = (int) (wrapperHeight + descriptionViewHeight);
            }

            mViewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageWrapperHeight));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Window focus arrives after layout, so the bar and description heights are measured by now
     * and the size is recomputed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        resizePrimaryLayout();
    }

    /**
     * Each resume refreshes the cart badge, re-arms the image-viewer guard, sets the fade
     * animations and refreshes likes when the network allows. It then subscribes to wishlist
     * events and starts or drops the slot timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCartHelper.getCurrentCartCount(cartHelperCallback);
        fullPdpClicked = false;

        // animation while toggling PDP visibility
        mPdpViewSwitcher.setInAnimation(this, android.R.anim.fade_in);
        mPdpViewSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        // On a poor connection the like count and summary fetches are skipped.
        if(!U.isConnectivityBad()){
            fetchLikeCount();
            fetchLikeSummary();
        }

        // Paired with the dispose in onPause, so only the visible screen reacts to wishlist bus
        // events.
        listenWishlistEvent();

        // When the timer is not shown, the slot timer is cancelled and its reference dropped, so
        // it is no longer kept here.
        if(AdmissionControl.shouldShowTimer()){
            configureSlotTimer();
            isTimerShowing = true;
        }else {
            mLikeTimer.setVisibility(View.GONE);
            isTimerShowing = false;
            if (slotTimer != null)
                slotTimer.cancel();
            slotTimer = null;
        }
    }

    /**
     * Stops wishlist bus events while paused. onResume subscribes again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(rxSubscription != null) {
            rxSubscription.dispose();
        }
    }

    /**
     * Cancels the quote rotation and the slot timer, and drops the references held in these
     * fields.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        mTimedQuoteHelper.cancel();
        rxSubscription = null;
        if (slotTimer != null)
            slotTimer.cancel();
        slotTimer = null;
        cartHelperCallback = null;
    }

    /**
     * Listens on the shared bus for GenericEvents named "pdpWishlistUpdate" and repaints the
     * collect buttons for the current style. Other events are ignored.
     */
    private void listenWishlistEvent() {
        rxSubscription = RxBus.getInstance().getBus()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (o instanceof GenericEvent && ((GenericEvent) o).name.equals("pdpWishlistUpdate")) {
                            setWishListButtonState(mStyleId);
                        }
                    }
                });
    }

    /**
     * Builds the toolbar with custom action views for bag, share and wishlist. Each view gets a
     * click handler that sends a top-nav analytics event. The toolbar tint is then reapplied for
     * the current scroll position.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_detail_screen_menu, menu);

        // The bag item uses the badge layout, and its clicks go to cartActionClickListener.
        menu.findItem(R.id.action_shopping_bag).setActionView(R.layout.badge);
        mCartAction = menu.findItem(R.id.action_shopping_bag).getActionView();
        mCartAction.setOnClickListener(cartActionClickListener);

        MyntraTextView cartCount = (MyntraTextView) mCartAction.findViewById(R.id.mBadge);
        // Zero or fewer items hide the badge instead of showing 0.
        if (mCartItemsCount > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(String.valueOf(mCartItemsCount));
        } else {
            cartCount.setVisibility(View.GONE);
        }

        // The presence of HIDE_BAG alone hides the bag item; its value is not read.
        if (getIntent().hasExtra("HIDE_BAG")) {
            MenuItem bagItem = menu.findItem(R.id.action_shopping_bag);
            if (bagItem != null) {
                bagItem.setVisible(false);
            }
        }

        menu.findItem(R.id.action_share).setActionView(R.layout.shareactionbarview);
        mShareAction = menu.findItem(R.id.action_share).getActionView();
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareButton();
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.utility_option_share), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.utility_option_share))
                        .build());
            }
        });

        menu.findItem(R.id.action_wishList).setActionView(R.layout.wishlistactionbarview);
        mWishlistAction = menu.findItem(R.id.action_wishList).getActionView();
        mWishlistAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWishlistMenuClicked();
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.utility_option_wishlist), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.utility_option_wishlist))
                        .build());
            }
        });

        // The new action views start untinted, so the tint and shadow are recomputed from the
        // current scroll.
        float interpolationRatio = getRatio(scrollView.getScrollY());
        updateToolbarTransparency(interpolationRatio);

        // This screen shows the PDP action group and hides the explore group.
        menu.setGroupVisible(R.id.action_pdp_group_visibility, true);
        menu.setGroupVisible(R.id.action_explore_group_visibility, false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A guest is sent to a login card, and postLoginSuccess calls this again under
     * ADD_TO_WISHLIST_MENU. A logged-in user without a name is asked for one first. Otherwise the
     * native wishlist URL is formatted with the user's uidx and opened through the resource
     * matcher.
     */
    private void onWishlistMenuClicked() {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.ADD_TO_WISHLIST_MENU;
            showLoginHalfCard("loginWebview");
        } else {
            if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                showAddNameDialog();
                return;
            }
            String url = String.format(Configurator.getInstanceSync().nativeWishlistUrl, UserProfileManager.getInstance().getUser().getUidx());

            Intent intent = MyntraResourceMatcher.getIntentForUri(Uri.parse(url), this);
            intent.putExtra("Referer", getDefaultReferer());
            startActivity(intent);
        }
    }

    /**
     * Handles home, wishlist, recently viewed and account items. Handled items return true;
     * anything else goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {

            case android.R.id.home:
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(getString(R.string.cart_toolbar_title), "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(getString(R.string.cart_toolbar_title))
                        .build());
                // Home behaves like the back button, so it also walks the style history.
                onBackPressed();
                break;

            case R.id.action_wish_list:
                intent = new Intent(PDPActivity.this, WebViewActivity.class);
                intent.putExtra("URL", Configurator.getSharedInstance().wishlistURL);
                intent.putExtra("TITLE", getString(R.string.utility_option_wishlist));
                intent.putExtra("Referer", getDefaultReferer());
                intent.putExtra("slideDownOnClose", true);

                MynacoEvent event = PdpUtils.sendItemClickEvent(getString(R.string.utility_option_wishlist), screen);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(event));
                startActivity(intent);

                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                break;

            // When the React Native page is enabled the intent gets a title; otherwise it carries
            // REORDER_TO_FRONT. The user leaves the product chain, so the style history is
            // cleared.
            case R.id.action_recentrly_viewed:
                String url = "/recently-viewed";
                intent = MyntraResourceMatcher.intentForURL(url, this, null);
                if (Configurator.getSharedInstance().enableReactNativeRecentlyViewed) {
                    intent.putExtra("TITLE", "Recently Viewed");
                } else {
                    // reuse an existing Recently Viewed activity instead of stacking a new one
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                intent.putExtra("Referer", getDefaultReferer());
                intent.putExtra("slideDownOnClose", true);

                MynacoEvent recentlyViewedEvent = PdpUtils.sendItemClickEvent(getString(R.string.utility_option_wishlist), screen);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(recentlyViewedEvent));
                startActivity(intent);

                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);

                if (pdpDataHistory != null)
                    pdpDataHistory.clear();

                break;

            case R.id.action_my_account:
                MynacoEvent meEvent = PdpUtils.sendItemClickEvent(getString(R.string.pdp_my_account), screen);
                intent = MyntraResourceMatcher.intentForURL("/user/me", this, null);
                intent.putExtra("_referrer_", getScreenPopulatedReferrer(meEvent));
                startActivity(intent);
                break;
            // Unhandled items fall through to the base implementation, whose result is returned
            // unchanged.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Callers that launched this screen with activity-token "pdp" get RESULT_OK whenever it
     * finishes, whichever path closes it.
     */
    @Override
    public void finish() {

        if (StringUtils.isNotEmpty(mActivityToken) && mActivityToken.equalsIgnoreCase("pdp")) {
            setResult(RESULT_OK);
        }
        super.finish();

    }

    @Override
    public String getDefaultReferer() {
        // The referer is derived from this class and the current style id.
        return MYNRefererHelper.refererFromClass(this.getClass(), mStyleId);
    }

    /**
     * Re-fetches the current style with the default referer, so the result again lands in
     * onSuccess or onFailure. It does nothing before a style id or the injected helper exists.
     */
    @Override
    public void reload() {
        super.reload();

        if (StringUtils.isNotEmpty(mStyleId) && mPDPHelper != null) {
            mPDPHelper.findByStyleId(mStyleId, getDefaultReferer(), this);
        }
    }

    /**
     * Runs dismissAllPopWindow for the first callout dismissal only, since the counter is not
     * reset.
     */
    @Override
    public void onDismiss(CallOutPopUp popup) {
        if(mPopupWindowDismissalCount < 1) {
            dismissAllPopWindow();
            mPopupWindowDismissalCount++;
        }
    }


    /**
     * Resumes the action that needed a login, chosen by mLoginPrompt. PDP_USER_PROFILE also runs
     * the like flow. A follow resumes on the product's user at position 0. The prompt is then
     * reset, so a later login does not repeat it.
     */
    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();

        if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_LIST.ordinal()) {
            doAddToListWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST.ordinal()) {
            doAddToWishListWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST_MENU.ordinal()) {
            onWishlistMenuClicked();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.PDP_LIKE.ordinal()) {
            doPDPLikeWork();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.PDP_USER_PROFILE.ordinal()) {
            doPDPLikeWork();
        }else if (mLoginPrompt.ordinal() == LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND.ordinal()) {
            // The flag makes the next showBrandProfileFragment skip one profile reload.
            isPostLogin = true;
            doFollowUserWork(mProductDetail.getUser(),0);
        }else if (mLoginPrompt.ordinal() == LoginPrompt.LOGIN_HC_STYLE_FORUM.ordinal()) {
            showAskInStyleForumDialog();
        }

        resetLoginPrompt();
    }

    private void dismissAllPopWindow() {
        if(stylePopupWindow  != null && stylePopupWindow.isShowing()){
            stylePopupWindow.dismiss();
        }
    }

    /**
     * Shows the article disclaimer. Text over 140 characters is cut to 140, and a pink read-more
     * link is appended whose click swaps in the full text. Example: 200 characters become the
     * first 140, a space and the link.
     */
    private void showDisclaimerLayout(String disclaimerText) {
        llDisclaimer.setVisibility(View.VISIBLE);
        // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
        tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        String disclaimer = disclaimerText;

        SpannableStringBuilder ssb = new SpannableStringBuilder();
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
                    // Setting the plain full text removes the appended link and its spans.
                    tvDisclaimer.setText(disclaimerText);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // Click, semibold font and pink colour are applied to the final 9 characters of the
            // builder.
            ssb.setSpan(clickableSpan, ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold)), ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myntra_pink)), ssb.length() - 9, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDisclaimer.setText(ssb);
        } else {
            tvDisclaimer.setText(disclaimer);
        }
    }

    /**
     * Shows the no-return notice when the disclaimer has both a title and a description, and hides
     * it when any is missing or the product is out of stock.
     */
    private void showNoReturnLayout(ServiceabilityDisclaimer serviceabilityDisclaimer) {
        if (serviceabilityDisclaimer != null && !StringUtils.isEmpty(serviceabilityDisclaimer.title) && !StringUtils.isEmpty(serviceabilityDisclaimer.desc)) {
            if (mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock()) {
                noReturnLayout.setVisibility(View.GONE);
            } else {
                noReturnLayout.setVisibility(View.VISIBLE);
                noReturnSubTxt.setMovementMethod(LinkMovementMethod.getInstance());
                String description;
                // A trailing parenthesised part is dropped when "(" is not the first character.
                // Example: "No returns (see policy)" becomes "No returns", while "(x) text" is
                // kept whole.
                int lastIndex = serviceabilityDisclaimer.desc.lastIndexOf("(");
                if (lastIndex > 0) {
                    description = serviceabilityDisclaimer.desc.substring(0, lastIndex).trim();
                } else {
                    description = serviceabilityDisclaimer.desc;
                }
                noReturnTitleTxt.setText(serviceabilityDisclaimer.title);
                SpannableString spanString = new SpannableString(description);
                // Tapping the linked text opens the returns FAQ in a web view that slides up.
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
                int spanTextLength = 0;
                // Only a description ending in "read more" (any case) gets a 9-character link;
                // otherwise the span length is 0 and no text is clickable.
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

    /**
     * Shows the style forum entry when the config flag and the forum A/B test are on and the
     * product has stock. A tap logs an event, then asks a guest to log in or opens the forum
     * dialog.
     */
    private void showStyleForumLayout() {
        if (Configurator.getSharedInstance().enableStyleForumOnPDP && MYNABTest.isPDPForumActive() && MYNABTest.isPDPForumActive()) {
            if (mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock()) {
                mStyleForumLayout.setVisibility(View.GONE);
            } else {
                mStyleForumLayout.setVisibility(View.VISIBLE);
                mStyleForumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mProductDetail != null && StringUtils.isNotEmpty(mStyleId)) {
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                    .category("Forum")
                                    .action("PDP-Click")
                                    .label(mStyleId + "|" + mProductDetail.getGender())
                                    .screenName(screen.screenName)
                                    .type("pdp-style-forum")
                                    .build());
                        }

                        // A guest is parked under LOGIN_HC_STYLE_FORUM, and postLoginSuccess opens
                        // the dialog after login.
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
        // Scroll is ignored while the loader is shown or before the detail exists, since the bars
        // and size picker are not ready.
        if (mPdpViewSwitcher.getDisplayedChild() != 0 && mProductDetail != null) {
            int topOfMiddleBar[] = new int[2];
            int topOfBottomBar[] = new int[2];
            mMiddleBar.getLocationInWindow(topOfMiddleBar);
            mBottomFixedBar.getLocationInWindow(topOfBottomBar);

            // Compares on-screen y positions. Example: middle bar top at 1500 and pinned bar top
            // at 1700 means the inline bar has scrolled into view, so it replaces the pinned one;
            // at 1900 the pinned bar returns.
            if (topOfMiddleBar[1] <= topOfBottomBar[1]) {
                mBottomFixedBar.setVisibility(View.GONE);
                mMiddleBar.setVisibility(View.VISIBLE);
                if (sizePickerFragment != null) {
                    // Animates the inline size selector each time the middle bar is shown by
                    // scrolling.
                    sizePickerFragment.animateSizeSelector();
                }
            } else {
                mMiddleBar.setVisibility(View.INVISIBLE);
                mBottomFixedBar.setVisibility(View.VISIBLE);
            }

            updateToolbarTransparency(getRatio(scrollY));
        }
    }

    /**
     * Maps scroll to a 0–1 fade ratio across the height of the disclaimer view. Example: height
     * 200 and scrollY 50 give 0.25, while scrollY 300 is clamped to 200 and gives 1.0. A zero
     * height or no scroll gives 0.
     */
    private float getRatio(int scrollY) {
        final View disclaimer = findViewById(R.id.disclaimer);
        final int height = disclaimer.getHeight();
        if (scrollY > 0 && height > 0) {
            return (float) Math.min(Math.max(scrollY, 0), height) / height;
        }
        return 0f;
    }

    /**
     * Paints the provisional header from the gist: style id, brand and description, price,
     * discount label, post-sale price, advance-order tag and the first image.
     */
    private void loadProductGist(ProductGist productGist) {
        // The gist's style id replaces the current one, so later calls use the gist's id.
        mStyleId = productGist.getStyleId().toString();
        mBrandAndDescription.setText(productGist.getBrandsFilterFacet());
        mBrandAndDescription.append(" ");
        mBrandAndDescription.append(U.getTruncatedPDPDescription(productGist.getBrandsFilterFacet(), productGist.getProduct()));

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Equal prices show one semibold price. Otherwise the discounted price is followed by the
        // original in grey with a strike-through. Example: price 1999 and discounted 999 show 999
        // and then a struck 1999.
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

            if (productGist.getPrice() != null) {
                SpannableString spannableString1 = new SpannableString(U.getRupeeSymbol()
                        + U.getformattedCurrency(productGist.getPrice().doubleValue()));
                spannableString1.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.font_semibold_cut)), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new StrikethroughSpan(), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(spannableString1).append("  ");
            }
            mPriceDiscount.setText(ssb);

            // The discount label appears only when the gist carries one.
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

        // Asks for a sized image URL at a 0.5 factor. When the resolved URL is empty the gist's
        // search image is used. The view is held weakly so a slow download does not keep the
        // activity alive.
        CloudinaryUtils.getCloudinaryUrl(productGist.getImageEntryDefault(), 0.5F, new CloudinaryImageDownloader(new WeakReference<>(mPDPSingleImageView)) {
            @Override
            public void sendImageDownloadRequest(String url) {
                super.sendImageDownloadRequest(url);

                // The controller is set only while the image view still exists.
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
        // Keeps one buy bar visible while only the gist is shown.
        if (!(mMiddleBar.getVisibility() == View.VISIBLE)) {
            mBottomFixedBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Picks the seller from the first option with inventory that belongs to this style, or that
     * has no style id. It starts the pincode check for that option, builds the refund note, and
     * shows the sold-by and supplied-by texts.
     */
    private void populateSellerDataAndGetPincodeServiceabilityData(StyleOptions styleOptions) {
        if (styleOptions == null || CollectionUtils.isEmpty(styleOptions.getStyleOptionList())) {
            return;
        }

        // Default seller name, kept when no option has availability details.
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
                // The seller name is taken from every matching option, so with no option in stock
                // the last matching option's seller is shown.
                sellerName = skuAvailabilityDetailMap.getSellerName();
                // The first option with inventory wins, and the loop breaks after it.
                if (AdmissionControl.getInventoryCount(styleOption) > 0) {
                    // Selecting the first seller which has inventory
                    supplyType = skuAvailabilityDetailMap.getSupplyType();
                    pincodeAvailabilityHelper = new PincodeAvailabilityHelper();
                    sellerId = skuAvailabilityDetailMap.getSellerId();
                    ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, position);
                    getPincodeServicabilityData(servicabilityDTO);

                    // Exchange and cashback text is appended only when the flag is explicitly
                    // false; null adds nothing.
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
            // position counts every option, skipped ones included, so it stays the option's index
            // in the list.
            position++;
        }
        // The refund row is shown only when exchange or cashback text was added after the prefix.
        if (!ssb.toString().equalsIgnoreCase(refundMessage)) {
            mReturnInfoLayout.setVisibility(View.VISIBLE);
            mRefundNote.setText(ssb);
        }

        mSellerText.setText(getString(R.string.sold_by) + " " + sellerName);
        // Supplied-by is shown for JUST_IN_TIME supply when the seller id is missing or equals the
        // configured vendor id.
        if (supplyType.equals("JUST_IN_TIME") && (sellerId == null || sellerId.intValue() == Configurator.getSharedInstance().vectorVendorId)) {
            mSuppliedBy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks delivery for the user's saved pincode. It is skipped when verification is disabled,
     * connectivity is bad, or the saved pincode is null or "0".
     */
    private void getPincodeServicabilityData(ServicabilityDTO servicabilityDTO) {
        if (!Configurator.getSharedInstance().enablePinCodeVerification || U.isConnectivityBad()) {
            return;
        }
        String pincode = UserProfileManager.getInstance().getSavedPincodeFromUserProfile();
        if (pincode != null && !StringUtils.equals(pincode, "0")) {
            // The callback is empty because processPincodeAvailability fills the serviceability
            // views on success by itself.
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


  /**
   * Renders the offer for the discount type: 1 a formatted discounted price, 2 a free item, 4 a
   * free gift, 8 a combo; other types change nothing. A discount with empty text hides the offer
   * area. The discount id is stored as the area's tag.
   */
  private void showDiscountedData(DiscountData discountData) {
    int type = discountData.getDiscountType().intValue();
    mDiscountParent.setTag(discountData.getDiscountId().toString());
    if (discountData.getDiscountToolTipText() != null && StringUtils.isNotEmpty(discountData.getDiscountToolTipText().getText())) {

      mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
    }


    // The empty-text check runs before the type switch, so an empty text hides the offer whatever
    // the type.
    if (StringUtils.isEmpty(discountData.getDiscountText().getText())) {
      mDiscountParent.setVisibility(View.GONE);
    } else {
      switch (type) {
        case 1:
          // The formatted price text is drawn 4 px smaller than the price view's text size.
          SpannableStringBuilder ssb = PdpUtils.getFormattedDiscountText(this, mProductDetail,
              (int) (mPriceDiscount.getTextSize() - 4));
          mPriceDiscount.setText(ssb);


          mDiscountDetail.setText(U.formatDiscountLabel(
              mProductDetail.getDiscountData().getDiscountText().getText()));

          mDiscountParent.setVisibility(View.GONE);

          break;

        case 2:
          // Type 2 removes "Free" and "free" from the item text. Example: "Free Socks" becomes "
          // Socks", shown next to a grey "Offer" title.
          String Free = "Offer";
          String Free_Item = discountData.getDiscountText().getText();

          try {
            Free_Item = Free_Item.replace("Free", "");
            Free_Item = Free_Item.replace("Free".toLowerCase(), "");
          } catch (Exception e) {
            L.e(e);
          }
          SpannableStringBuilder ssb11 =
              PdpUtils.getFormattedDiscountText(this, Free_Item, mProductDetail);
          mPriceDiscount.setText(ssb11);
          SpannableStringBuilder ssb2 = PdpUtils.getFormattedGreyDiscount(this, Free);
          mItemOfferTitleText.setText(ssb2);
          if (discountData.getDiscountToolTipText() != null)
            mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
          break;
        case 4:
          String Free1 = "Offer";
          // Type 4 uses the fixed text "*Free gift" instead of the server text.
          String Free_Item1 = "*Free gift";

          SpannableStringBuilder ssb111 =
              PdpUtils.getFormattedDiscountText(this, Free_Item1, mProductDetail);
          mPriceDiscount.setText(ssb111);
          SpannableStringBuilder ssb21 = PdpUtils.getFormattedGreyDiscount(this, Free1);
          mItemOfferTitleText.setText(ssb21);
          if (discountData.getDiscountToolTipText() != null)
            mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountToolTipText().getText()));
          break;
        case 8:
          // Type 8 takes a percent or a buy amount from the tooltip params. Example: percent 20
          // gives "*20% off combo"; buy amount 500 gives the rupee symbol, the formatted 500 and "
          // off combo".
          String offerFreeString = null;
          String greyTxtString = "Combo Offer";
          if (discountData.getDiscountToolTipText() != null) {
            Params param = discountData.getDiscountToolTipText().getParams();
            if (param != null) {
              if (param.getPercent() != null) {
                offerFreeString = ("*" + param.getPercent() + "% off combo");
              } else if (param.getBuyAmount() != null) {
                offerFreeString =
                    "*" + U.getRupeeSymbol() + U.getformattedCurrency(
                        param.getBuyAmount().intValue()) + " off combo";
              }
            }
          }

          if (offerFreeString != null) {
            ssb = PdpUtils.getFormattedDiscountText(this, offerFreeString, mProductDetail);
            mPriceDiscount.setText(ssb);
          } else {
            SpannableStringBuilder ssbTemp = new SpannableStringBuilder();
            SpannableString ss = new SpannableString(U.getRupeeSymbol() +
                U.getformattedCurrency(
                    mProductDetail.getPrice().doubleValue()));
            ss.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.circularstd_book)), 0,
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbTemp.append(ss).append("  ");
            mPriceDiscount.setText(ssbTemp);
          }
          SpannableStringBuilder ssbGrey = PdpUtils.getFormattedGreyDiscount(this, greyTxtString);
          mItemOfferTitleText.setText(ssbGrey);
          mItemOfferDescText.setText(Html.fromHtml(discountData.getDiscountText().getText()));
          break;
        //other discount types are not shown
        default:
          break;
      }
    }
  }


  /**
   * Repeats the fetch with the intent's referer as given, without the mref rewrite done in
   * doStartWork, and swaps the retry row for the progress bar.
   */
  @OnClick(R.id.ll_retry)public void onClickTapToRetry() {
    String referer = null;
    if (getIntent().hasExtra("Referer")) {
      referer = getIntent().getStringExtra("Referer");
    }
    mPDPHelper.findByStyleId(mStyleId, referer, this);
    mStyleNoteProgressBar.setVisibility(View.VISIBLE);
    llRetry.setVisibility(View.GONE);
  }

  /**
   * Opens a listing of products sharing this offer, filtered by offer type or, when that is empty,
   * by the discount rule id. It assumes the detail and its discount data are loaded.
   */
  @OnClick(R.id.center_offer_layout) public void showDiscountLayout() {
    Intent intent = new Intent(this, ProductListActivity.class);
    String query;
    if (StringUtils.isNotEmpty(mProductDetail.getDiscountData().getOfferType())) {
      query = "offer:" + mProductDetail.getDiscountData().getOfferType();
    } else {
      query = "dre_comboId:" + mProductDetail.getDiscountData().getDiscountRuleId();
    }
    intent.putExtra("query", "online-fashion-store?f=" + query);
    intent.putExtras(getReferrerInjectedBundle(null));
    intent.putExtra("Referer", getDefaultReferer());
    startActivity(intent);
  }


  /**
   * Rebuilds the navigation dots for the media list, one view per entry, and highlights the entry
   * at position. A position outside the list, or an empty list, changes nothing.
   */
  public void initNavigationImages(int position) {
    if (!CollectionUtils.isEmpty(mPDPViewDetailList)
        && position < mPDPViewDetailList.size()) {
      // make circles for navigation
      mLinearLayoutDots.removeAllViews();
      mPDPImageViewNavigation = new ArrayList<>();
      // Spacing of 3 dp and dots of 7 dp converted to pixels. Example: at density 3.0 that is a 9
      // px margin and a 21 px dot.
      int px2 =
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f,
              getResources()
                  .getDisplayMetrics());
      for (MediaType view : mPDPViewDetailList) {
        // Still images get a small circle, the 360 entry a tinted 360 icon, and anything else,
        // such as videos, a tinted play icon.
        if (view instanceof ImageDetail) {

          ImageView iv2 = new ImageView(this);
          iv2.setImageResource(R.drawable.shape_circle);
          int px =
              (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources()
                  .getDisplayMetrics());
          LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(px, px);
          imageParams.setMargins(px2, 0, px2, 0);
          iv2.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv2);
          mLinearLayoutDots.addView(iv2);
        } else if (view instanceof Image360Detail) {
          ImageView iv = new ImageView(this);
          iv.setImageResource(R.drawable.shape_360);
          LinearLayout.LayoutParams imageParams =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          imageParams.gravity = Gravity.CENTER;
          imageParams.setMargins(px2, 0, px2, 0);
          iv.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv);

          mLinearLayoutDots.addView(iv);
          iv.setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
        } else {
          ImageView iv = new ImageView(this);
          iv.setImageResource(R.drawable.shape_play);
          LinearLayout.LayoutParams imageParams =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
          imageParams.gravity = Gravity.CENTER;
          imageParams.setMargins(px2, 0, px2, 0);
          iv.setLayoutParams(imageParams);
          mPDPImageViewNavigation.add(iv);
          mLinearLayoutDots.addView(iv);
          iv.setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
        }
      }
      //for the intial view to be set
      if (mPDPViewDetailList.get(position) instanceof ImageDetail) {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_circle_active);
      } else if (mPDPViewDetailList.get(position) instanceof Image360Detail) {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_360);
        mPDPImageViewNavigation.get(position)
            .setColorFilter(
                BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
      } else {
        mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_play);
        mPDPImageViewNavigation.get(position)
            .setColorFilter(
                BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
      }
    }
  }

  //moves the highlighted navigation dot from the old page to the current one
  public void focusDots(int position, int oldPosition) {
    // Without media there are no dots to move.
    if (mPDPViewDetailList == null || mPDPViewDetailList.size() < 1) {
      return;
    }
    // Positions can exceed the list size, so both are reduced modulo it. Example: 5 items,
    // position 7 and old 6 become 2 and 1.
    oldPosition =
        oldPosition % mPDPViewDetailList.size();
    position =
        position % mPDPViewDetailList.size();
    presentPosition = position;
    if (mPDPViewDetailList.get(oldPosition) instanceof ImageDetail) {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_circle);
    } else if (mPDPViewDetailList.get(oldPosition) instanceof Image360Detail) {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_360);
      mPDPImageViewNavigation.get(oldPosition)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
    } else {
      mPDPImageViewNavigation.get(oldPosition).setImageResource(R.drawable.shape_play);
      mPDPImageViewNavigation.get(oldPosition)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter)));
    }
    if (mPDPViewDetailList.get(position) instanceof ImageDetail) {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_circle_active);
    } else if (mPDPViewDetailList.get(position) instanceof Image360Detail) {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_360);
      mPDPImageViewNavigation.get(position)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
    } else {
      mPDPImageViewNavigation.get(position).setImageResource(R.drawable.shape_play);
      mPDPImageViewNavigation.get(position)
          .setColorFilter(
              BackgroundColorUtils.setColorWithColorId(getResources().getColor(R.color.bpfilter_360)));
    }
  }

  // Shows a detail block with a title and a description that can be expanded via "more"
  private void showPDPDetails(final PDPDetailModel details, final LinearLayout linearLayout) {

    linearLayout.setVisibility(View.VISIBLE);
    final TypefaceTextView titleTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_title);
    final TypefaceTextView moreTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_more);
    final TypefaceTextView descText = (TypefaceTextView) linearLayout.findViewById(R.id.tv_desc);

    titleTxt.setText(details.detailHeading);
    descText.setText(details.detailDesc);
    // Callers that set dontDisplayMore get the full text with no more link and no truncation.
    if (details.dontDisplayMore) {
      moreTxt.setVisibility(View.GONE);
    } else {
      // Under 200 characters nothing is cut. Longer text is cut to the first 199 characters plus
      // "..." and shows more.
      if (details.detailDesc.length() < 200) {
        moreTxt.setVisibility(View.GONE);
      } else {
        String substr = descText.getText().subSequence(0, 199).toString();
        substr = substr + "...";
        descText.setText(substr);

        moreTxt.setVisibility(View.VISIBLE);
      }
      ViewTreeObserver vto = descText.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          // The listener removes itself first, since the setText below triggers another layout
          // pass.
          descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          Layout l = descText.getLayout();
          if (l != null) {
            if (l.getLineCount() > 3) {
              int lineEndIndex = l.getLineEnd(2);
              String text =
                  descText.getText().subSequence(0, lineEndIndex - 3) + "...";
              descText.setText(text);
              moreTxt.setVisibility(View.VISIBLE);
            } else {
              moreTxt.setVisibility(View.GONE);
            }
          }
        }
      });

      // Tapping more restores the full description and hides the link.
      moreTxt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          moreTxt.setVisibility(View.GONE);
          descText.setText(details.detailDesc);
        }
      });
    }
  }

  /**
   * Same truncation as showPDPDetails, with a fixed style-note title and a tinted card background,
   * but it always allows the more link.
   */
  private void showStyleNote(final PDPDetailModel details, final LinearLayout linearLayout) {
    linearLayout.setVisibility(View.VISIBLE);
    final TypefaceTextView titleTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_title);
    final TypefaceTextView moreTxt = (TypefaceTextView) linearLayout.findViewById(R.id.tv_more);
    final TypefaceTextView descText = (TypefaceTextView) linearLayout.findViewById(R.id.tv_desc);
    final LinearLayout wrapper = (LinearLayout) linearLayout.findViewById(R.id.ll_wrapper);

    titleTxt.setText(getString(R.string.pdpstylenotetitle));
    descText.setText(details.detailDesc);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.card_background);
    // mutate gives this view its own drawable state, so the tint does not spread to other users of
    // the card background.
    drawable = drawable.mutate();
    drawable.setColorFilter(ContextCompat.getColor(this, R.color.bg_note), PorterDuff.Mode.MULTIPLY);
    wrapper.setBackground(drawable);
    descText.setVisibility(View.VISIBLE);

    if (details.detailDesc.length() < 200) {
      moreTxt.setVisibility(View.GONE);
    } else {
      String substr = descText.getText().subSequence(0, 199).toString();
      substr = substr + "...";
      descText.setText(substr);

      moreTxt.setVisibility(View.VISIBLE);
    }
    ViewTreeObserver vto = descText.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override public void onGlobalLayout() {
        descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Layout l = descText.getLayout();
        if (l != null) {
          if (l.getLineCount() > 3) {
            int lineEndIndex = l.getLineEnd(2);
            String text =
                descText.getText().subSequence(0, lineEndIndex - 3) + "...";
            descText.setText(text);
            moreTxt.setVisibility(View.VISIBLE);
          } else {
            moreTxt.setVisibility(View.GONE);
          }
        }
      }
    });

    moreTxt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        moreTxt.setVisibility(View.GONE);
        descText.setText(details.detailDesc);
      }
    });
  }

  /**
   * Shows product details either as a text block or as a two-column spec grid. The text block is
   * used when the product has no spec pairs or when the details A/B test is on.
   */
  private void showProductSpec() {
    if (mProductDetail.getProductSpecificationEntry() == null
        || CollectionUtils.isEmpty(
        mProductDetail.getProductSpecificationEntry().specificationKeyValues) || MYNABTest
        .isPdpProductDetailsABTestEnabled()) {
      hideProductSpecsTabular();
      if (mProductDetail.getProductDescriptors().getDescription() != null && StringUtils
          .isNotEmpty(mProductDetail.getProductDescriptors().getDescription().getValue())) {

        // The fallback block shows the description in full with no more link.
        PDPDetailModel pdpDetailModel = com.jalrafen.android.misc.PdpUtils.getPDPDetailModel(
            getString(R.string.txt_productdetails),
            mProductDetail.getProductDescriptors().getDescription().getValue());
        pdpDetailModel.dontDisplayMore = true;
        showPDPDetails(pdpDetailModel, mProductSpecsLayout);
      }
      return;
    }

    // The text block is hidden in favour of the grid.
    mProductSpecsLayout.setVisibility(View.GONE);
    List<SpecificationKeyValue> specs =
        mProductDetail.getProductSpecificationEntry().specificationKeyValues;

    showProductSpecs();
    mProductSpecsTitle.setText(getString(R.string.txt_productdetails));
    mProductSpecsRecyclerView.setHasFixedSize(true);
    mProductSpecsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    mProductSpecsRecyclerView.setAdapter(new ProductSpecAdapter(specs));
    mProductSpecsRecyclerView.addItemDecoration(
        new DividerItemDecoration(this, 1));
    // Rows are specs / 2 rounded up. Example: 5 specs need 3 rows, so the grid is 3 × the row
    // height tall.
    final int size;
    if (specs.size() % 2 == 0) {
      size = specs.size() / 2;
    } else {
      size = (specs.size() + 1) / 2;
    }
    mProductSpecsRecyclerView.getLayoutParams().height =
        ((int) getResources().getDimension(R.dimen.pdp_specs_row_height)) * size;
  }

  /**
   * Call-to-buy is shown unless the config disables it. It is not hidden here otherwise.
   */
  private void showAndHideCallToBuyOption() {
    if (!Configurator.getSharedInstance().disableCallToBuyOnPDP) {
      mCallToBuyLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reveals the swipe gallery. Without a provisional image the loader is hidden at once; otherwise
   * the single image fades out over 1 s and the loader is hidden when the fade ends.
   */
  private void switchToImageSwipeFragment() {
    mImageSwipeLayout.setVisibility(View.VISIBLE);
    if (!mPDPSingleImageView.hasController()) {
      rlPdpLoader.setVisibility(View.GONE);
    } else {
      Animation animationFadeOut = AnimationUtils.loadAnimation(PDPActivity.this, R.anim.fade_out);
      animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          rlPdpLoader.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      animationFadeOut.setDuration(1000);
      animationFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
      mPDPSingleImageView.startAnimation(animationFadeOut);
    }
  }

  /**
   * This method colorize the icons according to the icon specific colors provided. Also shows the
   * toolbar shadow and hides the title based on the shadow visibility flag
   */
  private void colorizeToolbar(int toolbarIconsColor, boolean shadowVisibility) {
    super.colorizeToolbar(toolbarIconsColor);

    // Each action view exists only after onCreateOptionsMenu, hence the null checks.
    if (mShareAction != null) {
      ImageButton ibtnShare = (ImageButton) mShareAction.findViewById(R.id.ibtn_share);
      ibtnShare.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
    }

    if (mCartAction != null) {
      ImageButton ibtnCart = (ImageButton) mCartAction.findViewById(R.id.ibtn_cart);
      ibtnCart.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
      MyntraTextView tvCartBadge = (MyntraTextView) mCartAction.findViewById(R.id.tv_cart_badge);
      tvCartBadge.setTextColor(toolbarIconsColor);
    }

    if (mWishlistAction != null) {
      ImageButton ibtnWishlist = (ImageButton) mWishlistAction.findViewById(R.id.ibtn_wishlist);
      ibtnWishlist.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
    }

    // Handle toolbar shadow visibility
    if (shadowVisibility) {
      toolbarShadow.setVisibility(View.VISIBLE);
      showTitleText();
    } else {
      toolbarShadow.setVisibility(View.GONE);
      hideTitleText();
    }
  }

  public void onClickAddToCartButton(View view) {
    // Delegates to the size picker's buy-now flow
    if (mProductDetail != null && sizePickerFragment != null) {
      sizePickerFragment.onClickBuyNow();
    }
  }

    /**
     * Out of stock when there are no valid options, when slot mode is on and the options report
     * isSellableOutOfStock, or when they report isOutOfStock.
     */
    private boolean isProductOutOfStock() {
        return mProductDetail.getValidStyleOptions() == null ||
                AdmissionControl.isInSlotMode() && mProductDetail.getValidStyleOptions().isSellableOutOfStock() ||
                mProductDetail.getValidStyleOptions().isOutOfStock();
    }

    /**
     * Out of stock greys and disables both buy buttons, sets state 2 and hides the sections that
     * need stock. In stock, the button becomes go-to-bag if the chosen size is already in the bag,
     * or else is reset, moved to advance order for pre-orders and passed through the
     * admission-control rules.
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
            // mSelectedSizePosition must be a valid index into the option list here; -1 skips this
            // check.
            if (mSelectedSizePosition >= 0 && mProductDetail.getValidStyleOptions() != null && CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())
                    && mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).isAddedToCart) {
                setGoToBag();
            } else {
                // The order matters: reset to state 0, a pre-order then moves it to 3, and the
                // admission rules may still hide or relabel the buttons.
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
        // Sets state 3 without changing the button text; setUpBuyButtonPreOrder changes the text.
        if (mProductDetail != null) {
            if (PdpUtils.isProductPreOrder(mProductDetail)) {
                mBuyNowBtnState = 3;
            }
        }
    }

    private void hideProductSpecsTabular() {
        findViewById(R.id.product_specs_tabular).setVisibility(View.GONE);
        findViewById(R.id.product_descriptions_tabular).setVisibility(View.GONE);
    }

    private void showProductSpecs() {
        findViewById(R.id.product_specs_tabular).setVisibility(View.VISIBLE);
        findViewById(R.id.product_descriptions_tabular).setVisibility(
                View.VISIBLE);
    }

    /**
     * Restores the enabled buy look: state 0, clickable buttons, bag icons, the configured buy
     * text and the pincode row that out-of-stock hid.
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
     * Switches both bars to go-to-bag at once, without the flip animation: state 1, no bag icon,
     * an arrow after the text.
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
     * Animates the buy button into state 0, 1 or 3. When already in the requested state it only
     * clears isBuyNowBtnFlipping. Other values change nothing.
     */
    public void flipButton(int state) {
        // Get if the button text is already in the given state
        if (mBuyNowBtnState == state) {
            isBuyNowBtnFlipping = false;
        } else {
            switch (state) {
                case 0:
                    mBuyNowBtnState = 0;
                    // Only visible buttons are flipped; a hidden button keeps its old text until
                    // another path updates it.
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
     * Rotates the view to 90° over 100 ms, swaps icons and texts while it is edge-on, then rotates
     * from -90° back to 0 over 100 ms and clears the flipping flag. The text and icon changes hit
     * both bars whichever view is rotating.
     */
    private void flipButton(final View viewToFlip, final int bagIconVisibility, final String buttonText, final boolean showStyleitWith) {
        viewToFlip.animate().rotationX(90).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBarBagIcon.setVisibility(bagIconVisibility);
                fixedBagIcon.setVisibility(bagIconVisibility);
                buyNowTextBottomBar.setText(buttonText);
                buyNowTextMiddleBar.setText(buttonText);
                // A visible bag icon means no trailing arrow; a hidden icon means the go-to-bag
                // arrow.
                if (bagIconVisibility == View.VISIBLE) {
                    buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
                    buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_pdp, 0);
                }

                viewToFlip.setVisibility(View.GONE);
                // Starting the second half at -90° makes the new face turn in from the opposite
                // side.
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
     * Adds the product to the bag, or opens a size chooser when a size is needed. It uses the gist
     * before the detail exists, otherwise the detail's valid options. shouldOpenCart decides
     * whether the bag opens after adding.
     */
    private void buyThisPDP(boolean shouldOpenCart) {
        // The next cart count change animates the badge instead of rebuilding the menu.
        isAddToBagAction = true;
        CartFragment.shouldReload = true;
        // The event value is the discounted price when the detail exists, and null otherwise.
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("pdp-buy-now")
                .screenName(screen.screenName)
                .category("shopping")
                .action("buyNow")
                .label(mStyleId)
                .value(mProductDetail != null ? mProductDetail.getDiscountedPrice().longValue() : null)
                .build());
        if (mProductDetail == null && mProductGist != null) {
            if (mProductGist.getSizes() != null && CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                // Sizes come from the comma-separated gist string. Example: "M" is a single size,
                // added directly with the first option's sku; "S,M,L" opens the half-card picker.
                List<String> sizes = Arrays.asList(mProductGist.getSizes().split(","));
                if (sizes.size() < 1) {
                    U.showAlertCrouton(this, "Size information not available.");
                    L.e(new MyntraException("Size info not available " + mStyleId));
                } else if (sizes.size() == 1) {
                    mSelectedSizePosition = 0;
                    String sizeValue = null;
                    int skuId = -1;
                    try {
                        L.put("PRODUCT_GIST", mProductGist.toString());
                        if (CollectionUtils.isNotEmpty(mProductGist.getStyleOptionList())) {
                            skuId = mProductGist.getStyleOptionList().get(0).skuId.intValue();
                            sizeValue = mProductGist.getStyleOptionList().get(0).unifiedSizeValue;
                        }
                    } catch (NumberFormatException e) {
                        L.e(e);
                    }
                    // A sku of -1 means no option was read, so nothing is added.
                    if (skuId != -1) {
                        onPDPSizeSelected(skuId, shouldOpenCart, sizeValue, mStyleId);
                    }
                } else {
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
            // The gist path always returns here, even when the gist has no size data.
            return;
        }

        if (mProductDetail == null || mProductDetail.getValidStyleOptions() == null || CollectionUtils.isEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
            U.showAlertCrouton(this, "We are fixing a temporary glitch, please re-try in sometime.");
            L.e(new MyntraException("Size info not available " + mStyleId));
            return;

        }

        // A single option is bought directly unless its inventory is 0, in which case a sold-out
        // toast is shown.
        if (mProductDetail != null && mProductDetail.getValidStyleOptions().getStyleOptionList().size() == 1) {
            mSelectedSizePosition = 0;
            if (AdmissionControl.getInventoryCount(mProductDetail.getValidStyleOptions()
                    .getStyleOptionList().get(0)) == 0) {
                U.showShortToast(this, getString(R.string.pdp_size_sold_out));
                return;
            }
            int skuId = mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).skuId.intValue();
            String sizeValue = mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).value;
            onPDPSizeSelected(skuId, shouldOpenCart, sizeValue, mStyleId);
        } else if (mProductDetail != null) {
            // Several options open the half-card picker. This path passes open_cart false whatever
            // shouldOpenCart is, and shows the size chart when the style has a size
            // representation.
            Bundle bun = new Bundle();
            bun.putSerializable("sizes", (Serializable) mProductDetail.getValidStyleOptions().getStyleOptionList());
            bun.putBoolean("open_cart", false);
            bun.putString("style_id", mStyleId);
            bun.putBoolean("show_size_chart", false);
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
     * Adds the inline size picker into center_layout once per product, with the options, stock
     * state and size chart flag. A single option is preselected, and the button shows go-to-bag if
     * that option is already in the bag.
     */
    private void showSizeChartOnPdp() {

        if (mProductDetail != null && mProductDetail.getValidStyleOptions() != null
                && CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {

            // An existing picker is kept; resetData nulls this field so the next product creates
            // one.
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

            if (mProductDetail.getValidStyleOptions().getStyleOptionList().size() == 1) {
                mSelectedSizePosition = 0;
                if (mProductDetail.getValidStyleOptions().getStyleOptionList().get(0).isAddedToCart) {
                    setGoToBag();
                }
            }


            // BROKEN_STYLELIST tells the picker that some sizes are unavailable while the
            // similar-size option is enabled.
            if (Configurator.getSharedInstance().enableSimilarSize
                    && CollectionUtils.isNotEmpty(PdpUtils.getUnavailableStyleOptions(
                    mProductDetail.getValidStyleOptions().getStyleOptionList()))) {
                bun.putBoolean("BROKEN_STYLELIST", true);
            }
            bun.putInt("selected_size_position", mSelectedSizePosition);

            sizePickerFragment = new SizePickerFragment();
            sizePickerFragment.setArguments(bun);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.center_layout, sizePickerFragment, SizePickerFragment.class.getName());
            // commitAllowingStateLoss lets this run even after the state is saved, for example
            // when the product response arrives in the background.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shares the product. It builds the share text from the detail or the gist, then resolves the
     * current image's local path, shortens the link, and finally opens the share flow. Nothing
     * happens before either data source exists.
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

        // A fixed appendix from resources is added to the product link before sharing.
        productURL = productURL + getString(R.string.buy_link_appendix);


        final String shareSubject = getString(R.string.product_share_subject);
        final String shareBody = String.format(getString(R.string.myntra_product_share_message_android), productName, productURL);
        final String productNameFinal = productName;
        final String productUrlFinal = productURL;
        final String productBrandFinal = productBrand;

        shareData = new HashMap<>();
        shareData.put("shareTitle", getResources().getString(R.string.share_via));
        shareData.put("shareSubject", shareSubject);
        shareData.put("productName", productNameFinal);
        shareData.put("mStyleId", mStyleId);
        shareData.put("productBrandName", productBrandFinal);
        shareData.put("imgPath", null);
        shareData.put("shareBody", shareBody);

        // The image shared is the one on screen when it is a still image; otherwise the entry at
        // index 0 is used.
        int tempPos = 0;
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
                            // The share continues from this callback, after the image path is
                            // known.
                            shareData.put("imgPath", bitmapUrl);
                            shortenUrl(productUrlFinal, productNameFinal);
                        }
                    });
        } else {
            // Without media the link is shortened right away and the share goes out without an
            // image.
            shortenUrl(productUrlFinal, productNameFinal);
        }
    }

    /**
     * On success with a non-empty short link the share body is rebuilt with that link; on failure
     * or an empty result the long link is kept. Both paths dismiss the progress bar and share.
     */
    private void shortenUrl(final String productUrl, final String productName) {

        ShortenUrlService shortenUrlService = new ShortenUrlService();
        shortenUrlService.getShortUrl(productUrl, new ServiceCallback<ShortUrlModel>() {
            @Override
            public void onSuccess(ShortUrlModel searchShortUrl) {
                dismissMiniProgressBar();
                if (searchShortUrl != null && StringUtils.isNotEmpty(searchShortUrl.shortenedUrl)) {
                    String sharebody = String.format(getString(R.string.myntra_product_share_message_android), productName, searchShortUrl.shortenedUrl);
                    shareData.put("shareBody", sharebody);
                }
                shareImageData(shareData);
            }

            @Override
            public void onFailure(MyntraException error) {
                dismissMiniProgressBar();
                shareImageData(shareData);
            }
        });
    }

    /**
     * After the permission request, a granted storage permission shares with the image layout;
     * otherwise the share goes out without an image. Without prepared share data it does nothing.
     */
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


    /**
     * Opens the shop-the-look dialog with the associated products at index 0, whichever position
     * was tapped. The dialog reports bag changes to updateCartCount.
     */
    @Override
    public void onCompleteLookClick(int position) {
        mShopLookDialogFragment = new ShopLookDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("product", (Serializable) mProductDetail.getAssociatedImageProducts());
        arguments.putInt("index", 0);
        arguments.putInt("hook-id", getHookId());
        mShopLookDialogFragment.setArguments(arguments);
        mShopLookDialogFragment.setCartUpdateListener(this);
        mShopLookDialogFragment.show(getSupportFragmentManager(), "product_dialog");
        // event generation
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Collection").action("Click")
                .label("ShopLook|" + mStyleId).screenName(screen.screenName).type("pdp-shop-look-click").build());
    }

    private void showWhatModelWearingFragment() {
        // The look card is added at most once per product, since hasWhatModelIsWearing requires
        // mCompleteTheLookFragment to be null.
        if (hasWhatModelIsWearing()) {
            getTheLookImage();
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Collection").action("Load")
                    .label("ShopLook|" + mStyleId).screenName(screen.screenName).type("pdp-shop-look-load").build());
        }
    }

    /**
     * Adds the complete-the-look fragment with the look data, the style id and the hook id.
     */
    private void getTheLookImage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("completethelook", mProductDetail.getCompletethelook());
        bundle.putString("style-id", mStyleId);
        bundle.putInt("hook-id", getHookId());
        mCompleteTheLookFragment = new CompleteTheLookFragment();
        mCompleteTheLookFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.pdp_complete_the_look_fragment, mCompleteTheLookFragment, CompleteTheLookFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the cart screen with a slide-up transition.
     */
    private void goToBag() {
        Intent intent = new Intent(this, CartActivity.class);
        intent.putExtra("Referer", getDefaultReferer());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
    }

    /**
     * When tap-for-offer is off, shows the default offer text and logs a "No Coupon" event.
     * Otherwise it fetches offers, shows the best coupon for the first result, or shows the server
     * message in a toast and the offer text.
     */
    public void onClickCheckBestOfferLayout(View view) {

        if (!Configurator.getSharedInstance().enableTapForOffer) {
            mOfferText.setText(getString(R.string.single_product_offer_text_default));
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", "No Coupon")
                    .add("eventName", "clickForOffer")
                    .add("eventType", "entity_event")
                    .add("eventCategory", "PDP")
                    .add("actionOnEntity", "screen").addScreen(screen)
                    .action("clickForOffer")
                    .category("coupons")
                    .label("No Coupon").screenName(screen.screenName)
                    .type("pdp-coupons").build());
        } else {
            mPdpOfferViewSwitcher.showNext();
            mPDPHelper.findOffers(mStyleId, new ServiceCallback<Coupons>() {
                @Override
                public void onSuccess(Coupons result) {
                    mPdpOfferViewSwitcher.showNext();
                    // The first coupon in the response is treated as the best one.
                    if (result.getCoupons() != null && result.getCoupons().size() > 0) {
                        showBestCouponDialogFragment(result.getCoupons().get(0));
                        String label = result.getCoupons().get(0).getCoupon() + "|" + result.getCoupons().get(0).getCouponPercentage() + "|" +
                                result.getCoupons().get(0).getMinimum();

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", result.getCoupons().get(0).getCoupon())
                                .add("couponDiscount", result.getCoupons().get(0).getCouponPercentage())
                                .add("couponCap", result.getCoupons().get(0).getMinimum())
                                .add("discountedPrice", result.getCoupons().get(0).getPrice())
                                .add("eventName", "clickForOffer")
                                .add("eventType", "entity_event")
                                .add("eventCategory", "PDP")
                                .add("actionOnEntity", "screen").addScreen(screen)
                                .action("clickForOffer")
                                .category("coupons")
                                .label(label).value(result.getCoupons().get(0).getPrice().longValue())
                                .type("pdp-coupons").build());
                    } else {

                        String message = result.getMessage();
                        // A missing message falls back to the default offer text.
                        if (message == null) {
                            message = getString(R.string.single_product_offer_text_default);
                        }
                        U.showShortToast(PDPActivity.this, message);
                        mOfferText.setText(message);

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add("coupon", "No Coupon")
                                .screenName(screen.screenName)
                                .add("eventName", "clickForOffer")
                                .add("eventType", "entity_event")
                                .add("eventCategory", "PDP")
                                .add("actionOnEntity", "screen").addScreen(screen)
                                .action("clickForOffer")
                                .category("coupons")
                                .label("No Coupon").add("eventName", "clickForOffer")
                                .type("pdp-coupons").build());
                    }

                }

                @Override
                public void onFailure(MyntraException exception) {
                    mPdpOfferViewSwitcher.showNext();
                    U.showInfiniteDurationAlertCrouton(PDPActivity.this, exception.getMessage());
                }
            });
        }
    }

    private void showBestCouponDialogFragment(Coupon coupon) {
        // The coupon card goes into pdp_offer_fragment; resetData removes it when the product
        // changes.
        BestPriceFragment bpf = new BestPriceFragment();
        Bundle b = new Bundle();
        b.putSerializable("coupon", coupon);
        bpf.setArguments(b);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.pdp_offer_fragment, bpf, BestPriceFragment.class.getName());
        // commitAllowingStateLoss, as a plain commit throws IllegalStateException if it runs after
        // onSaveInstanceState, for example when the coupon response arrives while the activity
        // is stopped.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Buys the product for the clicked buy button, going through the size picker where one is shown.
     *
     * @param viewId id of the clicked buy button
     */
    private void buyButtonFunction(int viewId) {
        // The enableBuyNow config is passed to buyThisPDP as shouldOpenCart.
        boolean mIsBuyNow = Configurator.getSharedInstance().enableBuyNow;

        switch (viewId) {
            case R.id.buy_button_bottom_bar:
                buyThisPDP(mIsBuyNow);
                break;
            // The pinned bar uses the inline picker when it exists, so its selection is honoured;
            // otherwise, like the bottom bar, it goes through buyThisPDP.
            case R.id.buy_button_fixed_bar:
                if (mProductDetail != null && sizePickerFragment != null) {
                    sizePickerFragment.onClickBuyNow();
                } else {
                    buyThisPDP(mIsBuyNow);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a click on the buy button according to the current buy button state.
     *
     * @param view the clicked button
     */
    @OnClick(R.id.buy_button_fixed_bar)
    public void onClickBuyNowButton(View view) {
        // States 0 and 3 buy, 1 opens the bag, and 2 (out of stock) or any other value does
        // nothing.
        switch (mBuyNowBtnState) {
            case 0:
                buyButtonFunction(view.getId());
                break;
            case 1:
                goToBag();
                break;
            case 3:
                buyButtonFunction(view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Explains why buying is disabled and logs the click with the configured disabled text and,
     * when known, the discounted price.
     */
    public void showBuyDisableMessageDialog() {

        BuyButtonDisableMessageDialogFragment buyButtonDisableMessageDialogFragment = new BuyButtonDisableMessageDialogFragment();
        buyButtonDisableMessageDialogFragment.show(getSupportFragmentManager(), BuyButtonDisableMessageDialogFragment.class.getName());
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("pdp-buy-now")
                .screenName(screen.screenName)
                .category("shopping")
                .action("Click")
                .label(Configurator.getSharedInstance().buyNowDisabledStateText)
                .value(mProductDetail != null ? Long.valueOf(mProductDetail.getDiscountedPrice().longValue()) : null)
                .build());
    }

    /**
     * Applies the admission-control buy button state to both bars, except for pre-order products,
     * which keep their own button.
     */
    private void handleDisableBuyNow() {
        if (mProductDetail == null || !PdpUtils.isProductPreOrder(mProductDetail)) {
            int buyButtonState = AdmissionControl.getBuyButtonState();
            switch (buyButtonState) {
                case 1:
                    handleBuyButtonStateOne();
                    break;
                case 2:
                    handleBuyButtonStateTwo();
                    break;
                case 3:
                    handleBuyButtonStateThree();
                    break;
                default:
                    // Nothing to do
                    break;
            }
        }

    }

    /**
     * State 1 hides the buy buttons, their texts and the bag icons entirely.
     */
    private void handleBuyButtonStateOne() {
        fixedBagIcon.setVisibility(View.GONE);
        bottomBarBagIcon.setVisibility(View.GONE);
        buyNowTextBottomBar.setVisibility(View.GONE);
        buyNowTextMiddleBar.setVisibility(View.GONE);
        bottomBarBuyButton.setVisibility(View.GONE);
        fixedBuyButton.setVisibility(View.GONE);
    }

    /**
     * State 2 hides the collect buttons.
     */
    private void handleBuyButtonStateTwo() {
        bottomBarCollectButton.setVisibility(View.GONE);
        fixedCollectButton.setVisibility(View.GONE);
    }

    /**
     * State 3 hides the collect buttons and bag icons and greys the buy buttons. Their clicks then
     * open the disabled-message dialog, and the configured disabled text is shown.
     */
    private void handleBuyButtonStateThree() {
        bottomBarCollectButton.setVisibility(View.GONE);
        fixedCollectButton.setVisibility(View.GONE);
        fixedBagIcon.setVisibility(View.GONE);
        bottomBarBagIcon.setVisibility(View.GONE);
        bottomBarBuyButton.setOnClickListener(mBuyNowDisabledStateOnClickListener);
        fixedBuyButton.setOnClickListener(mBuyNowDisabledStateOnClickListener);
        buyNowTextBottomBar.setText(Configurator.getSharedInstance().buyNowDisabledStateText);
        buyNowTextMiddleBar.setText(Configurator.getSharedInstance().buyNowDisabledStateText);
        bottomBarBuyButton.setBackgroundColor(getResources().getColor(R.color.bottom_bar_grey));
        fixedBuyButton.setBackgroundColor(getResources().getColor(R.color.bottom_bar_grey));
    }

    /**
     * Opens the full screen image viewer for the tapped image of the pdp.
     */
    public void onClickPDPImage(int currentIndex) {
        // The static guard stops a second viewer until onResume clears it.
        if (!fullPdpClicked) {
            fullPdpClicked = true;
            // Example: 4 media items and index 9 give position 1.
            presentPosition = currentIndex % mPDPViewDetailList.size();

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label("Zoom|Image#" + presentPosition)
                    .category("productDetails").action("image").screenName(screen.screenName).type("pdp-image-zoom").build());

            Intent i = new Intent(this, FullScreenPDPImagesActivity.class);
            Bundle b = new Bundle();

            // The whole list is passed so the full-screen viewer can swipe through every item.
            b.putSerializable("images", mPDPViewDetailList);

            i.putExtra("position", presentPosition);
            i.putExtra("lastSwipeRight", isLastSwipeRight);
            i.putExtras(b);
            startActivity(i);
        }
    }

    public void onClickPDPVideo(String videoId, int currentIndex) {
        // An empty id is logged and nothing opens.
        if (StringUtils.isEmpty(videoId)) {
            L.e(new MyntraException("Null/Empty video Id for " + mStyleId));
            return;
        }
        presentPosition = currentIndex % mPDPViewDetailList.size();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Video")
                .action("Click")
                .label(mStyleId)
                .screenName(screen.screenName)
                .type("pdp-video-click").build());


        // Prefers the in-app player when the YouTube service is available, then the YouTube app,
        // then the browser. Each successful branch returns.
        if (YouTubeIntents.isYouTubeInstalled(this)) {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
            if (result == YouTubeInitializationResult.SUCCESS) {
                // Play the video in the in-app player
                Intent intent = new Intent(this, YouTubePlayerActivity.class);
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("PORTRAIT_ORIENTATION", true);
                startActivity(intent);
                return;
            } else if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
                // The YouTube app can play YouTube videos. Pass the video ID to the YouTube app to play it.
                Intent intent = YouTubeIntents.createPlayVideoIntent(this, videoId);
                startActivity(intent);
                return;
            }
        }
        // No other choice - Play video in the browser.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(YOUTUBE_BASE_URL + videoId));
        startActivity(viewIntent);
    }

    /**
     * add to recently viewed products
     */
    private void addRecentlyViewed(ProductGist productGist) {
        RecentlyViewedHelper.getInstance().addRecentlyViewed(productGist);
    }

    /**
     * Called by the swipe fragment when its first image is ready; the provisional image is swapped
     * for the gallery and the dots appear.
     */
    @Override
    public void imageLoadingComplete(Bitmap loadedImage) {
        switchToImageSwipeFragment();
        mLinearLayoutDots.setVisibility(View.VISIBLE);
    }

    /**
     * return size chart url link for the style
     */
    private String sizeChartUrl() {
        return Configurator.getSharedInstance().baseSizeChartURL + mStyleId;
    }

    /**
     * animation on similar products
     *
     * @param view
     */
    private void animateProductGist(View view) {
        // Pops the tapped view from 90% to 100% of its size around its centre over 50 ms as click
        // feedback.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(50);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());

        view.startAnimation(scaleAnimation);
    }

    /**
     * The pincode dialog calls back through onProcessPincodeAvailability.
     */
    public void onClickPincodeLayout(View view) {
        PincodeAvailabilityDialogFragment paf = new PincodeAvailabilityDialogFragment();
        Bundle args = new Bundle();
        args.putInt("hook-id", getHookId());
        paf.setArguments(args);
        paf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        paf.show(getSupportFragmentManager(), PincodeAvailabilityDialogFragment.class.getName());
    }

    public void onClickCallToBuyLayout(View view) {
        // ACTION_DIAL opens the dialer with the number from resources; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.pdp_call_to_buy_number)));
        startActivity(intent);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName)
                .category("support")
                .action("call").type("pdp-call-to-buy").build());

    }

    /**
     * Opens another style as a PDPActivity, carrying its gist converted from the recommendation
     * and a referrer bundle, and scrolls this page to the top.
     */
    private void loadSelectedStyle(View view, int position, RecommendedProductGist productGist) {
        animateProductGist(view);
        Intent i = new Intent(this, PDPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PDP_STYLE_ID", productGist.getStyleId());
        bundle.putString("Referer", getDefaultReferer());
        bundle.putSerializable("PDP_GIST", PdpUtils.getProductGistFromRecommendationGist(productGist));
        i.putExtras(bundle);
        i.putExtras(getReferrerInjectedBundle(null));
        startActivity(i);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Checks delivery for one pincode. The caller's callback runs first, then on success this
     * screen's serviceability views are filled; failures only reach the caller.
     */
    public void processPincodeAvailability(ServicabilityDTO servicabilityDTO, String pincode, final ServiceCallback<PincodeAvailabilityInfo> serviceCallback) {
        pincodeAvailabilityHelper = new PincodeAvailabilityHelper();
        // The pincode is written into the passed DTO itself.
        servicabilityDTO.pincode = pincode;
        pincodeAvailabilityHelper.checkPincodeServiceability(servicabilityDTO, new ServiceCallback<PincodeAvailabilityInfo>() {
            @Override
            public void onSuccess(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
                serviceCallback.onSuccess(pincodeAvailabilityInfo);
                populatePincodeServiceabilityData(pincodeAvailabilityInfo);
            }

            @Override
            public void onFailure(MyntraException exception) {
                serviceCallback.onFailure(exception);
            }
        });
    }

    /**
     * Only an explicitly serviceable result changes anything: the prompt row gives way to the info
     * row, the options are listed and the pincode is saved to the profile.
     */
    private void populatePincodeServiceabilityData(PincodeAvailabilityInfo pincodeAvailabilityInfo) {
        if (pincodeAvailabilityInfo.serviceable != null && pincodeAvailabilityInfo.serviceable) {
            checkForUpdatePincodeLayout.setVisibility(View.GONE);
            pincodeServiceabilityInfoLayout.setVisibility(View.VISIBLE);
            pincode.setText(pincodeAvailabilityInfo.pincode);
            showServiceabilityOptions(pincodeAvailabilityInfo.serviceabilityOptions);
            updatePincodeInUserProfile(pincodeAvailabilityInfo.pincode);
        }
    }

    private void showServiceabilityOptions(List<ServiceabilityOptions> serviceabilityOptions) {
        // A null or empty option list leaves the previous rows in place.
        if (serviceabilityOptions != null && serviceabilityOptions.size() > 0) {
            serviceabilityOptionsRecyclerViewAdapter.refresh(serviceabilityOptions);
        }
    }

    private void updatePincodeInUserProfile(String pincode) {
        UserProfileManager.getInstance().savePincodeToUserProfile(pincode);
    }

    @Override
    public void onProcessPincodeAvailability(String pincode, final ServiceCallback<PincodeAvailabilityInfo> infoServiceCallback) {
        // Without a chosen size the first in-stock option is used. Example: nothing selected and
        // options 0 and 1 sold out gives the index returned by getFirstNonOutOfStockIndex.
        int index;
        if (mSelectedSizePosition == -1) {
            index = PdpUtils.getFirstNonOutOfStockIndex(mProductDetail);
        } else {
            index = mSelectedSizePosition;
        }
        ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, index);
        processPincodeAvailability(servicabilityDTO, pincode, infoServiceCallback);
    }

    @Override
    public void onSharedEvent(String sharedAppName) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("social")
                .action("share")
                .label("PDP|" + mStyleId + "|" + sharedAppName)
                .screenName(screen.screenName)
                .type("pdp-share")
                .build());
    }

    /**
     * Scales the bag icon up, and when that ends scales it down and updates the badge, so the new
     * count appears at the peak.
     */
    private void addAnimationFeedbackOnCartIcon() {
        final Animation scaleUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up);
        final Animation scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down);
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCartAction.startAnimation(scaleDown);
                MyntraTextView cartCount = (MyntraTextView) mCartAction.findViewById(R.id.mBadge);
                if (mCartItemsCount > 0) {
                    cartCount.setVisibility(View.VISIBLE);
                    cartCount.setText(String.valueOf(mCartItemsCount));
                } else {
                    cartCount.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCartAction.startAnimation(scaleUp);
    }

    /**
     * Fills the hidden size-and-fit view with the product's texts and measures it after layout to
     * get popupHeight. Empty sections and the separator are hidden. When both texts are empty
     * nothing is measured.
     */
    private void getPopupHeight() {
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
            final View view = sizeFitContent;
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
            // Measuring needs a finished layout, so the height is read in a one-shot layout
            // listener, which removes itself.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = view.getMeasuredHeight();
                    // The view is kept INVISIBLE after measuring; it only supplies the height.
                    view.setVisibility(View.INVISIBLE);
                    popupHeight = height;
                }
            });
        }
    }


    /**
     * Shows the save-to-collection coachmark once per install, for non-pre-order products when the
     * admission buy state is 1, anchored to the bottom collect button.
     */
    private void showSavetoCollectionCoachmark() {
        if ((mProductDetail == null || !PdpUtils.isProductPreOrder(mProductDetail)) &&
                !U.getCoachMarkValue("cm_pdp_save_to_collection") &&
                AdmissionControl.getBuyButtonState() == 1) {
            // The popup needs the button's final position, so it is built after layout.
            bottomBarCollectButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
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
                    U.setCoachMarkValue("cm_pdp_save_to_collection");
                }
            });
        }
    }

    /**
     * Inflates the message layout for the callout and sets the text when non-empty; otherwise the
     * layout's own text stays.
     */
    private MyntraTextView createCalloutContentView(String text) {
        MyntraTextView view = (MyntraTextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_message_with_left_icon, null);
        if (StringUtils.isNotEmpty(text))
            view.setText(text);
        return view;
    }

    private void showCrossLinks() {
        // The list gets a fixed height of 48 dp per crosslink, so it does not scroll inside the
        // page. Example: 3 links make it 144 dp tall.
        if (mProductDetail.getCrossLinks() != null && mProductDetail.getCrossLinks().size() > 0) {
            mCrossLinkRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.getDP(48.0f) * mProductDetail.getCrossLinks().size()));
            PDPCrossLinksRecyclerViewAdapter adapter = new PDPCrossLinksRecyclerViewAdapter(mProductDetail.getCrossLinks(),
                getLayoutInflater());
            adapter.setOnCrossLinkClickListener(onCrossLinkClickListener);
            mCrossLinkRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Opens the similar-products dialog with the style, the color variants and any fetched
     * recommendations, and makes this activity its click listener.
     */
    @OnClick(R.id.iv_similar_pdt)
    public void onColorVarientClick() {
        FragmentManager fm = getSupportFragmentManager();

        SimilarProductsDialogFragment similarProducts = new SimilarProductsDialogFragment();
        Bundle args = new Bundle();
        args.putString("PDP_STYLE_ID", mStyleId);
        if (mProductDetail != null)
            args.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        args.putInt("hook-id", getHookId());
        if (mSimilarCrossSellProductGist != null) {
            args.putSerializable("PDP_GIST", mSimilarCrossSellProductGist.data);
        }
        args.putSerializable("PDP_COLOR_VARIANTS", (Serializable) colorProductsList);
        similarProducts.setArguments(args);
        similarProducts.iSimilarProductClickListener = this;
        similarProducts.show(fm, "similar_products_fragment");
        sendSimilarClickEvent();


    }

    /**
     * Logs the similar-icon click with prices and categories from the detail, or from the gist
     * when there is no detail. It overwrites screen.dataSet as it does so.
     */
    private void sendSimilarClickEvent() {
        String price = null,
                discountPrice = null,
                styleName = null,
                discount = null;
        if (mProductDetail != null) {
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
            styleName = String.valueOf(mProductGist.getStyleName());
        }


        String eventValue = "SimilarIcon" + '|' + mStyleId;

        Map<String, Object> screenData = new HashMap<>();
        screenData.put("price", price);
        screenData.put("discount", discount);
        screenData.put("discounted_price", discountPrice);
        if (mProductDetail != null) {
            screenData.put("article_type", mProductDetail.getArticleType().getTypeName());
            screenData.put("gender", mProductDetail.getGender());
            screenData.put("master_category", mProductDetail.getMasterCategory().getTypeName());
            screenData.put("sub_category", mProductDetail.getSubCategory().getTypeName());

        }

        screen.dataSet = new SingleDataSet(mStyleId, styleName, "product", screenData);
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
     * Expands the product details block: the expand controls hide, the spec area shows and its
     * content is built.
     */
    @OnClick(R.id.tv_pdt_spec)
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
     * Opens a popup with size-and-fit and material-care texts under the info button, greying the
     * page while it is open. Empty sections are hidden, and with both empty nothing opens.
     */
    @OnClick(R.id.info_button_layout)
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
            // A fresh view is inflated on each click, separate from the hidden one that
            // getPopupHeight measured.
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
            // The expand label reads "-" while the popup is open and "+" after it closes.
            final String style_info_dismiss_text = "-";

            final MessagePopup popup = new MessagePopup(PDPActivity.this, view,
                    R.layout.size_and_care_popup_layout);
            int[] location = new int[2];
            infoButtonLayout.getLocationOnScreen(location);
            // Below mid-screen the popup animates from the top. Example: screen height 2000 and
            // button y 1200 exceed 1000, so the top animation is used.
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
                    PDPActivity.this.mPopUpGrayedLayout.setVisibility(View.GONE);

                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(PDPActivity.this,
                            R.anim.fade_out);
                    fadeOutAnimation.setDuration(200);
                    PDPActivity.this.mPopUpGrayedLayout.startAnimation(fadeOutAnimation);
                    sizeAndFitExpandText.setText("+");
                }
            });
            // The popup is given the height measured earlier; if getPopupHeight has not measured
            // yet, that height is 0.
            popup.show(infoButtonLayout, view, popupHeight);

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("productDetails")
                    .action("Click")
                    .label("Info")
                    .screenName(screen.screenName)
                    .type("pdp-style-note").build());
        }

    }

    /**
     * A long press on either collect button goes through onClickAddToList. Returning
     * true consumes the long click, so the short-click handler does not also fire.
     */
    @OnLongClick(R.id.collect_button_bottom_bar)
    public boolean addToCollectionAction() {
        onClickAddToList();
        return true;
    }

    /**
     * Long press on the pinned collect button: a guest is parked under ADD_TO_LIST and sent to log
     * in, an unnamed user is asked for a name, and otherwise the list dialog opens. It returns
     * true to consume the long press.
     */
    @OnLongClick(R.id.collect_button_fixed_bar)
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

    /**
     * Short tap on the pinned collect button, routed to the same wishlist flow as the bottom bar.
     */
    @OnClick(R.id.collect_button_fixed_bar)
    public void addToWishListAction() {
        onClickAddToWishList();
    }

    /**
     * A short tap on either collect button lands here (the fixed one through addToWishListAction)
     * and follow the same login and name checks as the list flow.
     */
    @OnClick(R.id.collect_button_bottom_bar)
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


    /**
     * Logs the start of an add-to-collection with price, discounted price and, when a size is
     * chosen, its sku. The detail is preferred, then a named gist.
     */
    private void sendAddToInitiateListEvent() {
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

    /**
     * Logs a successful wishlist add with the same payload as the initiate event, using the gist
     * when the detail is absent.
     */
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
     * The parameter shadows the field. Both bars show the added text and background when the cache
     * lists the style, and the add text on green otherwise.
     */
    public void setWishListButtonState(String mStyleId) {
        if (WishlistCacheHelper.isInWishlist(mStyleId)) {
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

    /**
     * Adds the style to the wishlist unless the bottom bar already shows the added text; the
     * button text is the check. On success it updates the cache, sends events, repaints the
     * buttons and may show the reserved-slot popup.
     */
    private void doAddToWishListWork() {
        if (!mWishlistTextBottomBar.getText().toString().equalsIgnoreCase(Configurator.getSharedInstance()
                .addedToCollectionText)) {
            // The style id must parse as an integer here.
            final Number styleId = Integer.parseInt(mStyleId);
            ListHelper listHelper = new ListHelper();
            String prodImage = null;
            String baseColor = null;
            Number skuId = null;
            if (mProductDetail != null) {
                baseColor = mProductDetail.getBaseColor();
                // The sku is sent only when a size has been chosen.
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
                            WishlistCacheHelper.updateWishlistStatus(String.valueOf(styleId), false);
                            sendAddToWishlistEventSuccess();
                            sendTuneEventWishlist();
                            setWishListButtonState(mStyleId);
                            // The slot popup is skipped when the activity is finishing, since a
                            // fragment cannot be shown then.
                            if (AdmissionControl.shouldShowSlotPopup() && !isFinishing())
                                EarlyAccessInfoFragment.showReservedSlot(getSupportFragmentManager());
                        }

                        @Override
                        public void onFailure(MyntraException exception) {
                            U.showAlertCrouton(PDPActivity.this, U.getErrorMessage(exception
                                    .getMessage(), "Add to wishlist failed"));
                        }
                    });
        }


    }

    /**
     * Sends an add_to_wishlist event with quantity 1 and the discounted price as both revenue and
     * unit price. The detail is preferred, then the gist.
     */
    private void sendTuneEventWishlist(){
        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(mStyleId));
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

    /**
     * Opens the wishlist dialog when add-to-collection is disabled, or else the add-to-list
     * dialog. Product name, colour, image and prices come from the detail or the gist; prices
     * default to 0.
     */
    private void doAddToListWork() {
        FragmentManager fm = getSupportFragmentManager();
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
            // LIST_HIDE_WISHLIST is the inverse of enableOnlyWishlistCollection.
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

    /**
     * The like row follows the config and connectivity, except that it stays visible once the
     * social card has loaded.
     */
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

    /**
     * Receives each quote from TimedQuoteHelper.
     */
    @Override
    public void onQuote(Quote quote) {
        mPdpQuote.setText(quote.quote);
        mPdpQuoteAuthor.setText(quote.author);
    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    /**
     * Returns to state 0 and removes the go-to-bag arrows.
     */
    private void resetBuyNowBtnState() {
        mBuyNowBtnState = 0;
        buyNowTextMiddleBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buyNowTextBottomBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Fades the toolbar with scroll. Below 0.1 it is the gradient with white icons; above 0.9 it
     * is fully opaque with the shadow and title; in between the primary colour gets alpha
     * round(ratio × 255). Example: 0.5 gives alpha 128, and 0.95 is raised to 1.0 and gives 255.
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
            if (interpolatedRatio > 0.9) {
                colorizeToolbar(ContextCompat.getColor(this, R.color.text_color_primary), true);
            } else {
                colorizeToolbar(ContextCompat.getColor(this, R.color.text_color_primary), false);
            }
        }
    }

    /**
     * Clears the title so showTitleText can set it again on the next reveal.
     */
    private void hideTitleText() {
        titleTextVisible = false;
        //remove actionbar title
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
    }

    /**
     * Sets the brand as the toolbar title once per reveal, preferring the detail's brand, then the
     * gist's, then an empty string.
     */
    private void showTitleText() {
        if (!titleTextVisible) {
            final String brand;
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

    /**
     * Resolves the theme's colorPrimary into the shared TypedValue and returns its data as the
     * colour.
     */
    private int getActionBarColor() {
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }
    /**
     * Header text from the detail: brand, then a description truncated against the brand.
     */
    private void setBrandDetails() {

        mBrandAndDescription.setText(mProductDetail.getBrandName());
        mBrandAndDescription.append(" ");
        mBrandAndDescription.append(U.getTruncatedPDPDescription( mProductDetail.getBrandName(),mProductDetail
                .getProductDisplayName()));

    }

    /**
     * Sets the product code and the price area. Without discount data the plain price shows and
     * the discount views hide; otherwise showDiscountedData renders the offer. A future discount
     * also shows the post-sale price.
     */
    private void setPriceDiscount() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        mProductCode.setText(getString(R.string.product_code) + " " + mProductDetail.getId().toString());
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

        if(mProductDetail.getDiscountData() != null && mProductDetail.getDiscountData().getFutureDiscount() != null && mProductDetail.getDiscountData().getFutureDiscount().mrpAfterDiscount != null) {
            updatePostSaleData(mProductDetail.getDiscountData().getFutureDiscount().mrpAfterDiscount);
        }
    }

    /**
     * Shows the post-sale price rounded down, under the configured label or "POST SALE PRICE".
     * Example: 799.6 is shown as 799. The info button then moves below the dots.
     */
    private void updatePostSaleData(Number price) {

        rlPostSale.setVisibility(View.VISIBLE);
        String text = StringUtils.isNotEmpty(Configurator.getSharedInstance().pdpPostSalePriceText)? Configurator.getSharedInstance().pdpPostSalePriceText : "POST SALE PRICE";
        tvPostSale.setText(text);

        double dbl = price.doubleValue();
        dbl = Math.floor(dbl);


        tvPostSalePrice.setText(U.getRupeeSymbol() + U
                .getformattedCurrency(dbl));
        updateInfoPosition();

    }

    /**
     * Places the info button below the image dots, to make room for the post-sale row.
     */
    private void updateInfoPosition() {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) infoButtonLayout.getLayoutParams();
        rlParams.addRule(RelativeLayout.BELOW, R.id.thumbnail_holder_pdp);
        infoButtonLayout.setLayoutParams(rlParams);

    }

    private void resetInfoPosition() {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) infoButtonLayout.getLayoutParams();
        // A BELOW rule with anchor 0 removes the rule, undoing updateInfoPosition.
        rlParams.addRule(RelativeLayout.BELOW, 0);
        infoButtonLayout.setLayoutParams(rlParams);
    }

    /**
     * Shows the product details section for in-stock products according to the core card: 0 hides
     * it, 1 shows it collapsed, other values show it expanded and built. Without a core card it
     * stays collapsed; out of stock hides it.
     */
    private void setProductDetails() {
        rlPdtSpecs.setVisibility(View.VISIBLE);
        tvPdtSpec.setVisibility(View.VISIBLE);
        tvDescriptionPlus.setVisibility(View.VISIBLE);
        pdpSpecs.setVisibility(View.GONE);

        if(mProductDetail.getValidStyleOptions() != null && !mProductDetail.getValidStyleOptions().isOutOfStock()) {
            if (pdpCoreCard != null) {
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

        if (mProductDetail.getProductDescriptors() != null) {
            if ((mProductDetail.getProductDescriptors().getMaterialsCareDesc() != null) &&
                    (StringUtils.isNotEmpty(mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue()))) {
                PDPDetailModel pdpDetailModel = PdpUtils.getPDPDetailModel(getString(R.string.fabric_care),mProductDetail.getProductDescriptors().getMaterialsCareDesc().getValue());
                showPDPDetails(pdpDetailModel, mMaterialCareLayout);
            } else
                mMaterialCareLayout.setVisibility(View.GONE);

            if ((mProductDetail.getProductDescriptors().getSizeFitDesc() != null) &&
                    (StringUtils.isNotEmpty(mProductDetail.getProductDescriptors().getSizeFitDesc().getValue()))) {
                PDPDetailModel pdpDetailModel2 = PdpUtils.getPDPDetailModel(getString(R.string.size_and_fit), mProductDetail.getProductDescriptors().getSizeFitDesc().getValue());
                showPDPDetails(pdpDetailModel2, mSizeSpecsLayout);
            } else {
                mSizeSpecsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the media list in a fixed order: default, front, back, left, right and top images,
     * skipping nulls. Videos follow unless the video A/B test is on or connectivity is bad, and a
     * 360 image comes last.
     */
    private void initPDPViewDetailsList() {
        mPDPViewDetailList = new ArrayList<>();
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getDefaultImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getFrontImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getBackImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getLeftImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getRightImage());
        CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyleImages().getTopImage());
        if (!MYNABTest.isPdpVideoABTestEnabled() && !U.isConnectivityBad()) {
            // Videos are inserted at pdpVideoIndex when the list is long enough. Example: 4 images
            // and index 2 put videos between the second and third image; 1 image appends them.
            if (mPDPViewDetailList.size() >= Configurator.getSharedInstance().pdpVideoIndex)
                mPDPViewDetailList.addAll(Configurator.getSharedInstance().pdpVideoIndex, PdpUtils.getYoutubeVideoList(mProductDetail.getStyleVideoAlbumList()));
            else
                mPDPViewDetailList.addAll(PdpUtils.getYoutubeVideoList(mProductDetail.getStyleVideoAlbumList()));
        }
        // The 360 view is always added last, after any videos, and only when connectivity is not
        // bad. It is skipped when the style has no 360 images object, and addIgnoreNull skips it
        // when that object holds no 360 image.
        if (!U.isConnectivityBad() && mProductDetail.getStyle360Images() != null) {
            CollectionUtils.addIgnoreNull(mPDPViewDetailList, mProductDetail.getStyle360Images().image360);
        }
    }

    /**
     * Builds the media list and dots, then replaces the gallery fragment with one showing that
     * list from presentPosition. Dots stay hidden until imageLoadingComplete.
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

        // Pre-order products pass their image tag to the gallery.
        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            b.putString("advancedOrderOptionsTag", mProductDetail.getAdvancedOrderOptions().preOrder.productImageTag);
        }
        ImageSwipeFragment isf = new ImageSwipeFragment();

        isf.setListener(this);
        isf.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The tag "image-swipe-fragment" is what resetData looks up to remove the gallery.
        ft.replace(R.id.pdp_frame_layout_image, isf, "image-swipe-fragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * The info button appears when either a size-fit or a material-care descriptor exists, even if
     * its text is empty. resetData hides it again.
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
     * Shows the style note card when the note has text and hides it otherwise. Without descriptors
     * nothing changes.
     */
    private void setStyleNote() {
        if (mProductDetail != null && mProductDetail.getProductDescriptors() != null) {
            if (hasStyleNote()) {
                PDPDetailModel styleDetails = PdpUtils.getPDPDetailModel(getString(R.string.str_style_note), PdpUtils.removeParagraphTags(mProductDetail.getProductDescriptors().getStyleNote().getValue()));
                showStyleNote(styleDetails, mStyleNoteLayout);
            } else {
                mStyleNoteLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean isSocialCardVisible() {
        // Hidden when out of stock or switched off by the card's display attribute;
        // otherwise follows the article type's social sharing flag, defaulting to visible
        return !((mProductDetail.getValidStyleOptions() == null || mProductDetail.getValidStyleOptions().isOutOfStock())
                || (pdpSocialCard != null && pdpSocialCard.getAttrDisplay() == 0))
                && (mProductDetail.getArticleType() == null
                || mProductDetail.getArticleType().getSocialSharingEnabled() == null
                || mProductDetail.getArticleType().getSocialSharingEnabled());
    }

    /**
     * Shows the social card when it is enabled and visible. Like data is fetched when connectivity
     * is good or the card was expanded earlier for this style in history.
     */
    private void showSocialCard() {
        if (isSocialCardEnabled() && isSocialCardVisible()) {
            pdpSocialComponentLayout.setVisibility(View.VISIBLE);
            boolean isExpanded = false;
            PDPData pdpData = pdpDataHistory.getPDPData(mStyleId);
            if (pdpData != null)
                isExpanded = pdpData.isSocialExpanded;
            if (!U.isConnectivityBad() || isExpanded) {
                showUserLikesOnPdp();
            }
        } else {
            pdpSocialComponentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For active pre-orders, shows a low-stock warning with the highest inventory among the
     * options when it is positive and at or below the scarcity threshold. Example: threshold 10
     * and best count 4 show 4; a best count of 15 hides it.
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

    /**
     * Pre-order products show the pre-order label on both buy buttons.
     */
    private void setUpBuyButtonPreOrder() {
        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            buyNowTextBottomBar.setText(getString(R.string.pre_order));
            buyNowTextMiddleBar.setText(getString(R.string.pre_order));
        }
    }

    /**
     * Shows the pre-order launch line: grey launching text followed by the bold date, built from
     * the millisecond launchDate as full month name, two-digit day and four-digit year, plus the
     * disclaimer. Other products hide the row.
     */
    private void showLaunchDateLayoutPreOrder() {
        if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
            String stringMonth = (String) DateFormat.format("MMMM", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String year = (String) DateFormat.format("yyyy", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String day = (String) DateFormat.format("dd", Long.parseLong(mProductDetail.getAdvancedOrderOptions().preOrder.launchDate));
            String launchDateString = stringMonth + " " + day + ", " + year;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();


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

    /**
     * Hides the similar card when the explore attributes set display 0. Otherwise the card shows,
     * and recommendations load when connectivity is good or the card was expanded earlier for this
     * style.
     */
    private void showXploreCard() {
        if (pdpXploreCard != null && pdpXploreCard.getAttrDisplay() == 0) {
            pdpSimilarComponentLayout.setVisibility(View.GONE);
        } else {
            pdpSimilarComponentLayout.setVisibility(View.VISIBLE);
            boolean isExpanded = false;
            PDPData pdpData = pdpDataHistory.getPDPData(mStyleId);
            if (pdpData != null)
                isExpanded = pdpData.isXploreExpanded;
            if (!U.isConnectivityBad() || isExpanded) {
                similarProductViewSwitcher.setDisplayedChild(1);
                loadRecommendations();
            }
        }
    }

    /**
     * Main product callback. It stores the detail and then builds every section in order: buy
     * state, cards, seller and pincode, stock, price, details, media, size picker, disclaimers,
     * analytics, brand, card order, social, explore and pre-order views. Results arriving while
     * finishing are dropped.
     */
    @Override
    public void onSuccess(ProductDetail productDetail) {
        if (productDetail != null && !isFinishing()) {
            mProductDetail = productDetail;

            // Admission rules apply early; checkForOutOfStock below applies them again for
            // in-stock products.
            handleDisableBuyNow();

            RecommendedProductGist defualtStyle  = com.jalrafen.android.misc.PdpUtils.convertProductDetailToRecommendedProductGist(mProductDetail);
            // The product itself is put first in its associated-products list, but only when that
            // list is non-empty.
            if(defualtStyle != null && CollectionUtils.isNotEmpty(mProductDetail.getAssociatedImageProducts()))
                mProductDetail.getAssociatedImageProducts().add(0,defualtStyle);


            if (productDetail.getArticleDisplayAttr() != null) {
                pdpCoreCard = productDetail.getArticleDisplayAttr().core;
                pdpSocialCard = productDetail.getArticleDisplayAttr().social;
                pdpXploreCard = productDetail.getArticleDisplayAttr().xplore;
            }
            mPdpViewSwitcher.setDisplayedChild(1);
            // The similar icon shows when the product has color variants or recommendations are
            // enabled.
            if (mProductDetail.getColors() != null && CollectionUtils.isNotEmpty(mProductDetail.getColors().getVariants())
                    || Configurator.getSharedInstance().enableRecommendationsOnPDP)
                ivSimilarPdt.setVisibility(View.VISIBLE);
            else
                ivSimilarPdt.setVisibility(View.GONE);
            // Without a gist, the recently viewed entry is built from the detail.
            if (mProductGist == null)
                addRecentlyViewed(PdpUtils.convertProductDetailToProductGist(productDetail));
            handleColorVariant();
            setLikeLayoutVisibility();
            setBrandDetails();
            populateSellerDataAndGetPincodeServiceabilityData(mProductDetail.getValidStyleOptions());
            // Drops recommendations from any earlier product, so loadRecommendations fetches them
            // for this one.
            mSimilarCrossSellProductGist = null;
            if (Configurator.getSharedInstance().enableTapForOffer) {
                mOfferLayout.setVisibility(View.VISIBLE);
            }
            // Stock is decided before price and details, since the out-of-stock path hides
            // sections those methods may show.
            checkForOutOfStock();
            getPopupHeight();
            setPriceDiscount();
            setProductDetails();
            setInfoButton();
            showScarcityInformation();
            mVatTextView.setText(getString(R.string.incl_all_taxes) + " " + Configurator.getSharedInstance().pdpVatInfo);

            setImageSwipeFragment();
            mCartHelper.getCurrentCartCount(cartHelperCallback);
            showSizeChartOnPdp();
            showAndHideCallToBuyOption();
            // getArticleType is dereferenced here before the null check on the next line.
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
            // The cards are reordered before showSocialCard and showXploreCard fill them.
            orderCard();
            showSocialCard();
            showXploreCard();
            if (mMiddleBar.getVisibility() != View.VISIBLE) {
                mBottomFixedBar.setVisibility(View.VISIBLE);
            }
            setUpBuyButtonPreOrder();
            showLaunchDateLayoutPreOrder();
            showSavetoCollectionCoachmark();
        }

    }


    private void orderCard() {
        int pdpsocialCardIndex = pdpLinearLayout.indexOfChild(pdpSocialComponentLayout);
        // Nothing needs to move when the response has no social card (the layout's order stays),
        // or when the social card already sits at index 1 and its order is 1.
        if (pdpSocialCard != null && !(pdpsocialCardIndex == 1 && pdpSocialCard.getAttrOrder() == 1)) {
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
     * Re-adds the two cards at indexes given by their order attributes, in ascending order through
     * a TreeMap. Example: explore order 2 and social order 3 add explore at index 2 and then
     * social at 3. Any failure, such as a missing explore card or an index out of range, logs the
     * orders and falls back to social at 1 and explore at 2.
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
            L.nonFatal(e, "Invalid Card Order:"+mStyleId+", socialorder:"+pdpSocialCard.getAttrOrder()+", xploreorder:"+(pdpXploreCard == null ? null : pdpXploreCard.getAttrOrder()));
            pdpLinearLayout.removeView(pdpSocialComponentLayout);
            pdpLinearLayout.removeView(pdpSimilarComponentLayout);
            pdpLinearLayout.addView(pdpSocialComponentLayout, 1);
            pdpLinearLayout.addView(pdpSimilarComponentLayout, 2);
        }
    }

    /**
     * Logs the failure. For any error except one whose meta code is 418, it shows the message,
     * sends the screen view, stops the progress bar, shows retry, hides the like row and stops the
     * image pulse.
     */
    @Override
    public void onFailure(MyntraException e) {
        com.jalrafen.android.misc.E.logErrorEvent("pdp-fail", e);
        if (e.getMetaInfo() == null || e.getMetaInfo().getCode().intValue() != 418) {

            U.showInfiniteDurationAlertCroutonWithoutCloseButton(this, e.getMessage());
            sendEnhancedScreenView();
            mStyleNoteProgressBar.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
            mPDPSingleImageView.clearAnimation();
        }
    }


    /**
     * Adds a chosen size to the bag. While the shop-the-look dialog is visible, the choice belongs
     * to it instead. On success the option is marked added, the badge count updated, the button
     * flipped to go-to-bag and the product cache updated; the first branch also opens the bag.
     */
    @Override
    public void onPDPSizeSelected(final int skuId, final boolean shouldOpenCart, final String sizeValue, final String styleId) {
        if (mShopLookDialogFragment != null && mShopLookDialogFragment.isVisible()) {
            mShopLookDialogFragment.onSizeSelected(skuId, shouldOpenCart, sizeValue, styleId);
        } else {
            // The flag is set before the request and cleared by the flip's end or by the failure
            // callback.
            isBuyNowBtnFlipping = true;
            if (shouldOpenCart) {
                mCartHelper.addToCart(skuId, styleId, getDefaultReferer(), new ServiceCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult cartResult) {
                        try {
                            sendSuccessfulBuyEvent(styleId, skuId, sizeValue);
                            if (CollectionUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList())) {
                                // Marks the chosen option as added, so later size taps and stock
                                // checks show go-to-bag for it.
                                mProductDetail.getValidStyleOptions().getStyleOptionList().get(mSelectedSizePosition).isAddedToCart = true;
                            }
                            // Feeding the new total through cartHelperCallback animates the badge
                            // when isAddToBagAction is set.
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
                        com.jalrafen.android.misc.E.logErrorEvent("add-cart-fail", e);
                        U.showInfiniteDurationAlertCrouton(PDPActivity.this, e.getMessage());
                        isBuyNowBtnFlipping = false;
                    }
                });
            } else {
                mCartHelper.addToCart(skuId, styleId, getDefaultReferer(), new ServiceCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult cartResult) {
                        try {

                            sendSuccessfulBuyEvent(styleId, skuId, sizeValue);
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
                        com.jalrafen.android.misc.E.logErrorEvent("add-cart-fail", e);
                        U.showInfiniteDurationAlertCrouton(PDPActivity.this, e.getMessage());
                        isBuyNowBtnFlipping = false;
                    }
                });
            }
        }
    }


    /**
     * Handles a size tap from the inline picker or the half card. A size belonging to another
     * style loads that style. For the inline picker it flips the button between buy or advance
     * order and go-to-bag according to the size's added state, and may recheck serviceability. The
     * index is then stored and the picker refreshed.
     */
    @Override
    public void onSizeTap(int selectedPosition, boolean isDialogFragment) {

        if (selectedPosition != -1) {
            if (mProductDetail != null) {
                // An index outside the option list returns early without storing the selection.
                if (mProductDetail.getValidStyleOptions() == null || CollectionUtils.isEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList()) || selectedPosition >= mProductDetail.getValidStyleOptions().getStyleOptionList().size())
                    return;
                // When the option carries a different style id, the whole page switches to that
                // style through fetchRelatedPDP, and this tap stops here.
                if (StringUtils.isNotEmpty(mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).styleId) && !mStyleId.equalsIgnoreCase(mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).styleId)) {
                    fetchRelatedPDP(selectedPosition);
                    return;
                } else {
                    if (!isDialogFragment) {
                        // Leaving a size that is in the bag for one that is not returns the button
                        // to buy now, or to advance order for pre-orders.
                        if (mBuyNowBtnState == 1 && mSelectedSizePosition != selectedPosition && mProductDetail != null) {
                            //Check whether User has showed interest in current sizepoistion by clicking the add to cart button
                            if (!mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).isAddedToCart) {
                                if (mProductDetail != null && PdpUtils.isProductPreOrder(mProductDetail)) {
                                    flipButton(3);
                                } else {
                                    flipButton(0);
                                }
                            }
                        }
                        // Moving to a size that is already in the bag shows go-to-bag.
                        if ((mBuyNowBtnState == 0 || mBuyNowBtnState == 3) && mProductDetail != null && mProductDetail.getValidStyleOptions().getStyleOptionList().get(selectedPosition).isAddedToCart) {
                            flipButton(1);
                        }

                        // Serviceability is rechecked for the tapped size when size-based checks
                        // are enabled.
                        if (Configurator.getSharedInstance().enableSizeBasedServiceabilityCheck && mProductDetail != null) {
                            ServicabilityDTO servicabilityDTO = PdpUtils.getServicabilityDTO(mProductDetail, selectedPosition);
                            getPincodeServicabilityData(servicabilityDTO);
                        }
                    }
                }
            }
        }
        mSelectedSizePosition = selectedPosition;
        if (sizePickerFragment != null) {
            sizePickerFragment.refreshAdapter(mSelectedSizePosition);
        }

    }


    /**
     * Called by the shop-the-look dialog after it changes the bag; the count is stored and the
     * badge animated.
     */
    @Override
    public void updateCartCount(int count) {
        mCartItemsCount = count;
        addAnimationFeedbackOnCartIcon();
    }

    /**
     * Opens a recommended style as a new PDPActivity with its converted gist and referrer, then
     * scrolls this page to the top.
     */
    @Override
    public void fireIntent(RecommendedProductGist recommendedProductGist) {
        Intent intent = new Intent(this, PDPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PDP_STYLE_ID", recommendedProductGist.getStyleId());
        bundle.putString("Referer", getDefaultReferer());
        ProductGist productGist = PdpUtils.getProductGistFromRecommendationGist(recommendedProductGist);
        bundle.putSerializable("PDP_GIST", productGist);
        intent.putExtras(bundle);
        intent.putExtras(getReferrerInjectedBundle(null));
        startActivity(intent);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The parameter shadows the field. After logging, the size chart opens either in a web view at
     * the base URL plus the style id or in the native sizing screen, depending on config.
     */
    @Override
    public void onClickShowSizeChart(String mStyleId) {
        // This is the view size chart click
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label(mStyleId).screenName(screen.screenName).category("productDetails").action("viewSizingChart")
                .add("eventName", "sizingChart").add("eventCategory", "PDP")
                .add("eventType", "entity_event").add("actionOnEntity", "screen")
                .addScreen(screen)
                .type("pdp-sizing-chart")
                .build());
        if (!Configurator.getSharedInstance().enableNativeSizeChart) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.size_chart_pdp_title));
            intent.putExtra("URL", sizeChartUrl());
            intent.putExtra("Referer", getDefaultReferer());
            intent.putExtra("slideDownOnClose", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
        } else {
            Intent intent = new Intent(this, SizingChartActivity.class);
            intent.putExtra("STYLE_ID", mStyleId);
            startActivity(intent);
        }
    }

    /**
     * Opens the similar-sizes dialog with the options reported unavailable, and logs a broken-size
     * click.
     */
    @Override
    public void onClickSkuSimilar() {
        SkuSimilarDialogFragment
                skuSimilarDialogFragment = new SkuSimilarDialogFragment();
        Bundle bundle = new Bundle();

        List<StyleOption> unAvailableStyleOptionList = PdpUtils.getUnavailableStyleOptions(mProductDetail.getValidStyleOptions().getStyleOptionList());
        bundle.putSerializable("STYLEOPTION_LIST", (Serializable) unAvailableStyleOptionList);
        bundle.putString("style_id", mStyleId);
        bundle.putString("Referer", getDefaultReferer());
        bundle.putInt("hook-id", getHookId());

        if (mProductDetail != null && StringUtils.isNotEmpty(mProductDetail.getProductDisplayName())) {
            bundle.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        }

        skuSimilarDialogFragment.setArguments(bundle);
        skuSimilarDialogFragment.show(getSupportFragmentManager(), SkuSimilarDialogFragment.class.getName());
        sendBrokenSizeEvent();
    }

    /**
     * Collects prices and, when the detail exists, categories for analytics. The detail is
     * preferred, then the gist; missing values stay null.
     */
    private Map<String, Object> maScreenData() {
        String price = null;
        String discountPrice = null;
        String discount = null;
        if (mProductDetail != null) {
            price = String.valueOf(mProductDetail.getPrice());
            discountPrice = String.valueOf(mProductDetail.getDiscountedPrice());
            if (mProductDetail.getDiscountData() != null) {
                discount = String.valueOf(mProductDetail.getDiscountData().getDiscountAmount());
            }
        } else if (mProductGist != null) {
            price = String.valueOf(mProductGist.getPrice());
            discountPrice = String.valueOf(mProductGist.getDiscountedPrice());
            discount = String.valueOf(mProductGist.getDiscount());
        }
        Map<String, Object> screenData = new HashMap<>();
        screenData.put("price", price);
        screenData.put("discount", discount);
        screenData.put("discounted_price", discountPrice);

        if (mProductDetail != null) {
            screenData.put("article_type", mProductDetail.getArticleType().getTypeName());
            screenData.put("gender", mProductDetail.getGender());
            screenData.put("master_category", mProductDetail.getMasterCategory().getTypeName());
            screenData.put("sub_category", mProductDetail.getSubCategory().getTypeName());
        }
        return screenData;
    }

    /**
     * Logs the broken-size click. It replaces screen.dataSet, using the style id as both id and
     * name.
     */
    private void sendBrokenSizeEvent() {
        Map<String, Object> screenData = maScreenData();

        screen.dataSet = new SingleDataSet(mStyleId, mStyleId, "product", screenData);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "ProductRecos");
        maMap.put("eventName", "broken size button clicked");
        maMap.put("actionOnEntity", "screen");
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .screenName(screen.screenName)
                        .category("ProductRecos").action("Click")
                        .label("BrokenSizes|" + mStyleId)
                        .add(maMap)
                        .addScreen(screen)
                        .type("pdp-broken-size")
                        .build()
        );
    }


    /**
     * Sends the screen view and a content_view event. Content groups, custom dimensions 20–22
     * (videos, size-fit, 360) and category attributes come from the detail, and prices come from
     * the detail or the gist.
     */
    private void sendEnhancedScreenView() {
        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(mStyleId));
        MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
        mynacoProduct.id = String.valueOf(mStyleId);

        Map<String, String> contentGroup = new HashMap<>();
        Map<Integer, String> customDimensions = new HashMap<>();
        if (mProductDetail != null) {
            contentGroup.put("&cg2", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName());
            contentGroup.put("&cg3", mProductDetail.getBrandName());
            contentGroup.put("&cg4", mProductDetail.getArticleType().getTypeName());

            customDimensions.put(22, (mProductDetail.getStyle360Images() != null && mProductDetail.getStyle360Images().image360 != null) ? "true" : "false");
            customDimensions.put(21, (mProductDetail.getProductDescriptors().getSizeFitDesc() != null ? "true" : "false"));
            customDimensions.put(20, (CollectionUtils.isNotEmpty(mProductDetail.getStyleVideoAlbumList()) ? "true" : "false"));

            tuneEventItem.unitPrice = mProductDetail.getDiscountedPrice().doubleValue();
            tuneEventItem.revenue = mProductDetail.getDiscountedPrice().doubleValue();
            tuneEventItem.attribute1 = mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName();
            tuneEventItem.attribute5 = mProductDetail.getBrandName();

        } else if (mProductGist != null) {
            tuneEventItem.unitPrice = mProductGist.getDiscountedPrice().doubleValue();
            tuneEventItem.revenue = mProductGist.getDiscountedPrice().doubleValue();
        }

        // The screen is revalidated first so the name and referrer read below are current.
        revalidateScreen();
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, contentGroup, customDimensions, MynacoEcommerceBuilder.with().type("detail").addProduct("", mynacoProduct).build(), screen);
        TuneAnalyticsHelper.sendTuneEvent("content_view", tuneEventItem);

    }

    /**
     * Logs a follow or unfollow of a brand profile, labelled with the user's uidx.
     */
    private void sendEventAnalytics(String eventType, User user) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("profile").action(eventType)
                .add("eventName", eventType.equalsIgnoreCase("follow") ? "Follow" : "unFollow")
                .type(eventType).label(user.getUidx() + "|brand").screenName(screen.screenName).build());

    }

    /**
     * Logs a pdp-view event with categories, brand and discounted price from the detail, or the
     * brand and price from the gist.
     */
    private void sendPdpViewEvent(int styleID) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("styleId", styleID);
        dataMap.put("event-type", "product-event");
        if (mProductDetail != null) {
            dataMap.put("category-subcategory-article_type", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName());
            dataMap.put("brand", mProductDetail.getBrandName());
            dataMap.put("price-mrp", mProductDetail.getDiscountedPrice().doubleValue());
        } else if (mProductGist != null) {
            dataMap.put("brand", mProductGist.getBrandsFilterFacet());
            dataMap.put("price-mrp", mProductGist.getDiscountedPrice().doubleValue());

        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(dataMap).type("pdp-view").build());
    }


    /**
     * Logs a successful add-to-cart to analytics, with categories, price and sku, and to the Tune
     * event stream with quantity 1. The sku is also added to the screen's dataset.
     */
    private void sendSuccessfulBuyEvent(String styleId, int skuId, String sizeValue) {
        Map<String, Object> dataMap = new HashMap<>();
        Long value = null;
        TuneEventItem tuneEventItem = new TuneEventItem(styleId);


        screen.addDataSetEntityAttribute("sku-id", String.valueOf(skuId));

        if (mProductDetail != null) {
            value = mProductDetail.getDiscountedPrice().longValue();
            dataMap.put("gender", mProductDetail.getGender());
            dataMap.put("masterCategory", mProductDetail.getMasterCategory().getTypeName());
            dataMap.put("subCategory", mProductDetail.getSubCategory().getTypeName());
            dataMap.put("articleType", mProductDetail.getArticleType().getTypeName());
            dataMap.put("price", mProductDetail.getDiscountedPrice());
            dataMap.put("price-mrp", mProductDetail.getDiscountedPrice().doubleValue());
            dataMap.put("category-subcategory-article_type", mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName());
            dataMap.put("brand", mProductDetail.getBrandName());

            tuneEventItem.revenue = value;
            tuneEventItem.attribute1 = mProductDetail.getMasterCategory().getTypeName() + "/" + mProductDetail.getGender() + "/" + mProductDetail.getSubCategory().getTypeName() + "/" + mProductDetail.getArticleType().getTypeName();
            tuneEventItem.attribute5 = mProductDetail.getBrandName();


        } else if (mProductGist != null) {
            value = mProductGist.getDiscountedPrice().longValue();
            dataMap.put("price", mProductGist.getPrice());
            dataMap.put("price-mrp", mProductGist.getDiscountedPrice().doubleValue());
            tuneEventItem.revenue = value;
        }

        dataMap.put("eventName", "addToCart");
        dataMap.put("eventType", "entity_event");
        dataMap.put("eventCategory", "PDP");
        dataMap.put("actionOnEntity", "screen");
        dataMap.put("event-type", "product-event");
        dataMap.put("styleId", styleId);

        MynacoProduct product = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
        product.id = String.valueOf(styleId);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(dataMap)
                .category("shopping").action("addToCart").label(styleId + "|" + skuId + "|" + sizeValue).value(value)
                .addScreen(screen).type("ecommerce-pdp-add-to-cart").screenName(screen.screenName)
                .addEcommerce(MynacoEcommerceBuilder.with().type("add").addProduct("Cart", product).build())
                .build());

        List<TuneEventItem> list = new ArrayList<>();
        tuneEventItem.quantity = 1;
        list.add(tuneEventItem);
        TuneAnalyticsHelper.sendTuneEvent(new TuneEvent("add_to_cart").withEventItems(list));
    }

    /**
     * Opens a user's profile, passing the User object and a referrer, and logs the visit.
     */
    @Override
    public void onRowClicked(User user, int index) {
        // Push user to Profile, passing the user object along

        Referrer referrer = getScreenPopulatedReferrer();
        Bundle referrerBundle = new Bundle();
        referrerBundle.putSerializable("_referrer_", referrer);

        Intent intent = MyntraResourceMatcher.intentForURL("/user/" + user.getUidx(), this, referrerBundle);

        Bundle bundle = new Bundle();
        bundle.putSerializable("user-obj", user);
        intent.putExtra("Referer", getDefaultReferer());
        intent.putExtras(bundle);
        startActivity(intent);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName).label(user.getUidx() + "|brand").category("Social").action("Profile-Visit-Click").add("eventName", "ProfileVisitClick").type("profile-visit-click").build());

    }

    /**
     * Marks the social card expanded in history, then loads who liked the product once per
     * product. Users with likes get the liked-by fragment; otherwise the card hides when it has no
     * static content. The switcher then moves to its loaded child and the style note is filled.
     */
    public void showUserLikesOnPdp() {
        pdpDataHistory.updateSocialExpand(mStyleId);
        if (Configurator.getSharedInstance().enableLikedByOnPDP && !StringUtils.isEmpty(mProductDetail.getProductDisplayName())) {
            // An existing liked-by fragment means the likes were already loaded for this product.
            if (mUserLikedFragment == null) {
                mPDPHelper.getUserLikesForProduct(mProductDetail.getId().toString(), null, new ServiceCallback<UserList>() {
                    @Override
                    public void onSuccess(UserList userList) {
                        if (!isFinishing()) {
                            // Requires the users list and positive count and total count; anything
                            // less counts as no likes.
                            if (userList != null && userList.getUsers() != null && userList.getCount() != null && userList.getCount().intValue() > 0 && userList.getTotalCount() != null && userList.getTotalCount().intValue() > 0) {
                                showUserLikeFragment(userList);
                            } else if (isStaticSocialDataEmpty()) {
                                pdpSocialComponentLayout.setVisibility(View.GONE);
                            }
                            socialComponentViewSwitcher.setDisplayedChild(1);
                            setStyleNote();
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        if (!isFinishing()) {
                            if (isStaticSocialDataEmpty()) {
                                pdpSocialComponentLayout.setVisibility(View.GONE);
                            }
                            socialComponentViewSwitcher.setDisplayedChild(1);
                            setStyleNote();
                        }
                    }
                });
            }
        } else {
            socialComponentViewSwitcher.setDisplayedChild(1);
            setStyleNote();
        }

    }

    /**
     * Shows the liked-by container, updates the like count from the total, and replaces the
     * fragment in that container.
     */
    private void showUserLikeFragment(UserList userList) {
        userLikesContainer.setVisibility(View.VISIBLE);
        if (userList.getCount().intValue() > 0) {
            setLikeCount(userList.getTotalCount().intValue());
        }
        if (!isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userlikedlist", userList);
            bundle.putString("style-id", mStyleId);
            bundle.putBoolean("IS_PDP", true);
            mUserLikedFragment = new UserLikedFragment();
            mUserLikedFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.thumbnail_holder_pdp_user_like, mUserLikedFragment, UserLikedFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Like taps are ignored while the slot timer is showing. Guests are parked under PDP_LIKE and
     * sent to log in, and unnamed users are asked for a name.
     */
    public void onClickLikePDP(View view) {
        if (!isTimerShowing || slotTimer == null) {
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                mLoginPrompt = LoginPrompt.PDP_LIKE;
                showLoginHalfCard("loginToLike");
            } else {
                if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                    showAddNameDialog();
                } else {
                    doPDPLikeWork();
                }
            }
        }
    }

    /**
     * Toggles the like with an optimistic update: image, count and liked-by list change first,
     * then the server call runs. Example: 5 likes and liked becomes 4; not liked becomes 6. Only
     * success logs an event.
     */
    private void doPDPLikeWork() {

        if (mLikeHelper.isProductLiked(mStyleId)) {
            setGreyTint(likeImage);
            setLikeCount((mPdpLikeCount > 0) ? mPdpLikeCount - 1 : mPdpLikeCount);

            setPDPLikesText(mPdpLikeCount);

            removeUserFromPDPLikes(UserProfileManager.getInstance().getUser());

            mLikeHelper.unlikeProduct(mStyleId, getDefaultReferer(), new ServiceCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .add("eventName", "pdpUnlike")
                            .type("pdp-unlike")
                            .category("social")
                            .action("unlike-style")
                            .label(mStyleId)
                            .add("eventName","pdpUnlike")
                            .screenName(screen.screenName)
                            .build());
                }

                @Override
                public void onFailure(MyntraException e) {
                }
            });
        } else {
            setLikeImageColor(likeImage);
            setLikeCount((mPdpLikeCount >= 0) ? mPdpLikeCount + 1 : mPdpLikeCount);

            addUserToPDPLikes(UserProfileManager.getInstance().getUser());

            setPDPLikesText(mPdpLikeCount);

            mLikeHelper.likeProduct(mStyleId, getDefaultReferer(), new ServiceCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName)
                            .category("social")
                            .action("like-style")
                            .label(mStyleId)
                            .add("eventName", "pdpLike")
                            .add("eventCategory", "PDP")
                            .add("eventType", "entity_event")
                            .add("actionOnEntity", "screen")
                            .addScreen(screen)
                            .type("pdp-like")
                            .build());
                }

                @Override
                public void onFailure(MyntraException e) {

                }
            });
        }
    }

    /**
     * For logged-in users with likes enabled, loads the like summary and then tints the heart from
     * it.
     */
    public void fetchLikeSummary() {
        if (Configurator.getSharedInstance().enablePDPOptionLike && !UserProfileManager.getInstance().isGuest()) {
            mLikeHelper.fetchLikeSummary(new ServiceCallback<LikeSummary>() {
                @Override
                public void onSuccess(LikeSummary likeSummary) {
                    isLiked();
                    mLikeLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(MyntraException e) {

                }
            });
        }
    }

    /**
     * Loads the like count unless the timer is to be shown. The last entry of the returned list
     * supplies the count.
     */
    public void fetchLikeCount() {
        if (Configurator.getSharedInstance().enablePDPOptionLike && !AdmissionControl.shouldShowTimer()) {
            mLikeHelper.fetchLikeCount(mStyleId, getDefaultReferer(), new ServiceCallback<LikeCount>() {
                @Override
                public void onSuccess(LikeCount result) {
                    if (result != null && result.getLikeCountObjects() != null && result.getLikeCountObjects().size() > 0) {
                        int likecount = result.getLikeCountObjects().get(result.getLikeCountObjects().size() - 1).getLikeCount();
                        setLikeCount(likecount);
                        mLikeLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(MyntraException e) {
                }
            });
        }
    }


    /**
     * Shows the slot countdown in the like row when the timer on likes is enabled. Width is fixed
     * from the padded buy-now text so the row does not jump. A new timer is created only when none
     * exists.
     */
    private void configureSlotTimer() {
        final boolean showTimerOnLikes = Configurator.getSharedInstance().admissionControl.enableTimerOnPDPLikes;

        if (AdmissionControl.shouldShowTimer() && showTimerOnLikes) {
            mLikeLayout.setVisibility(View.VISIBLE);
            likeImage.setVisibility(View.GONE);
            mLikeTimer.setVisibility(View.VISIBLE);
        }
        if (slotTimer == null) {
            String timerTitle = Configurator.getSharedInstance().admissionControl.timerTitle;
            final String timerEndTitle = Configurator.getSharedInstance().admissionControl.timerEndTitle;
            if (showTimerOnLikes) {
                Paint textPaint = mLikeTimer.getPaint();
                String text = "  " + getResources().getString(R.string.buy_now) + "  ";
                int width = (int) textPaint.measureText(text, 0, text.length());
                mLikeTimer.getLayoutParams().width = width;
                mLikeCount.setText(timerTitle);
            }
            // Ticks once per second from the remaining slot time. Example: 3,725,000 ms remaining
            // shows " 01:02:05".
            slotTimer = new CountDownTimer(AdmissionControl.timeRemainingInSlot(), TimeUnit.SECONDS.toMillis(1)) {
                public void onTick(long millisUntilFinished) {
                    if(showTimerOnLikes)
                          mLikeTimer.setText(DateFormatUtils.formatUTC(millisUntilFinished, " HH:mm:ss"));
                }

                // At the end, the row shows the end title and buy-now text and the admission buy
                // rules are reapplied.
                public void onFinish() {
                    if(showTimerOnLikes) {
                        mLikeCount.setText(timerEndTitle);
                        mLikeTimer.setText(" "+getString(R.string.buy_now_capitals));
                        handleDisableBuyNow();
                    }
                }
            }.start();
        }
    }

    /**
     * Writes the like count unless the timer owns the row. Positive counts use the plural resource
     * with a formatted number, and zero or less shows the default text.
     */
    public void setLikeCount(Integer count) {

        if (!Configurator.getSharedInstance().admissionControl.enableTimerOnPDPLikes || !AdmissionControl.shouldShowTimer() || slotTimer==null) {
            if (count > 0) {
                mLikeCount.setText(getResources().getQuantityString(R.plurals.pdp_likes, count, U.formatLargeNumbers(count)));
            } else {
                mLikeCount.setText(getResources().getString(R.string.pdp_like_default));
            }
            mPdpLikeCount = count;
        }

    }

    /**
     * Tints the heart from the local liked state unless the timer owns the row.
     */
    public void isLiked() {
        if (!AdmissionControl.shouldShowTimer() || slotTimer == null) {
            if (mLikeHelper.isProductLiked(mStyleId)) {
                setLikeImageColor(likeImage);
            } else {
                setGreyTint(likeImage);
            }
        }
    }

    private void setLikeImageColor(ImageView likeImage) {
        likeImage.setImageResource(R.drawable.nav_like_grey);
    }

    private void setGreyTint(ImageView likeImage) {
        likeImage.setImageResource(R.drawable.nav_like_white);
    }

    /**
     * Updates the liked-by fragment's count only when social sharing and liked-by are both enabled
     * and the fragment exists.
     */
    private void setPDPLikesText(int likeCount) {
        if (mProductDetail != null
                && mProductDetail.getArticleType() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() && Configurator.getSharedInstance().enableLikedByOnPDP
                && mUserLikedFragment != null)
            mUserLikedFragment.setPdpLikesText(likeCount);
    }

    /**
     * Adds the user to the liked-by list under the same conditions as setPDPLikesText.
     */
    private void addUserToPDPLikes(User user) {
        if (mProductDetail != null && mProductDetail.getArticleType() != null && mProductDetail.getArticleType().getSocialSharingEnabled() != null
                && mProductDetail.getArticleType().getSocialSharingEnabled() && Configurator.getSharedInstance().enableLikedByOnPDP && mUserLikedFragment != null)
            mUserLikedFragment.addUserToPdpLikes(user, String.valueOf(mStyleId));
    }

    private void removeUserFromPDPLikes(User user) {
        if (mUserLikedFragment != null)
            mUserLikedFragment.removeUserFromPdpLikes(user);
    }

    /**
     * Fetches the brand's profile and passes it to the brand fragment, if the fragment exists and
     * the screen is not finishing. Products without a user uidx are skipped.
     */
    private void loadBrandProfile() {
        if (mProductDetail.getUser() == null || StringUtils.isEmpty(mProductDetail.getUser().getUidx())) {
            return;
        }
        final String uidx = mProductDetail.getUser().getUidx();
        mUserProfileHelper.fetchBrandProfile(uidx, new ServiceCallback<User>() {
            @Override
            public void onSuccess(User usr) {
                if (mProductDetail != null && usr != null && mBrandProfileFragment != null && !isFinishing()) {
                    List<User> currentUser = new ArrayList<>();
                    currentUser.add(usr);
                    mBrandProfileFragment.notifyAdapter(currentUser);
                }
            }

            @Override
            public void onFailure(MyntraException e) {

            }
        });
    }

    /**
     * Guests are parked under LOGIN_HC_TYPE_FOLLOW_BRAND and the tapped row is redrawn; logged-in
     * users follow directly.
     */
    private void followBrand(final User user, final int position) {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND;
            showLoginHalfCard("loginToFollowBrand");
            mBrandProfileFragment.notifyItem(position);
        } else {
            doFollowUserWork(user, position);
        }
    }

    private void unFollowBrand(final User user, final int position) {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.LOGIN_HC_TYPE_FOLLOW_BRAND;
            showLoginHalfCard("loginToFollowBrand");
        } else {
            doUnFollowUserWork(user, position);
        }
    }

    /**
     * Follows a brand unless it is the logged-in user. An unnamed user gets the row redrawn and a
     * name prompt. The fragment is told about success or failure.
     */
    public void doFollowUserWork(final User user, final int position) {
        if (user != null && user.getUidx() != null && !mBrandProfileFragment.getLoggedInUserUidx().equalsIgnoreCase(user.getUidx())) {
            if (UserProfileUtils.isLoggedInAndNameEmpty()) { //logged in but invalid/empty name
                mBrandProfileFragment.notifyItem(position);
                showAddNameDialog();
            } else {
                mUserProfileHelper.followUser(user.getUidx(), new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!isFinishing() && mBrandProfileFragment != null)
                            mBrandProfileFragment.userFollowed(position);
                        sendEventAnalytics("follow", user);
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        if (!isFinishing() && mBrandProfileFragment != null)
                            mBrandProfileFragment.userFollowUnFollowFailed(position);
                        U.showAlertCrouton(PDPActivity.this, e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Unfollows the user and tells the fragment about success or failure; a null user or uidx does
     * nothing.
     */
    public void doUnFollowUserWork(final User user, final int position) {
        if (user != null && user.getUidx() != null) {
            mUserProfileHelper.unFollowUser(user.getUidx(), new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (!isFinishing() && mBrandProfileFragment != null)
                        mBrandProfileFragment.userUnFollowed(position);
                    sendEventAnalytics("unfollow", user);
                }

                @Override
                public void onFailure(MyntraException e) {
                    if (!isFinishing() && mBrandProfileFragment != null)
                        mBrandProfileFragment.userFollowUnFollowFailed(position);
                    U.showAlertCrouton(PDPActivity.this, e.getMessage());
                }
            });
        }
    }

    @Override
    public void onButtonClicked(User user, int position, boolean follow) {
        if (follow)
            followBrand(user, position);
        else
            unFollowBrand(user, position);
    }

    @Override
    public void onSuggestionClicked() {

    }

    /**
     * When brand profiles are enabled, adds the brand fragment once per product if the product has
     * a user. The profile then loads, except right after a follow login or on a bad connection.
     */
    private void showBrandProfileFragment() {
        if (Configurator.getSharedInstance().enableBrandProfileOnPDP) {
            if (mBrandProfileFragment == null) {
                if (mProductDetail.getUser() != null && StringUtils.isNotEmpty(mProductDetail.getUser().getUidx())) {
                    List<User> consumerProfiles = new ArrayList<>();
                    consumerProfiles.add(mProductDetail.getUser());
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("profile", (Serializable) consumerProfiles);
                    arguments.putBoolean("isBrandProfile", true);
                    if (!isFinishing()) {
                        mBrandProfileFragment = new BrandProfileFragment();
                        mBrandProfileFragment.setArguments(arguments);
                        FragmentManager fragmentmanager = getSupportFragmentManager();
                        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
                        fragmenttransaction.add(R.id.layout_pdp_channel_profile, mBrandProfileFragment, BrandProfileFragment.class.getName());
                        fragmenttransaction.commitAllowingStateLoss();
                    }
                }
            }
            if (!isPostLogin) {
                if (!U.isConnectivityBad())
                    loadBrandProfile();
            }
            isPostLogin = false;
        }
    }

    // Similar product listener
    @Override
    public void onSimilarProductStyleSelected(View imageView, int position, RecommendedProductGist recommendedProductGist) {
        loadSelectedStyle(imageView, position, recommendedProductGist);
    }

    /**
     * Marks the explore card expanded in history. With recommendations disabled it only reveals
     * the card. A product without a name shows the fragment without fetching; otherwise
     * recommendations are fetched once and shown, and a load event is sent.
     */
    private void loadRecommendations() {
        pdpDataHistory.updateXploreExpand(mStyleId);
        if (!Configurator.getSharedInstance().enableRecommendationsOnPDP) {
            similarProductViewSwitcher.setDisplayedChild(1);
        } else {
            if (!StringUtils.isNotEmpty(mProductDetail.getProductDisplayName())) {
                showSimilarProductFragment();
                return;
            }
            if (mSimilarCrossSellProductGist == null) {
                mPDPHelper.getRecommendationsForUser(mProductDetail.getProductDisplayName(), String.valueOf(mProductDetail.getId()),
                        getDefaultReferer(), new ServiceCallback<SimilarCrossSellProductGist>() {
                            @Override
                            public void onSuccess(SimilarCrossSellProductGist similarCrossSellProductGist) {
                                mSimilarCrossSellProductGist = similarCrossSellProductGist;
                                showSimilarProductFragment();
                                //Similar product event
                                if (mSimilarCrossSellProductGist != null)
                                    sendSimilarProductEvent();
                            }

                            @Override
                            public void onFailure(MyntraException e) {
                                showSimilarProductFragment();
                            }
                        });
            }
        }
    }

    /**
     * The impression event is built on a background scheduler, and any exception is only logged.
     */
    private void sendSimilarProductEvent() {
        MYNSchedulars.getBgSchedular().post(new Runnable() {
            @Override
            public void run() {
                try {
                    sendSimilarProductImpression();
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Please do not call this method directly, please call it using sendSimilarProductEvent
     */
    private void sendSimilarProductImpression() {
        // Replaces screen.dataSet with this product before attaching the impression list.
        screen.dataSet = new SingleDataSet(String.valueOf(mStyleId),mProductDetail.getProductDisplayName(),"product",null);
        List<MynacoProduct> impressions = new ArrayList<MynacoProduct>();
        List<Entity> pdpProducts = new ArrayList<Entity>();
        if (CollectionUtils.isNotEmpty(mSimilarCrossSellProductGist.data)) {
            impressions = PdpUtils.toRecommendedImpressions(mSimilarCrossSellProductGist.data);
            pdpProducts = PdpUtils.toRecommendedEntities(mSimilarCrossSellProductGist.data);
        }
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("eventType", "widget_load");
        event.put("eventName", "Similar products loaded");

        AnalyticsHelper.sendEvent(
                MynacoEventBuilder.with()
                        .screenName(screen.screenName)
                        .addScreen(screen)
                        .category("ProductRecos")
                        .action("Load")
                        .label("Similar|" + mStyleId)
                        .type("ecommerce-srp-similar-prods-load")
                        .addWidget(new Widget("list", "similar_products_list_on_PDP", null))
                        .addWidgetItems(
                                MynacoWidgetBuilder.with()
                                        .type("product_detail")
                                        .name("product_detail")
                                        .addData(pdpProducts)
                                        .build()
                        )
                        .add(event)
                        .addEcommerce(
                                MynacoEcommerceBuilder.with()
                                        .addImpressions("Similar-Products-PDP", impressions)
                                        .build()
                        )
                        .build());
    }

    /**
     * Adds the similar-products fragment once per product with the fetched recommendations and
     * display categories, then shows the loaded card.
     */
    private void showSimilarProductFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("hook-id", getHookId());
        arguments.putString("PDP_STYLE_ID", mStyleId);
        if (mProductDetail != null)
            arguments.putString("PRODUCT_NAME", mProductDetail.getProductDisplayName());
        if (mSimilarCrossSellProductGist != null && CollectionUtils.isNotEmpty(mSimilarCrossSellProductGist.data)) {
            arguments.putSerializable("recommendedProductGists", mSimilarCrossSellProductGist.data);
            if (mProductDetail != null && mProductDetail.getDisplayCategories() != null) {
                arguments.putSerializable("displayCategoriy", mProductDetail.getDisplayCategories());
            }
        }
        if (mSimilarProductFragment == null) {
            if (!isFinishing()) {
                mSimilarProductFragment = new SimilarProductFragment();
                mSimilarProductFragment.setArguments(arguments);
                FragmentManager fragmentmanager = getSupportFragmentManager();
                FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
                fragmenttransaction.add(R.id.layout_similar_products, mSimilarProductFragment, SimilarProductFragment.class.getName());
                fragmenttransaction.commitAllowingStateLoss();
            }
        }
        similarProductViewSwitcher.setDisplayedChild(1);
    }

    /**
     * Returns both cards to their collapsed children and hides their spinners.
     */
    private void resetLowNetworkViews() {
        similarProductViewSwitcher.setDisplayedChild(0);
        socialComponentViewSwitcher.setDisplayedChild(0);
        similarProductsProgressBar.setVisibility(View.GONE);
        socialComponentProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the like row, greys the heart and zeroes the count. The count text is cleared only
     * when no timer owns it.
     */
    private void resetLikeCount() {
        mLikeLayout.setVisibility(View.GONE);
        setGreyTint(likeImage);
        if (slotTimer == null)
            mLikeCount.setText("");
        mPdpLikeCount = 0;
    }
    /**
     * Rebuilds the color variants by merging the product's colors with the product itself. A
     * non-empty result swaps the similar icon's background.
     */
    private void handleColorVariant() {
        colorProductsList.clear();
        colorProductsList.addAll(PdpUtils.mergeVariantDefaults(mProductDetail.getColors(), PdpUtils.convertProductDetailToProductGist(mProductDetail)));
        if (colorProductsList.size() > 0 ) {
            ivSimilarPdt.setBackground(ContextCompat.getDrawable(this,R.drawable.pdp_border_tick));
        }
    }

    /**
     * First tap on the similar heading shows a spinner, hides the plus and loads recommendations;
     * later taps do nothing until resetData clears the flag.
     */
    @OnClick(R.id.tv_similar)
    public void onSimilarShowItemsClick() {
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

    /**
     * First tap on the social heading loads likes, the like count and the summary, and logs the
     * expand; later taps do nothing until resetData clears the flag.
     */
    @OnClick(R.id.tv_pdp_social)
    public void onSocialComponentShowClick() {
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
     * The social card is enabled when liked-by is on or it has static content.
     */
    private boolean isSocialCardEnabled() {
        return Configurator.getSharedInstance().enableLikedByOnPDP || !isStaticSocialDataEmpty();
    }

    private boolean hasStyleNote() {
        return mProductDetail.getProductDescriptors().getStyleNote() != null
            && StringUtils.isNotEmpty(
            mProductDetail.getProductDescriptors().getStyleNote().getValue());
    }

    /**
     * True only while no complete-the-look fragment exists, so the look card is added once per
     * product.
     */
    private boolean hasWhatModelIsWearing() {
        return CollectionUtils.isNotEmpty(mProductDetail.getAssociatedImageProducts())
            && Configurator.getSharedInstance().enableWhatModelIsWearingOnPDP
            && mCompleteTheLookFragment == null
            && mProductDetail.getCompletethelook() != null
            && CollectionUtils.isNotEmpty(mProductDetail.getCompletethelook().lookGoodAlbum);
    }

    /**
     * Static social content means the style forum, a style note or a look card.
     */
    private boolean isStaticSocialDataEmpty() {
        return !Configurator.getSharedInstance().enableStyleForumOnPDP
            && !hasStyleNote()
            && !hasWhatModelIsWearing();
    }

    /**
     * Opens the style forum dialog with the gist, or a gist converted from the detail.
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
     * Loads the style of a related size behind a non-cancelable loader. On success it logs the
     * switch, clears the page, selects the matching sku and runs onSuccess with the new detail. An
     * empty result goes to this callback's own onFailure, which resets the size selection.
     */
    private void fetchRelatedPDP(final int selectedPosition) {
        final LoaderDialogFragment dialogFragment = new LoaderDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), LoaderDialogFragment.class.getSimpleName());
        final String styleId =
            mProductDetail.getValidStyleOptions()
                .getStyleOptionList()
                .get(selectedPosition).styleId;
        final int skuId = mProductDetail.getValidStyleOptions()
            .getStyleOptionList()
            .get(selectedPosition).skuId.intValue();
        // fetching data for related products
        mPDPHelper.findByStyleId(styleId, getDefaultReferer(), new ServiceCallback<ProductDetail>() {
            @Override
            public void onSuccess(ProductDetail result) {
                if (result != null
                    && result.getValidStyleOptions() != null
                    && !CollectionUtils.isEmpty(
                    result.getValidStyleOptions().getStyleOptionList())) {
                    // The size-switch event is sent before resetData, because resetData nulls
                    // mProductDetail.
                    pdpDataHistory.updateHasRelatedStyleIds(mStyleId);
                    sendSizeSwitchEvent(mProductDetail.getValidStyleOptions()
                        .getStyleOptionList()
                        .get(selectedPosition));
                    // resetData must run before updateData, since it clears mStyleId and the
                    // selected position that updateData sets.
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
     * A loader restored with the activity has no request left to dismiss it, so it is dismissed
     * here.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dismissLoaderDialog();
    }

    /**
     * Logs a size switch with prices from the option and categories from the current detail. It
     * replaces screen.dataSet.
     */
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
     * Dismisses the loader dialog if it is showing, allowing state loss; errors are ignored.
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
     * Clears the size selection in both pickers and shows the message, inside the half card when
     * it is open.
     */
    private void resetSizeSelection(String message) {
        mSelectedSizePosition = -1;
        if (sizePickerFragment != null) {
            sizePickerFragment.refreshAdapter(mSelectedSizePosition);
        }
        SizePickerHalfCardDialogFragment sizePickerHalfCardDialogFragment =
            (SizePickerHalfCardDialogFragment) getSupportFragmentManager().findFragmentByTag(
                SizePickerHalfCardDialogFragment.class.getName());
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
     * Applies a related style's data: the style id, wishlist state, the selected position found by
     * sku, the half-card refresh and the likes. An out-of-stock style closes an open half card and
     * returns early.
     */
    private void updateData(StyleOptions styleOptions, int skuId, String styleId) {
        mStyleId = styleId;

        setWishListButtonState(mStyleId);
        SizePickerHalfCardDialogFragment sizePickerHalfCardDialogFragment =
            (SizePickerHalfCardDialogFragment) getSupportFragmentManager().findFragmentByTag(
                SizePickerHalfCardDialogFragment.class.getName());
        if (styleOptions.isOutOfStock()) {
            if (sizePickerHalfCardDialogFragment != null) {
                if (sizePickerHalfCardDialogFragment.getDialog().isShowing()) {
                    sizePickerHalfCardDialogFragment.dismiss();
                    return;
                }
            }
        }
        List<StyleOption> styleOptionList = styleOptions.getStyleOptionList();
        // Example: sku 501 at index 2 of the options sets the selection to 2.
        for (int i = 0, size = styleOptionList.size(); i < size; i++) {
            final StyleOption styleOption = styleOptionList.get(i);
            if (styleOption.skuId.intValue() == skuId) {
                mSelectedSizePosition = i;
                break;
            }
        }

        if (sizePickerHalfCardDialogFragment != null
            && sizePickerHalfCardDialogFragment.getDialog().isShowing()) {
            sizePickerHalfCardDialogFragment.refreshAdapter(mSelectedSizePosition,
                styleOptionList);
        }

        if (!U.isConnectivityBad()) {
            fetchLikeCount();
            fetchLikeSummary();
        }
    }

    /**
     * Clears every product-specific field, fragment and view, so the next load starts clean.
     * Fragment removals are committed and then executed at once, so new fragments cannot collide
     * with old ones in the same containers.
     */
    private void resetData() {
        pdpCoreCard = null;
        pdpSocialCard = null;
        pdpXploreCard = null;
        mSelectedSizePosition = -1;
        mStyleId = null;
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
        if (getSupportFragmentManager().findFragmentById(R.id.center_layout) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.center_layout))
                .commit();
            sizePickerFragment = null;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.layout_similar_products)
            != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.layout_similar_products))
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
        if (getSupportFragmentManager().findFragmentById(R.id.thumbnail_holder_pdp_user_like) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(
                    getSupportFragmentManager().findFragmentById(R.id.thumbnail_holder_pdp_user_like))
                .commit();
            mUserLikedFragment = null;
        }
        if (getSupportFragmentManager().findFragmentById(
            R.id.layout_pdp_channel_profile) != null) {
            getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(
                    R.id.layout_pdp_channel_profile))
                .commit();
            mBrandProfileFragment = null;
        }
        // Runs the queued removals now rather than later, before new fragments are added for the
        // next product.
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
        isShowSocialComponentClicked = false;
        isShowSimilarComponentClicked = false;
    }

    /**
     * Stores a mini gist of the product in the shared cache after a bag add, from the detail or
     * else the gist.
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
}
