/*
 * Shows one product collection: it fetches the collection's detail one page at a time, builds a
 * header with the cover image, title, author, like count and item count, and lays the products out
 * in a two-column RecyclerView grid. The viewer can like the collection, remove items, move
 * wishlist items to the bag, open quick view or similar products, share it, or edit it. onCreate
 * reads the intent extras and starts the first fetch. The activity is its own ServiceCallback, so
 * onSuccess either builds the header and adapter from the first page or appends a later page while
 * isFetchingMore is set. Two scroll listeners share mHeaderScrolled: one loads the next page near
 * the end of the list, and the other drives the header parallax and the toolbar fade.
 */
package com.jalrafen.android.lists.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.SearchInitiatorActivity;
import com.jalrafen.android.activities.SizingChartActivity;
import com.jalrafen.android.activities.UserListActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.FragmentOnDismissEventListener;
import com.jalrafen.android.fragments.QuickViewDialogFragment;
import com.jalrafen.android.fragments.SelectedProductActionListener;
import com.jalrafen.android.fragments.SimilarProductsDialogFragment;
import com.jalrafen.android.fragments.SizePickerListener;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.lists.adapters.CollectionDetailAdapter;
import com.jalrafen.android.lists.fragments.PurchasedProductsDialogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.E;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ListService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.nineoldandroids.view.ViewHelper;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Plays three roles: callback for its own collection-detail requests, size-picker listener for the
 * quick view dialog, and product action listener handed to the adapter. productGistInAction is the
 * single product that all of those callbacks and the adapter click listeners act on.
 */
public class CollectionDetailActivity extends L3AbstractActivity implements SelectedProductActionListener,
        SizePickerListener, ServiceCallback<CollectionDetail> {
    /**
     * Page size passed as the limit of every fetchCollectionDetail request.
     */
    public static final int PRODUCTS_FETCH_LIMIT = 20;
    /**
     * Flag for removeItemFromList: true calls the server removal first and updates the grid only
     * when that succeeds.
     */
    private static final boolean REMOVE_ITEM_ON_TAP_REMOVE = true;
    /**
     * Flag for removeItemFromList: false only updates the grid and counters. The move-to-bag
     * success path passes it after moveItemToBag has already answered.
     */
    private static final boolean REMOVE_ITEM_ON_MOVE_TO_BAG = false;
    private static String LIKE = "like";
    private static String UNLIKE = "unlike";
    private static String OBJECT = "Object";
    /**
     * Joined with the list id and a colon to form the like target, e.g. list "abc" gives "5:abc".
     */
    private static int APP_ID = 5;
    /**
     * String form of the same prefix, used for the view ping sent in onSuccess.
     */
    private static final String COLLECTION_APP_ID = "5";
    /**
     * Number of the owner's other collections requested when paging reaches the end of someone
     * else's collection.
     */
    private static final int MORE_COLLECTIONS_COUNT = 10;
    /**
     * removeSelectedCollection drops suggested collections whose styleCount is below this value.
     */
    private static final int MINIMUM_INDIVIDUAL_COLLECTION_COUNT = 5;
    /**
     * The paging listener fetches more once fewer than this many adapter positions remain from the
     * first fully visible item to the end.
     */
    private static final int PRODUCTS_FETCH_THRESHOLD = 20;

    @Inject
    CartHelper mCartHelper;

    /**
     * Switches between the loader (quote) view and the content; showListLoader and hideProgress
     * pick the direction by checking the type of the next child.
     */
    @BindView(R.id.listViewSwitcher)
    ViewSwitcher listViewSwitcher;
    @BindView(R.id.list_rv)
    RecyclerView listRV;
    @BindView(R.id.empty_list_view)
    LinearLayout mEmptyListView;
    @BindView(R.id.no_collection_others)
    MyntraTextView mEmptyListViewOthers;
    @BindView(R.id.list_not_found_view)
    LinearLayout mListNotFoundView;
    @BindView(R.id.list_not_found_icon)
    ImageView mListNotFoundIcon;
    @BindView(R.id.list_btn_no_products)
    LinearLayout mListNoProductsBtn;
    /**
     * Popup offering purchased items on own lists; a touch down on it opens the purchased-items
     * dialog.
     */
    @BindView(R.id.purchased_popup)
    LinearLayout mPurchasedPopup;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    /**
     * The header views below are looked up inside headerView by initializeHeader and setHeader, so
     * they stay null until the first page arrives.
     */
    TagView mUserBadge;
    MyntraTextView timerText, timerTitle;
    LinearLayout mListTimerView;
    /**
     * Tint applied to the not-found icon when the first load fails.
     */
    PorterDuffColorFilter colorFilterPurple;

    /**
     * Created only when the first page is loaded in onSuccess and null before that, which is why
     * most callers check it.
     */
    private CollectionDetailAdapter adapter;
    private UserProfileHelper userProfileHelper;
    private ListHelper mListHelper;
    private ListService mListService;
    private CallOutPopUp accessCallout;

    private String publicProfileId;
    private GridLayoutManager mLayoutManager;
    private boolean isPrivateProfileView;
    private String mOwnerUidx;
    /**
     * Kept as a decimal string and run through Integer.parseInt wherever it is shown, so it must
     * always hold a numeric string; it starts at "0".
     */
    private String likeCount = "0";
    /**
     * Set to true in onSuccess when the response author matches the logged-in user. It is separate
     * from the isOwnCollection() method, which compares uidx values on each call.
     */
    private boolean isOwnCollection = false;
    /**
     * Set when the empty-list browse button is tapped; onResume then reloads page 0 and clears it.
     */
    private boolean browsedItems = false;
    /**
     * Holds the most recent page; its next field drives paging, and its styleIds and styleSkuMap
     * are read by the purchased dialog and the adapter.
     */
    private CollectionDetail currentLoadedProducts;
    /**
     * Holds the first page only; getCollectionImageURL takes the share image from it.
     */
    private CollectionDetail firstLoadedProducts;

    private ProductGist productGistInAction;
    private QuickViewDialogFragment quickViewDialogFragment;
    private CountDownTimer slotTimer;
    private MyntraTextView cartCountTextView;
    private int mCartItemsCount;
    /**
     * Starts true so scrolling before the first response triggers no paging; onSuccess clears it,
     * and fetchMore sets it again for each request.
     */
    private boolean isLoading = true;
    /**
     * Makes sure the "more collections" suggestions are requested at most once.
     */
    private boolean isShowingMoreCollections = false;
    /**
     * Tells onSuccess to append the response to the adapter instead of building the screen.
     */
    private boolean isFetchingMore = false;
    /**
     * Liked state of the collection, updated by setHeader, changeLikeIcon and the bus
     * subscription; onResume turns it into the icon tint.
     */
    public boolean isLiked = true;
    private User mAuthor;
    private String mAuthorName;
    private Context mContext;
    private String mListType;
    private String mListName;
    private String mListDescription;
    /**
     * Records which of the two toolbar tints is applied, so colorizeToolbar runs only when the
     * state flips. It becomes true once the header background tint has been applied.
     */
    private boolean transparentToolbar;
    /**
     * Read from the action bar in initializeHeader; headerListener subtracts it from the header
     * height to get the fade range.
     */
    private int mActionBarSize;

    private String mListID;
    private String mOwnerId;
    private View mCartAction;
    private View mShareAction;
    private View mEditCollectionAction;
    /**
     * Starts from the "LIST_ACCESS" extra (default true) and is then overwritten by setAccess and
     * by the edit screen's result.
     */
    private boolean mIsPrivate;
    private MyntraTextView mCountText;
    private MYNDraweeView mCoverImage;
    private LinearLayout mListLike;
    private ImageView mLikeIcon;
    private LinearLayout mLikeIconView;
    private MyntraTextView collectionLikes, collectionTitle;
    private LinearLayout mListProfileView;
    private MyntraTextView mAccessText;
    /**
     * Running sum of the vertical scroll deltas seen by headerListener; reset to 0 when removals
     * leave only a few items.
     */
    private int mHeaderScrolled;
    /**
     * Header height in pixels, status-bar padding included, set in setHeader.
     */
    private int mFlexibleSpaceImageHeight;
    /**
     * Starts from response.count and is changed locally on add and remove, so the "N Items" text
     * updates without a reload.
     */
    private int itemCount;
    /**
     * Subscription to the shared event bus, released in onDestroy.
     */
    private Subscription rxSubscription;
    private View headerView;
    private View mOverlayView;
    private View mCountView;
    private View mGradientView;
    private View mImageView;
    /**
     * Status bar height on Lollipop and later, added to the header heights; stays 0 on older
     * versions.
     */
    private int lollipopHeaderPadding = 0;

    /**
     * Opens the similar-products dialog for productGistInAction, passing its style id, product
     * name and this screen's hook id.
     */
    private CollectionDetailAdapter.IListSimilarProductsClickListener iListSimilarProductsClickListener =
            new CollectionDetailAdapter.IListSimilarProductsClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event is sent before the dialog is built, using the same
                    // product.
                    sendSimilarProductEvent(productGistInAction);
                    ProductGist gist = productGistInAction;
                    FragmentManager fm = getSupportFragmentManager();
                    SimilarProductsDialogFragment similarProductsDialogFragment = new SimilarProductsDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("PDP_STYLE_ID", gist.getStyleId().toString());
                    args.putString("PRODUCT_NAME", gist.getProduct());
                    args.putInt("hook-id", getHookId());
                    similarProductsDialogFragment.setArguments(args);
                    similarProductsDialogFragment.show(fm, "similar_products_fragment");
                    // The dismiss listener clears the grid highlight the adapter set on the tapped
                    // item.
                    similarProductsDialogFragment.setFragmentOnDismissEventListener(new FragmentOnDismissEventListener() {
                        @Override
                        public void fragmentOnDismiss() {
                            adapter.clearHighLightedView();
                        }
                    });
                }
            };

    /**
     * Tap-to-remove goes through the server first, because it passes REMOVE_ITEM_ON_TAP_REMOVE.
     */
    private CollectionDetailAdapter.IListRemoveFromListClickListener iListRemoveFromListClickListener =
            new CollectionDetailAdapter.IListRemoveFromListClickListener() {
                @Override
                public void onClick(View view) {
                    removeItemFromList(productGistInAction, REMOVE_ITEM_ON_TAP_REMOVE);
                }
            };

    /**
     * Opens quick view for productGistInAction with the list context and the clicked item's
     * preselected size.
     */
    private CollectionDetailAdapter.IListGridItemClickListener iListGridItemClickListener = new
            CollectionDetailAdapter.IListGridItemClickListener() {
                @Override
                public void onClick(View view) {
                    ProductGist gist = productGistInAction;
                    Bundle args = new Bundle();
                    args.putString("PDP_STYLE_ID", gist.getStyleId().toString());
                    args.putSerializable("PDP_GIST", gist);
                    args.putString("LIST_TYPE", mListType);
                    args.putBoolean("isOwnList", isOwnCollection());
                    args.putString("LIST_NAME", mListName);
                    // The size index is stored under the product_position tag key, while the
                    // untagged getTag() further down holds the grid position; both must be
                    // Integers for the casts to work.
                    int selectedSizeIndex = (Integer) view.getTag(R.id.product_position);
                    args.putInt("preSelectedSizeIndex", selectedSizeIndex);
                    quickViewDialogFragment = new QuickViewDialogFragment();
                    quickViewDialogFragment.setSelectedProductActionListener(CollectionDetailActivity.this);
                    Map<String, Object> data = new HashMap<>();
                    data.put("eventName", "collection-product-click");
                    data.put("eventType", "entity_event");
                    data.put("eventCategory", "Collection");
                    data.put("actionOnEntity", "widget");
                    MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
                    mynacoProduct.id = String.valueOf(gist.getStyleId());
                    mynacoProduct.position = (int) view.getTag();
                    // The click event is built once, attached to the dialog's arguments as the
                    // referrer, and sent after the dialog is shown.
                    MynacoEvent event1 = collectionProductClickEvent(gist);
                    args.putSerializable("_referrer_", getScreenPopulatedReferrer(event1));
                    quickViewDialogFragment.setArguments(args);
                    quickViewDialogFragment.show(getSupportFragmentManager(), QuickViewDialogFragment.class.getName());
                    AnalyticsHelper.sendEvent(event1);
                }
            };

    /**
     * Loads further pages as the grid nears its end.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While a request is in flight, scrolling does nothing, so one page is never requested
            // twice.
            if (!isLoading) {
                int totalItemCount = mLayoutManager.getItemCount();
                // A next value of null or 0 means there is no further page, so only the footer
                // spinner is hidden. Positive values, and -1 for the suggestions, go through
                // fetchMore.
                if (currentLoadedProducts.next == null || currentLoadedProducts.next == 0) {
                    adapter.hideFooterProgressBar();
                } else {
                    // Position of the first fully visible item. Example: 40 adapter items with
                    // item 25 first fully visible gives 15, which is below 20, so fetchMore runs.
                    int lastVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (totalItemCount - lastVisibleItem < PRODUCTS_FETCH_THRESHOLD) {
                        fetchMore();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and mCartHelper injected before initRecyclerView and the later
        // fetches use them.
        ButterKnife.bind(this);
        activityComponent().inject(this);
        userProfileHelper = new UserProfileHelper();
        mListHelper = new ListHelper();
        mListService = new ListService();
        mContext = this;
        // The grid is configured before any data exists; the adapter is only attached in
        // onSuccess.
        initRecyclerView();
        setLoaderQuote();
        publicProfileId = getIntent().getStringExtra("public-profile-id");
        mListID = getIntent().getStringExtra("LIST_ID");
        mOwnerId = getIntent().getStringExtra("LIST_OWNER_ID");
        // "OWN_LIST" marks a visit from the owner's own profile; isOwnCollection() falls back to
        // it when uidx values are missing.
        isPrivateProfileView = getIntent().getBooleanExtra("OWN_LIST", false);
        colorFilterPurple = new PorterDuffColorFilter(getResources().getColor(R.color.list_profile_icon), PorterDuff
                .Mode.SRC_ATOP);
        mListType = getIntent().getStringExtra("LIST_TYPE");
        mListName = getIntent().getStringExtra("LIST_NAME");
        mListDescription = getIntent().getStringExtra("LIST_DESCRIPTION");
        mOwnerUidx = getIntent().getStringExtra("LIST_OWNER_UIDX");
        // The collection is treated as private when the extra is absent.
        mIsPrivate = getIntent().getBooleanExtra("LIST_ACCESS", true);
        if (mListName != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mListName);
        }
        // Shows the loader until hideProgress runs on the first success or failure.
        showListLoader();
        mHeaderScrolled = 0;
        // On Lollipop and later the header is padded by the status bar height, and the purchased
        // popup gets 12dp of elevation.
        if (U.isLollipop()) {
            setStatusBarColor(R.color.red);
            lollipopHeaderPadding = getStatusBarHeight();
            mPurchasedPopup.setElevation(dpToPx(12));
        }

        // Only GenericEvents named "collectionLike" are used; they update isLiked and likeCount,
        // and onResume applies them to the header. changeLikeStatus posts the same event, so this
        // activity also receives its own like changes. Stream errors are only logged as non-fatal.
        rxSubscription = RxBus.getSharedInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof GenericEvent){
                    if (((GenericEvent) o).name.equals("collectionLike")) {
                        WritableNativeMap data = ((GenericEvent) o).data;
                        isLiked = data.getBoolean("isCollectionLiked");
                        likeCount = data.getString("collectionCount");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                L.nonFatal(throwable, CollectionDetailActivity.class.getSimpleName());
            }
        });

        // transparentToolbar is still false here, so the header background tint is applied once;
        // setHeader's identical check is then skipped.
        if (!transparentToolbar) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.header_view_background), transparentToolbar);
            transparentToolbar = true;
        }
        // Requests the first page at offset 0; the result arrives in this activity's onSuccess or
        // onFailure.
        fetchCollectionData(mOwnerId, publicProfileId, mListID, mListType, 0);
        // Restores the product in action so a quick view dialog recreated after a configuration
        // change still acts on the same product.
        if (savedInstanceState != null) {
            productGistInAction = (ProductGist) savedInstanceState.getSerializable(getString(R.string
                    .QUICK_DIALOG_PRODUCT_KEY));
        }
        // Finds an already-shown quick view dialog by the class-name tag used when showing it, so
        // the size callbacks can dismiss it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        quickViewDialogFragment = (QuickViewDialogFragment) fragmentManager.findFragmentByTag(QuickViewDialogFragment
                .class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same key that onCreate reads back.
        savedInstanceState.putSerializable(getString(R.string.QUICK_DIALOG_PRODUCT_KEY), productGistInAction);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Example: owner uidx "u1" and list "L9" give "Collection/me/u1/L9" for the owner and
     * "Collection/other/u1/L9" for anyone else.
     */
    public String getScreenName() {
        return isOwnCollection ? "Collection/me/" + mOwnerUidx + "/" + mListID :
                "Collection/other/" + mOwnerUidx + "/" +mListID;
    }

    @Override
    public Screen getScreen() {
        // The list id is read from the intent again on every call, and the title stays empty until
        // setHeader has found collectionTitle.
        mListID = getIntent().getStringExtra("LIST_ID");
        String title = "";
        if (collectionTitle != null) {
            title = collectionTitle.getText().toString();
        }

        return new MynacoScreenBuilder()
                .name(this.getScreenName())
                .addData(mListID, title, "collection", null)
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    /**
     * Logged-out users only get the login half card. Otherwise likeStatus true sends "unlike",
     * tints red and lowers the count without going below zero ("3" to "2", "0" stays "0"). False
     * sends "like", tints with the reply colour, raises the count ("3" to "4") and sends a like
     * event. The UI changes at once, without waiting for the server.
     */
    void changeLikeStatus(Boolean likeStatus, String likeCount_) {
        int appId = APP_ID;
        String whom = appId + ":" + mListID;
        String likeUnlike = "0";
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            showLoginHalfCard("loginToLikeOnCollection");
        } else {
            if (likeStatus) {
                likeAction(UNLIKE, whom);
                ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.red_like_icon),
                        PorterDuff.Mode.SRC_ATOP);
                if (Integer.parseInt(likeCount_) > 0) {
                    likeUnlike = "" + (Integer.parseInt(likeCount_) - 1);
                }
                changeLikeIcon(filter, false, likeUnlike);
            } else {
                likeAction(LIKE, whom);
                ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.reply_font),
                        PorterDuff.Mode.SRC_ATOP);
                likeUnlike = "" + (Integer.parseInt(likeCount_) + 1);
                changeLikeIcon(filter, true, likeUnlike);
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "CollectionLike")
                        .type("collection-like")
                        .category("Social")
                        .action("Like-Collection")
                        .label(mListID)
                        .screenName("Profile/" + mOwnerUidx + "/" + mListName)
                        .build());
            }
            // The broadcast carries the new liked flag (!likeStatus) and the new count, so every
            // bus subscriber, this activity included, ends up with the same values.
            WritableNativeMap data = new WritableNativeMap();
            data.putString("collectionCount", likeUnlike);
            data.putBoolean("isCollectionLiked", !likeStatus);
            RxBus.getSharedInstance().send(GenericEvent.ofName("collectionLike").with(data));
            // Clears the cached list data so later list screens fetch the new like state.
            mListHelper.clearListCache(mListID, mListType);
        }
    }

    /**
     * Sends the like or unlike request for the "5:<listId>" target. Both callbacks are empty, so
     * the state set by changeLikeStatus stays as it is whatever the server answers.
     */
    void likeAction(String action, String whom) {
        mListHelper.likeCollection(OBJECT, action, whom, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
            }

            @Override
            public void onFailure(MyntraException exception) {
            }
        });
    }

    /**
     * Tints the base toolbar, then the share, cart (icon and count) and edit action views. Those
     * views are null until menuAddClickListener runs, hence the null checks. The flag shows the
     * toolbar shadow when true and hides it otherwise.
     */
    private void colorizeToolbar(int color, boolean transparentToolbar) {
        super.colorizeToolbar(color);
        if (mShareAction != null) {
            ((ImageButton) mShareAction.findViewById(R.id.share_action)).setColorFilter(BackgroundColorUtils
                    .setColorWithColorId(color));
        }

        if (mCartAction != null) {
            ((ImageButton) mCartAction.findViewById(R.id.cart_action)).setColorFilter(BackgroundColorUtils
                    .setColorWithColorId(color));
            ((MyntraTextView) mCartAction.findViewById(R.id.cart_count_text)).setTextColor(color);
        }
        if (mEditCollectionAction != null) {
            ((ImageButton) mEditCollectionAction.findViewById(R.id.edit_action)).setColorFilter(BackgroundColorUtils
                    .setColorWithColorId(color));
        }

        if (transparentToolbar) {
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the heart tint, stores the new liked state and count, and redraws the plural like
     * text; likeCount_ must parse as an integer.
     */
    void changeLikeIcon(ColorFilter filter, Boolean likeStatus, String likeCount_) {
        mLikeIcon.setColorFilter(filter); //changes color of heart
        isLiked = likeStatus;
        likeCount = likeCount_;
        collectionLikes.setText(getResources().getQuantityString(R.plurals.like_number,
                Integer.parseInt(likeCount), U.formatLargeNumbers(Integer.parseInt(likeCount))));
    }

    /**
     * Opens the list of users who liked this collection, titled with the author's public-profile
     * name.
     */
    private void showUserList(CollectionDetail response) {
        String userName = UserProfileUtils.getNameForPublicProfile(response.author);
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("type", "list_likers");
        intent.putExtra("uidx", mOwnerUidx);
        intent.putExtra("user-name", userName);
        intent.putExtra("list-id", mListID);
        startActivity(intent);
    }

    /**
     * Refreshes the cart badge on every resume and re-applies the like count and tint, because the
     * bus may have changed them while the activity was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchCartCount();
        // The reload only rebuilds the screen when the adapter's dataset is empty; otherwise
        // onSuccess adds nothing from this first page to the grid.
        if (browsedItems) {
            fetchCollectionData(mOwnerId, publicProfileId, mListID, mListType, 0);
            browsedItems = false;
        }
        if (collectionLikes != null) {
            collectionLikes.setText(getResources().getQuantityString(R.plurals.like_number,
                    Integer.parseInt(likeCount), U.formatLargeNumbers(Integer.parseInt(likeCount))));
        }
        if (mLikeIcon != null) {
            if (isLiked) {
                ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.reply_font),
                        PorterDuff.Mode.SRC_ATOP);
                mLikeIcon.setColorFilter(filter);
            } else {
                ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.red_like_icon),
                        PorterDuff.Mode.SRC_ATOP);
                mLikeIcon.setColorFilter(filter);
            }
        }
    }

    /**
     * Clears any highlighted grid item left by a dialog before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.clearHighLightedView();
        }
    }

    /**
     * Does nothing if no page is loaded or next is null. A positive next requests that offset with
     * the footer spinner shown. A next of -1 on another user's collection requests that owner's
     * other collections once, from offset 0, up to MORE_COLLECTIONS_COUNT, and shows them as
     * suggestions.
     */
    private void fetchMore() {
        if (currentLoadedProducts != null && currentLoadedProducts.next != null) {
            if (currentLoadedProducts.next > 0) {
                isLoading = true;
                isFetchingMore = true;
                adapter.showFooterProgressBar();
                fetchCollectionData(mOwnerId, publicProfileId, mListID, mListType, currentLoadedProducts.next);
            } else if (currentLoadedProducts.next == -1 && !isShowingMoreCollections && !isOwnCollection) {
                isShowingMoreCollections = true;
                if (adapter != null && mListHelper != null) {
                    mListHelper.fetchUserLists(mOwnerId, publicProfileId, 0, MORE_COLLECTIONS_COUNT, new
                            ServiceCallback<CollectionGistList>() {
                                @Override
                                public void onSuccess(CollectionGistList collections) {
                                    if (collections != null && collections.lists != null && CollectionUtils
                                            .isNotEmpty(collections.lists.getCollectionGistList())) {
                                        // Drops the collection being viewed and any with fewer
                                        // than five styles from the fetched list.
                                        List<CollectionGist> lists = removeSelectedCollection(collections.lists
                                                .getCollectionGistList());
                                        adapter.setAuthor(mAuthor);
                                        adapter.setMoreCollectionsData(lists);
                                        // Suggestions are shown only if at least one collection
                                        // survives the filtering.
                                        if (CollectionUtils.isNotEmpty(lists)) {
                                            adapter.showMoreCollections();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                // Failure is ignored; isShowingMoreCollections stays true, so the
                                // suggestions are not requested again.
                                @Override
                                public void onFailure(MyntraException exception) {
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onSuccess(final CollectionDetail response) {
        // Late responses for a finishing activity are dropped before any view is touched.
        if (response == null || isFinishing()) {
            return;
        }
        // The collection counts as the viewer's own when the owner id is "me", or when the
        // author's uidx or public profile id matches the logged-in user; the screen name is then
        // rebuilt with the "me" form.
        if (!UserServiceFacade.getInstance().isLoginRequired()) {
            if (StringUtils.equals(mOwnerId, "me") || StringUtils.equals(response.author.getUidx(),
                    UserProfileManager.getInstance().getUser().getUidx()) || StringUtils.equals(response.author
                    .getPublicProfileId(), UserProfileManager.getInstance().getUser().getPublicProfileId()))
            {
                isOwnCollection = true;
                screen.screenName = getScreenName();

                if (response.author.getUidx() != null) {
                    mOwnerUidx = response.author.getUidx();
                }
            }
        }
        // The toolbar starts transparent over the header; headerListener fades in its colour as
        // the user scrolls.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        isLoading = false;
        // If the adapter already has items (or a null dataset), only an appended page is handled
        // here. If there is no adapter yet, or it is empty, the else branch builds the whole
        // screen from this response.
        if (adapter != null && (adapter.getDataset() == null || adapter.getDataset().size() != 0)) {
            if (isFetchingMore) {
                isFetchingMore = false;
                currentLoadedProducts = response;
                if (response.products != null && response.products.getProductGistList() != null) {
                    // currentLoadedProducts is replaced first so the new page's next drives the
                    // following fetch.
                    adapter.addItems(currentLoadedProducts.products.getProductGistList());
                }
                adapter.notifyDataSetChanged();
                // A zero-delta call re-applies header positions and toolbar alpha for the current
                // mHeaderScrolled after the grid changed.
                headerListener.onScrolled(listRV, 0, 0);
            }
        } else {
            // Order matters: setData fills ids, type and name; setHeader builds the headerView
            // that initializeAdapter hands to the adapter and finds mCountText for setAccess;
            // currentLoadedProducts must be set before initializeAdapter reads its styleSkuMap.
            setData(response);
            setHeader(response);
            setAccess(response.access);
            currentLoadedProducts = response;
            firstLoadedProducts = response;
            List<ProductGist> productGistList;
            if (response.products != null && currentLoadedProducts.products.getProductGistList() != null) {
                productGistList = currentLoadedProducts.products.getProductGistList();
            } else {
                productGistList = new ArrayList<>();
            }
            initializeAdapter(productGistList);
            listRV.setAdapter(adapter);
            // With no products the empty view is shown; on someone else's collection it is swapped
            // for the message meant for other viewers.
            if (productGistList.size() == 0) {

                showEmptyListUI();
                if (!isOwnCollection) {
                    mEmptyListView.setVisibility(View.GONE);
                    mEmptyListViewOthers.setVisibility(View.VISIBLE);
                }
            } else {
                hideEmptyListUI();
            }
            // On the owner's own_list type, a count of 0 shows the popup and opens the
            // purchased-items dialog at once, while a positive count only slides the popup in over
            // 500 ms.
            if (response.listType != null && response.listType.equals("own_list") && response.count == 0 &&
                    isOwnCollection()) {
                showPurchasedItemsPopup();
                showPurchasedItems();
            } else if (response.listType != null && response.listType.equals("own_list") && response.count > 0 &&
                    isOwnCollection()) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.notification_expand);
                anim.setDuration(500);
                mPurchasedPopup.startAnimation(anim);
                showPurchasedItemsPopup();
            }
            // Records a view for "5:<id>" when the response carries an id.
            if (StringUtils.isNotEmpty(response.id)) {
                Utils.postView(COLLECTION_APP_ID + ":" + response.id);
            }
        }
        // The browse button sets browsedItems so that onResume reloads the collection after the
        // user returns from search.
        mListNoProductsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browsedItems = true;
                Intent intent = new Intent(CollectionDetailActivity.this, SearchInitiatorActivity.class);
                intent.putExtras(getReferrerInjectedBundle(null));
                mContext.startActivity(intent);
            }
        });
        // Every success, first page or appended, swaps the loader out and hides the footer
        // spinner. The adapter exists here because the else branch always creates it.
        hideProgress();
        adapter.hideFooterProgressBar();
        // For wishlists the id is saved to preferences, and for the owner the local wishlist cache
        // is updated with the returned style ids.
        if (response.listType.equals("wishlist")) {
            saveIDToPrefs(response.id);
            if (isOwnCollection()) {
                WishlistCacheHelper.updateLocalWishlistCache(response.styleIds);
            }
        }
        // An impression is sent for every page, appended ones included.
        sendCollectionsDetailImpression(response);
    }

    @Override
    public void onFailure(MyntraException exception) {
        // Failures that arrive after the activity started finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (adapter != null) {
            adapter.hideFooterProgressBar();
        }
        // Clearing both flags lets the next scroll retry the failed page.
        if (isFetchingMore) {
            isFetchingMore = false;
            isLoading = false;
        }
        hideProgress();
        // If the first load fails on another user's view, the not-found view is shown; otherwise
        // the exception message appears as an alert.
        if (!isPrivateProfileView && currentLoadedProducts == null) {
            mListNotFoundIcon.setColorFilter(colorFilterPurple);
            mListNotFoundView.setVisibility(View.VISIBLE);
        } else {
            String error = exception.getMessage();
            U.showAlertCrouton(this, error);
        }
    }

    @Override
    public void onDestroy() {
        // Stops bus delivery and the countdown so neither touches the views after destruction.
        super.onDestroy();
        if(rxSubscription != null){
            rxSubscription.unsubscribe();
        }
        if (slotTimer != null) {
            slotTimer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l3_collection_detail, menu);
        // Posted so the coach mark is attempted after the menu has been laid out; showCoachMarks
        // then waits for a global layout before measuring.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showCoachMarks(findViewById(R.id.action_share), "cm_collections_share", getString(R.string.collections_coach_mark));
            }
        });
        return true;
    }

    /**
     * Rebuilds the menu from scratch on every call. The owner gets share and edit, with edit
     * removed for own_list, wishlist and non-editable custom lists. Other viewers of a public
     * collection get share only, and other viewers of a private one get an empty menu. mListType
     * must be non-null in the owner branch.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        if (isPrivateProfileView || isOwnCollection) {
            inflater.inflate(R.menu.l3_collection_detail, menu);
            menuAddClickListener(menu);
            if (mListType.equalsIgnoreCase("own_list") ||
                    mListType.equalsIgnoreCase("wishlist") ||
                    (mListType.equalsIgnoreCase("custom") && currentLoadedProducts != null
                            && !currentLoadedProducts.isEditable)
                    ) {
                menu.removeItem(R.id.action_edit_collection);
            }
        }
        if (!isOwnCollection && !mIsPrivate) {
            menu.clear();
            inflater.inflate(R.menu.l3_collection_detail, menu);
            menuAddClickListener(menu);
            menu.removeItem(R.id.action_edit_collection);
        }
        // Share is also removed for the owner's private collections, when there is no public
        // profile id, and for wishlists when wishlist sharing is switched off in the
        // configuration.
        if (mIsPrivate && isOwnCollection) {
            menu.removeItem(R.id.action_share);
        }
        if (publicProfileId == null || publicProfileId.equals("")) {
            menu.removeItem(R.id.action_share);
        }
        if ((mListID != null && mListID.equalsIgnoreCase("wishlist")) || (mListType != null && mListType.equalsIgnoreCase("wishlist"))) {
            if (!Configurator.getSharedInstance().enableWishListShare) {
                menu.removeItem(R.id.action_share);
            }
        }
        // Re-tints the freshly inflated action views with the header colour and hides the shadow,
        // without changing the transparentToolbar flag.
        colorizeToolbar(ContextCompat.getColor(this, R.color.header_view_background), false);
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.l3_activity_collection_detail;
    }

    @Override
    public int getHookId() {
        // Fixed hook id, passed to the similar-products dialog.
        return 34;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Result 4911 carries the edited name, access and description from the edit screen. It
            // is ignored if the header was never built. "LIST_ACCESS" must be present as a string,
            // because equals is called on it.
            if (resultCode == 4911) {
                if (collectionTitle == null) {
                    return;
                }
                collectionTitle.setText(data.getStringExtra("LIST_NAME"));
                mIsPrivate = data.getStringExtra("LIST_ACCESS").equals("private");
                mListName = data.getStringExtra("LIST_NAME");
                mListDescription = data.getStringExtra("LIST_DESCRIPTION");
                changeAccess();
            }
        }
        // Result 4912 clears the owner's cached lists, reports 4147 with LIST_GIST to the caller
        // and closes this screen.
        if (resultCode == 4912) {
            userProfileHelper.removeUserListsCache(mOwnerId);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("LIST_GIST", true);
            setResult(4147, returnIntent);
            finish();
        }
    }

    /**
     * Sends the move-to-bag event first. For the owner's wishlist, when the picked style is
     * productGistInAction's, the item is moved on the server and then dropped from the grid.
     * Anything else is a plain add to cart with this screen's referer. Both failure paths track
     * the error, dismiss quick view and show an alert that stays until dismissed.
     */
    @Override
    public void onPDPSizeSelected(final int skuId, boolean close, final String size, final String styleId) {
        sendMoveToBagEvent(productGistInAction);
        if (mListType.equals("wishlist") && productGistInAction.getStyleId().toString().equals(styleId) &&
                isOwnCollection()) {
            mListHelper.moveItemToBag(mListID, "wishlist", Integer.parseInt(styleId), skuId, new
                    ServiceCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            sendSuccessfulAddToBagEvent(productGistInAction, skuId, size);
                            if (quickViewDialogFragment != null && quickViewDialogFragment.isVisible() &&
                                    !quickViewDialogFragment.isRemoving()) {
                                quickViewDialogFragment.dismissWithSlidDownAnimation();
                                // When the dialog is closing, the item is removed from the grid in
                                // the dismiss callback rather than here; without a visible dialog
                                // it is removed at once.
                                quickViewDialogFragment.setFragmentOnDismissEventListener(new FragmentOnDismissEventListener() {
                                    @Override
                                    public void fragmentOnDismiss() {
                                        removeItemFromList(productGistInAction, REMOVE_ITEM_ON_MOVE_TO_BAG);
                                    }
                                });
                            } else {
                                removeItemFromList(productGistInAction, REMOVE_ITEM_ON_MOVE_TO_BAG);
                            }
                            // The badge is refreshed from the server instead of incremented
                            // locally.
                            fetchCartCount();
                            if (!isFinishing()) {
                                U.showInfoCrouton((AbstractBaseActivity) mContext, "Item moved to bag");
                            }
                        }

                        @Override
                        public void onFailure(MyntraException exception) {
                            E.trackError("add-cart-fail", exception);
                            if (!isFinishing()) {
                                if (quickViewDialogFragment != null && quickViewDialogFragment.isVisible() &&
                                        !quickViewDialogFragment.isRemoving()) {
                                    quickViewDialogFragment.dismiss();
                                }
                                U.showInfiniteDurationAlertCrouton(CollectionDetailActivity.this,
                                        exception.getMessage());
                            }
                        }
                    });
        } else {
            mCartHelper.addToCart(skuId, styleId, getDefaultReferer(), new ServiceCallback<CartResult>() {
                @Override
                public void onSuccess(CartResult cartResult) {
                    sendSuccessfulAddToBagEvent(productGistInAction, skuId, size);
                    if (quickViewDialogFragment != null && quickViewDialogFragment.isVisible() &&
                            !quickViewDialogFragment.isRemoving()) {
                        quickViewDialogFragment.dismissWithSlidDownAnimation();
                    }
                    fetchCartCount();
                    if (!isFinishing()) {
                        U.showInfoCrouton((AbstractBaseActivity) mContext, "Item added to bag");
                    }
                }

                @Override
                public void onFailure(MyntraException exception) {
                    E.trackError("add-cart-fail", exception);
                    if (!isFinishing()) {
                        if (quickViewDialogFragment != null && quickViewDialogFragment.isVisible() &&
                                !quickViewDialogFragment.isRemoving()) {
                            quickViewDialogFragment.dismiss();
                        }
                        U.showInfiniteDurationAlertCrouton(CollectionDetailActivity.this,
                                exception.getMessage());
                    }

                }
            });
        }
    }

    /**
     * A configuration flag chooses between a web view and the native size chart. The web URL is
     * built from productGistInAction's style id, while the native screen uses the styleID
     * argument.
     */
    @Override
    public void onClickShowSizeChart(String styleID) {
        if (!Configurator.getSharedInstance().enableNativeSizeChart) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.size_chart_text));
            intent.putExtra("URL", sizeChartUrl());
            intent.putExtra("Referer", getDefaultReferer());
            intent.putExtra("slideDownOnClose", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
        } else {
            Intent intentNew = new Intent(this, SizingChartActivity.class);
            intentNew.putExtra("STYLE_ID", styleID);
            startActivity(intentNew);
        }
    }

    @Override
    public void onSizeTap(final int sizerId, boolean isSizer) {
    }

    @Override
    public void onClickSkuSimilar() {
    }

    /**
     * Stores the product that the three adapter click listeners above and the size callbacks will
     * act on.
     */
    @Override
    public void onClickProduct(ProductGist gist) {
        productGistInAction = gist;
    }

    /**
     * Shows the purchased-items dialog for the current page's style ids; dismissing it shows the
     * popup again and refreshes the grid.
     */
    private void showPurchasedItems() {
        List<String> styleIds = currentLoadedProducts.styleIds;
        PurchasedProductsDialogFragment dialogFragment = PurchasedProductsDialogFragment.newInstance(adapter,
                styleIds, mListID);
        dialogFragment.show(getSupportFragmentManager(), "purchased_items_fragment");
        dialogFragment.setDialogDismissCallback(new PurchasedProductsDialogFragment.IDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                if (mPurchasedPopup != null) {
                    mPurchasedPopup.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only ACTION_DOWN is consumed: it opens the dialog and hides the popup. Other touch actions
     * return false.
     */
    private void showPurchasedItemsPopup() {
        mPurchasedPopup.setVisibility(View.VISIBLE);
        mPurchasedPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN: {
                        showPurchasedItems();
                        mPurchasedPopup.setVisibility(View.GONE);
                        handled = true;
                    }
                    break;
                }
                return handled;
            }
        });
    }

    private void hideEmptyListUI() {
        if (mEmptyListView != null) {
            mEmptyListView.setVisibility(View.GONE);
        }
    }

    private void showEmptyListUI() {
        if (mEmptyListView != null) {
            mEmptyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label is the style id, or empty when the product or its id is missing.
     */
    private void sendRemoveFromListGAEvent(ProductGist gist) {
        String label = "";
        if (gist != null && gist.getStyleId() != null) {
            label = String.valueOf(gist.getStyleId());
        }
        MynacoEvent event = MynacoEventBuilder.with()
                .add("eventName", "Remove")
                .add("eventType", "entity_event")
                .type("remove_item_from_collection")
                .screenName(screen.screenName)
                .category("Shopping")
                .action("Remove")
                .label(label)
                .build();

        AnalyticsHelper.sendEvent(event);
    }

    /**
     * Sets up a two-column grid: view type 0 takes one column, types 1 to 3 take the full width,
     * and any other type or a missing adapter yields -1. Paging and header listeners are added in
     * that order.
     */
    private void initRecyclerView() {
        mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = -1;
                if (adapter != null) {
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            spanCount = 1;
                            break;
                        case 1:
                        case 2:
                        case 3:
                            spanCount = 2;
                            break;
                    }
                }
                return spanCount;
            }
        });
        listRV.setLayoutManager(mLayoutManager);
        listRV.setItemAnimator(new DefaultItemAnimator());
        listRV.addOnScrollListener(rvScrollListerner);
        listRV.addOnScrollListener(headerListener);
        listRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 gets no spacing; after it, even positions get right spacing and odd
                // positions left spacing, e.g. position 1 left and position 2 right.
                if (parent.getChildAdapterPosition(view) != 0) {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.right = (int) getResources().getDimension(R.dimen.space);
                    } else {
                        outRect.left = (int) getResources().getDimension(R.dimen.space);
                    }
                }
            }
        });
    }

    /**
     * currentLoadedProducts must be non-null, because its styleSkuMap is read here. The
     * add-product callback raises itemCount, rewrites the count text ("1 Item", "2 Items"), clears
     * the cached "me" lists and reloads the cover from adapter position 1.
     */
    private void initializeAdapter(List<ProductGist> data) {
        adapter = new CollectionDetailAdapter(data, headerView, isOwnCollection(), new
                CollectionDetailAdapter.AddProductListener() {
                    @Override
                    public void addProduct() {
                        itemCount++;
                        if (itemCount == 1) {
                            mCountText.setText(itemCount + " Item");
                        } else {
                            mCountText.setText(itemCount + " Items");
                        }
                        UserProfileHelper userProfileHelper = new UserProfileHelper();
                        userProfileHelper.removeUserListsCache("me");
                        CloudinaryUtils.getCloudinaryUrl(adapter.getItem(1).getImageEntryDefault(), 1, new
                                CloudinaryImageDownloader(new WeakReference<>(mCoverImage)) {
                                    @Override
                                    public void sendImageDownloadRequest(String imageUrl) {
                                        super.sendImageDownloadRequest(imageUrl);
                                        if (imageReference != null && imageReference.get() != null && StringUtils
                                                .isNotEmpty(imageUrl)) {
                                            imageReference.get().setController(MYNImagePipeline.with(imageUrl)
                                                    .controller());
                                        }
                                    }

                                    @Override
                                    public void onUrlProvided(String imageUrl) {
                                        super.onUrlProvided(imageUrl);
                                    }
                                });
                    }
                }, mListType, currentLoadedProducts.styleSkuMap, this);
        // The listeners all read productGistInAction rather than a product passed with the click.
        adapter.setiListGridItemClickListener(iListGridItemClickListener);
        adapter.setiListRemoveFromListClickListener(iListRemoveFromListClickListener);
        adapter.setiListSimilarProductsClickListener(iListSimilarProductsClickListener);
        adapter.setSelectedProductActionListener(this);
    }

    /**
     * Does nothing without a product or an adapter. Tap-remove calls the server and updates the
     * grid only on success; move-to-bag updates the grid at once. The 4147 result and the cache
     * clear happen right away in both cases, before the server answers.
     */
    private void removeItemFromList(final ProductGist gist, boolean isRemoveFromCollectionCall) {
        // Held in an array so the anonymous callback below can read the value set here.
        final boolean[] isFirstProduct = {false};
        if (gist != null && adapter != null) {
            Number itemId = null;
            // With one item left, header positions are re-applied before the grid shrinks.
            if (itemCount == 1) {
                headerListener.onScrolled(listRV, 0, 0);
            }
            // Only wishlist removals send an item id; every other list type sends null.
            if (mListType.equals("wishlist")) {
                itemId = gist.getItemId();
            }
            // Position 1 is the first product after the header; the cover image is taken from it,
            // so its removal triggers a cover reload in onRemoveSuccess.
            if (gist == adapter.getItem(1)) {
                isFirstProduct[0] = true;
            }
            // Fills in a missing owner id from the loaded author's uidx before the server call
            // needs it.
            if (mOwnerId == null && currentLoadedProducts != null && currentLoadedProducts.author != null) {
                mOwnerId = currentLoadedProducts.author.getUidx();
            }
            if (isRemoveFromCollectionCall) {
                mListHelper.removeFromList(mOwnerId, mListID, gist.getStyleId(), itemId, mListType, new
                        ServiceCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                removeProductFromList(gist);
                                onRemoveSuccess(gist, isFirstProduct[0]);
                                sendRemoveFromListGAEvent(productGistInAction);
                                if (!isFinishing()) {
                                    U.showInfoCrouton((AbstractBaseActivity) mContext, "Item removed");
                                }
                            }

                            @Override
                            public void onFailure(MyntraException exception) {
                                if (!isFinishing()) {
                                    U.showAlertCrouton((AbstractBaseActivity) mContext, U
                                            .getErrorMessage(exception.getMessage(), "Unable to remove Item. Try " +
                                                    "later."));
                                }
                            }
                        });

            } else {
                removeProductFromList(gist);
                onRemoveSuccess(gist, isFirstProduct[0]);
            }
            if (mOwnerId != null && UserProfileManager.getInstance().getUser() != null && StringUtils.equals(mOwnerId,
                    UserProfileManager.getInstance().getUser().getUidx())) {
                userProfileHelper.removeUserListsCache("me");
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("LIST_GIST", true);
            setResult(4147, returnIntent);
        }
    }

    /**
     * Builds the click event with the product under "Collections/<list name>", a product_list
     * widget holding the style id and name, and the current screen.
     */
    private MynacoEvent collectionProductClickEvent(ProductGist gist) {
        Map<String, Object> data = new HashMap<>();
        data.put("eventName", "collection-product-click");
        data.put("eventType", "entity_event");
        data.put("eventCategory", "Collection");
        data.put("actionOnEntity", "widget");
        MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.PRODUCT);
        mynacoProduct.id = String.valueOf(gist.getStyleId());
        return MynacoEventBuilder.with()
                .category("Collection")
                .action("collection-product-click")
                .add(data)
                .addEcommerce(MynacoEcommerceBuilder.with()
                        .type("click")
                        .addProduct("Collections/" + mListName, mynacoProduct)
                        .build())
                .addWidget(MynacoWidgetBuilder.with()
                        .type("product_list")
                        .addData(String.valueOf(gist.getStyleId()), gist.getStyleName(), "product", null)
                        .build())
                .addScreen(screen)
                .screenName(screen.screenName)
                .type("collection-product-click")
                .build();
    }

    /**
     * Name, id and price data stay empty when the product or its style id is missing; the list
     * name and id go in the custom data.
     */
    private void sendRemoveFromListEvent(ProductGist gist) {
        String name = "";
        String id = "";
        HashMap<String, Object> data = new HashMap<>();
        if (gist != null && gist.getStyleId() != null) {
            data.put("price", gist.getPrice());
            data.put("discountedPrice", gist.getDiscountedPrice());
            name = gist.getStyleName();
            id = String.valueOf(gist.getStyleId());
        }
        MynacoEvent appEvent = MynacoEventBuilder.with()
                .add("eventName", "removeFromCollection")
                .add("eventType", "entity_event")
                .category("shopping")
                .action("Remove")
                .label(id)
                .addScreen(screen)
                .addCustomData(new CustomData(mListName, mListID, null, null, null))
                .screenName(screen.screenName)
                .type("ecommerce-cart-remove-item")
                .addWidgetItems(MynacoWidgetBuilder.with()
                        .name("product_details")
                        .addData(id, name, "product", data)
                        .build())
                .build();

        AnalyticsHelper.sendEvent(appEvent);
    }

    /**
     * The username is filled only when the owner id equals the logged-in user's uidx. The
     * add_to_cart item event is then sent for the same product.
     */
    private void sendMoveToBagEvent(ProductGist gist) {
        String name = "";
        String id = "";
        HashMap<String, Object> data = new HashMap<>();
        if (gist != null && gist.getStyleId() != null) {
            data.put("price", gist.getPrice());
            data.put("discountedPrice", gist.getDiscountedPrice());
            name = gist.getStyleName();
            id = String.valueOf(gist.getStyleId());
        }
        String username = null;
        if (mOwnerId != null && UserProfileManager.getInstance().getUser() != null && StringUtils.equals(mOwnerId
                , UserProfileManager.getInstance().getUser().getUidx())) {
            username = mOwnerUidx;
        }
        MynacoEvent appEvent = MynacoEventBuilder.with()
                .add("eventName", "moveToCart")
                .add("eventType", "entity_event")
                .category("shopping")
                .action("initiateATC")
                .label(id)
                .addScreen(screen)
                .addCustomData(new CustomData(mListName, username, null, null, null))
                .screenName(screen.screenName)
                .type("add-to-cart-wishlist")
                .addWidgetItems(MynacoWidgetBuilder.with()
                        .name("product_details")
                        .addData(id, name, "product", data)
                        .build())
                .build();
        AnalyticsHelper.sendEvent(appEvent);
        sendTuneBagEvent(gist);
    }

    /**
     * One item with quantity 1 and the discounted price as revenue; the discounted price must be
     * non-null for longValue().
     */
    private void sendTuneBagEvent(ProductGist gist) {
        TuneEventItem item = new TuneEventItem(String.valueOf(gist.getStyleId()));
        item.revenue = gist.getDiscountedPrice().longValue();
        List<TuneEventItem> items = new ArrayList<>();
        item.quantity = 1;
        items.add(item);
        TuneAnalyticsHelper.sendTuneEvent(new TuneEvent("add_to_cart").withEventItems(items));
    }

    /**
     * The label joins style, SKU and size, e.g. 123, 456 and "M" give "123|456|M". The add_to_cart
     * item event is sent here as well.
     */
    private void sendSuccessfulAddToBagEvent(ProductGist gist, int skuID, String size) {
        String eventValue = gist.getStyleId() + "|" + skuID + "|" + size;
        String styleName = "";
        String styleId = "";
        HashMap<String, Object> data = new HashMap<>();
        if (gist != null && gist.getStyleId() != null) {
            data.put("price", gist.getPrice());
            data.put("discountedPrice", gist.getDiscountedPrice());
            styleName = gist.getStyleName();
            styleId = String.valueOf(gist.getStyleId());
        }
        String username = null;
        if (mOwnerId != null && UserProfileManager.getInstance().getUser() != null && StringUtils.equals(mOwnerId
                , UserProfileManager.getInstance().getUser().getUidx())) {
            username = mOwnerUidx;
        }
        MynacoEvent appEvent = MynacoEventBuilder.with()
                .add("eventName", "moveToCart")
                .add("eventType", "entity_event")
                .category("shopping")
                .action("addToCart")
                .label(eventValue)
                .addScreen(screen)
                .addCustomData(new CustomData(mListName, username, null, null, null))
                .screenName(screen.screenName)
                .type("add-to-cart-wishlist")
                .addWidgetItems(MynacoWidgetBuilder.with()
                        .name("product_details")
                        .addData(styleId, styleName, "product", data)
                        .build())
                .build();
        AnalyticsHelper.sendEvent(appEvent);
        sendTuneBagEvent(gist);
    }

    /**
     * The label has the form "Similar|<styleId>|", and the style id also goes in the custom data.
     */
    private void sendSimilarProductEvent(ProductGist gist) {
        String eventValue = "Similar|" + gist.getStyleId() + "|";
        String styleName = "";
        String styleId = "";
        HashMap<String, Object> data = new HashMap<>();
        if (gist != null && gist.getStyleId() != null) {
            data.put("price", gist.getPrice());
            data.put("discountedPrice", gist.getDiscountedPrice());
            styleName = gist.getStyleName();
            styleId = String.valueOf(gist.getStyleId());
        }
        String username = null;
        if (mOwnerId != null && UserProfileManager.getInstance().getUser() != null && StringUtils.equals(mOwnerId
                , UserProfileManager.getInstance().getUser().getUidx())) {
            username = mOwnerUidx;
        }

        MynacoEvent event = MynacoEventBuilder.with()
                .add("eventName", "Similar products loaded")
                .add("eventType", "entity_event")
                .category("ProductRecos")
                .action("Load")
                .label(eventValue)
                .addScreen(screen)
                .addCustomData(new CustomData(gist.getStyleId().toString(), username, null, null, null))
                .screenName(screen.screenName)
                .type("ecommerce-srp-similar-prods-click")
                .addWidgetItems(MynacoWidgetBuilder.with()
                        .name("product_details")
                        .addData(styleId, styleName, "product", data)
                        .build())
                .addWidget(new Widget("list", "similar_products_dialog", null))
                .build();

        AnalyticsHelper.sendEvent(event);
    }

    /**
     * Marks the style as removed in the wishlist cache for wishlists, lowers itemCount, drops the
     * style id from the loaded styleIds, reloads the cover when needed and rewrites the count
     * text.
     */
    private void onRemoveSuccess(ProductGist gist, boolean isFirstProduct) {
        if (mListType.equals("wishlist")) {
            WishlistCacheHelper.updateWishListStyles(String.valueOf(gist.getStyleId()), true);
        }
        itemCount = itemCount - 1;
        if (currentLoadedProducts != null && currentLoadedProducts.styleIds != null && currentLoadedProducts
                .styleIds.contains(String.valueOf(gist.getStyleId()))) {
            currentLoadedProducts.styleIds.remove(String.valueOf(gist.getStyleId()));
        }
        // if items remain and the first product was removed, reload the cover image
        if (itemCount > 0 && adapter.getItemCount() - 2 > 0 && isFirstProduct) {
            // This reload asks for the image at 0.5, while the other cover loads in this class
            // pass 1.
            CloudinaryUtils.getCloudinaryUrl(adapter.getItem(1).getImageEntryDefault(), 0.5f, new
                    CloudinaryImageDownloader(new WeakReference<>(mCoverImage)) {
                        @Override
                        public void sendImageDownloadRequest(String imageUrl) {
                            super.sendImageDownloadRequest(imageUrl);
                            if (imageReference != null && imageReference.get() != null && StringUtils
                                    .isNotEmpty(imageUrl)) {
                                imageReference.get().setController(MYNImagePipeline.with(imageUrl).controller());
                            }
                        }

                        @Override
                        public void onUrlProvided(String imageUrl) {
                            super.onUrlProvided(imageUrl);
                        }
                    });
        }
        if (itemCount == 1) {
            mCountText.setText(itemCount + " Item");
        } else {
            mCountText.setText(itemCount + " Items");
        }
        // Keeps the grid filled: if fewer than 10 adapter items remain, e.g. 9 after a removal,
        // the next page or the suggestions are requested.
        if (adapter.getItemCount() < 10) {
            fetchMore();
        }
    }

    /**
     * Needs the share, edit and cart items to all be present, so callers run it right after
     * inflating and before removing any item. Share and edit get custom action views; the cart
     * keeps the one from the menu resource.
     */
    private void menuAddClickListener(Menu menu) {
        menu.findItem(R.id.action_share).setActionView(R.layout.share_action);
        menu.findItem(R.id.action_edit_collection).setActionView(R.layout.edit_collection_action);
        mShareAction = menu.findItem(R.id.action_share).getActionView();
        mEditCollectionAction = menu.findItem(R.id.action_edit_collection).getActionView();
        mCartAction = menu.findItem(R.id.action_cart).getActionView();
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCollection();
            }
        });
        mEditCollectionAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCollection();
            }
        });
        mCartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectionDetailActivity.this, CartActivity.class);
                intent.putExtra("Referer", getDefaultReferer());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, 0);
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget("Cart", "topNav", null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label("Cart")
                        .build());
            }
        });

        // Re-applies the last known cart count, because the rebuilt menu has a fresh badge view.
        refreshTabBadge(1, mCartItemsCount);
    }

    /**
     * Passes the current values to the edit screen; its answers come back as result 4911 or 4912
     * in onActivityResult.
     */
    private void editCollection() {
        Intent intent = new Intent(this, EditCollectionActivity.class);
        intent.putExtra("LIST_ID", mListID);
        intent.putExtra("LIST_NAME", mListName);
        intent.putExtra("LIST_DESCRIPTION", mListDescription);
        intent.putExtra("LIST_TYPE", mListType);
        intent.putExtra("LIST_ACCESS", mIsPrivate);
        intent.putExtra("LIST_OWNER_UIDX", mOwnerUidx);
        startActivityForResult(intent, 4901);
    }

    /**
     * With an author name the message uses the author template and the title "<list> by <author>";
     * otherwise the plain template and the list name. The URL is built from publicProfileId and
     * mListID, and the image is added when the first page has a search image.
     */
    private void shareCollection() {
        String message, title, url;

        if (mAuthorName != null && !mAuthorName.equals("")) {
            message = String.format(getString(R.string.collection_share_text_with_author), mListName, mAuthorName,
                    "http://www.shop.example/mailers/u/" + publicProfileId + "/collection/" + mListID,
                    "Collections");

            title = mListName + " by " + mAuthorName;
            url = "http://www.shop.example/mailers/u/" + publicProfileId + "/collection/" + mListID;

        } else {
            message = String.format(getString(R.string.view_collection_textshare), mListName,
                    "http://www.shop.example/mailers/u/" + publicProfileId + "/collection/" + mListID,
                    "Collections");
            title = mListName;
            url = "http://www.shop.example/mailers/u/" + publicProfileId + "/collection/" + mListID;
        }

        Map<String, String> smartShareData = new HashMap<>();
        smartShareData.put("shareTitle", getResources().getString(R.string.share_toolbartitle));
        smartShareData.put("shareSubject", getResources().getString(R.string.view_collection_subject));
        smartShareData.put("shareUrl", url);
        smartShareData.put("shareType", "non_meta_share");
        smartShareData.put("shareFbTitle", title);
        if (getCollectionImageURL() != null) {
            smartShareData.put("imageUrl", getCollectionImageURL());
        }

        smartShareData.put("shareBody", message);
        shareThisApp(smartShareData, null);
        String screenName = null;
        Map<String, Object> collectionsData = new HashMap<String, Object>();
        collectionsData.put("entity_type", "Collection|Style-Collection|Social");
        collectionsData.put("entity_id", mListID);
        collectionsData.put("entity_action", "Share-Initiate");
        collectionsData.put("is_content_action", "N");
        collectionsData.put("is_curation_action", "N");
        collectionsData.put("is_creation_action", "N");
        collectionsData.put("eventName", "topNavClick");
        // The analytics screen name is "Profile/<listId>" for the owner and
        // "Profile/<ownerUidx>/<listId>" otherwise.
        if (isOwnCollection) {
            screenName = "Profile/" + mListID;
        } else {
            screenName = "Profile/" + mOwnerUidx + "/" + mListID;
        }
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(screenName)
                .add("eventName", "topNavClick")
                .add("eventType", "entity_event")
                .type("top-nav-click")
                .addWidget(new Widget(getString(R.string.share), "topNav", null))
                .addScreen(screen)
                .category("Navigation")
                .action("TopNavClick")
                .label(getString(R.string.share))
                .add(collectionsData)
                .build());
    }

    private void showListLoader() {
        // Flips only when the loader is the next child, so repeated calls leave the loader
        // showing.
        if (listViewSwitcher.getNextView() instanceof LinearLayout) {
            listViewSwitcher.showNext();
        }
    }

    private void hideProgress() {
        // Flips only when the content is the next child, so calling it twice does not bring the
        // loader back.
        if (listViewSwitcher.getNextView() instanceof RelativeLayout) {
            listViewSwitcher.showNext();
        }
    }

    private void removeProductFromList(ProductGist gist) {
        // The analytics event is sent before the adapter forgets the product.
        sendRemoveFromListEvent(gist);
        if (adapter != null) {
            adapter.deleteItem(gist);

            // when at most 4 items remain, scroll back to the top and reset the header
            if (adapter.getDataset().size() <= 4) {
                listRV.scrollToPosition(0);
                mHeaderScrolled = 0;
                headerListener.onScrolled(listRV, 0, 0);
            }
            // The empty view returns once the adapter has no items left.
            if (adapter.isEmpty()) {
                showEmptyListUI();
            }
        }
    }

    @Override
    public String getDefaultReferer() {
        return MYNRefererHelper.refererFromClass(this.getClass(), null);
    }

    /**
     * initializeHeader must run first, since it inflates the headerView searched here. Sets the
     * like state and tint, the title, like and item counts, the header sizing, the author row and
     * the cover image from the first product.
     */
    private void setHeader(final CollectionDetail response) {
        initializeHeader();
        mCoverImage = headerView.findViewById(R.id.profile_image);
        RelativeLayout.LayoutParams mCoverImageLayoutParams = (RelativeLayout.LayoutParams) mCoverImage
                .getLayoutParams();
        // The title stays empty until headerListener scrolls past the header.
        getSupportActionBar().setTitle("");
        if (!transparentToolbar) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.header_view_background), transparentToolbar);
            transparentToolbar = true;
        }
        collectionTitle = headerView.findViewById(R.id.collection_name);
        collectionLikes = headerView.findViewById(R.id.likes_count);
        mAccessText = headerView.findViewById(R.id.access_text);
        mListLike = headerView.findViewById(R.id.list_like_icon);
        mListProfileView = headerView.findViewById(R.id.list_profile_view);
        mUserBadge = headerView.findViewById(R.id.user_badge_nm);
        mLikeIcon = headerView.findViewById(R.id.likes_icon);
        mLikeIconView = headerView.findViewById(R.id.list_like_icon);
        isLiked = response.isLiked;
        mLikeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owners cannot like their own collection; the tap does nothing for them.
                if (!isOwnCollection) {
                    changeLikeStatus(isLiked, likeCount);
                }
            }
        });

        mUserBadge.setUser(response.author);
        collectionTitle.setText(response.name);
        // The previous likeCount is kept when the response has no like activity.
        if (response.activities != null && response.activities.like != null) {
            likeCount = response.activities.like.count;
        }
        collectionLikes.setText(getResources().getQuantityString(R.plurals.like_number, Integer.parseInt(likeCount),
                U.formatLargeNumbers(Integer.parseInt(likeCount))));
        if (isLiked) {
            ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.reply_font),
                    PorterDuff.Mode.SRC_ATOP);
            mLikeIcon.setColorFilter(filter);
        } else {
            ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.red_like_icon),
                    PorterDuff.Mode.SRC_ATOP);
            mLikeIcon.setColorFilter(filter);
        }
        collectionLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The likers list opens only when there is at least one like.
                if (Integer.parseInt(likeCount) > 0) {
                    showUserList(response);
                }
            }
        });
        mCountText = headerView.findViewById(R.id.list_count_text_view);
        mListID = getIntent().getStringExtra("LIST_ID");
        itemCount = response.count;
        if (itemCount == 1) {
            mCountText.setText(itemCount + " Item");
        } else {
            mCountText.setText(itemCount + " Items");
        }
        // The owner's wishlist uses the shorter wishlist header and hides the author row; every
        // other case uses the standard header height. Both add the status-bar padding.
        if (mListType.equals("wishlist") && isOwnCollection()) {
            mListProfileView.setVisibility(View.GONE);
            collectionTitle.setPadding(0, 0, 0, 0);
            mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.wishlist_header_height) +
                    lollipopHeaderPadding;
            mCoverImageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.wishlist_header_height) +
                    lollipopHeaderPadding;
            // 15dp of bottom padding under the title, converted with the display density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                    .getDisplayMetrics());
            collectionTitle.setPadding(0, 0, 0, padding);
            // headerView was inflated without a parent, so here it has no layout params until the
            // adapter attaches it; the posted task sets the height once they exist.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    if (headerView.getLayoutParams() != null) {
                        headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
                    }
                }
            });
        } else {
            mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.header_height) +
                    lollipopHeaderPadding;
            mCoverImageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.header_height) +
                    lollipopHeaderPadding;
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                    .getDisplayMetrics());
            collectionTitle.setPadding(0, 0, 0, padding);
            // This branch gives the header explicit params right away and still posts the height
            // in case the adapter replaces them.
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mFlexibleSpaceImageHeight));
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    if (headerView.getLayoutParams() != null) {
                        headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
                    }
                }
            });
        }
        mCoverImage.setLayoutParams(mCoverImageLayoutParams);
        // Until headerListener runs again, these views sit offset by the full header height.
        ViewHelper.setTranslationY(mOverlayView, mFlexibleSpaceImageHeight);
        ViewHelper.setTranslationY(mGradientView, mFlexibleSpaceImageHeight);
        ViewHelper.setTranslationY(mCountView, mFlexibleSpaceImageHeight);
        MyntraTextView authorName = headerView.findViewById(R.id.profile_name);
        ProfilePicView dp = headerView.findViewById(R.id.user_pic);
        dp.setForListing(true);
        dp.setUser(response.author);
        dp.loadImageWithNull(25, 25);
        dp.setSmallInitials();
        if (response.author != null && response.author.getName() != null) {
            String name = UserProfileUtils.getNameForPublicProfile(response.author);
            authorName.setText(name);
            // Opening the author's profile is offered only to visitors who did not come from their
            // own profile.
            if (!isPrivateProfileView) {
                mListProfileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putSerializable("_referrer_", getScreenPopulatedReferrer());
                        Intent intent = MyntraResourceMatcher.intentForURL("/user/" + response.author.getUidx(),
                                mContext, args);
                        Bundle b1 = new Bundle();
                        b1.putSerializable("user-obj", response.author);
                        intent.putExtras(b1);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        // placeholder color until the cover image is loaded
        int loadingImageColor = getResources().getColor(R.color.loading_image_color);
        mCoverImage.setBackgroundColor(loadingImageColor);
        // The cover loads only when the first product and its default image exist; otherwise the
        // placeholder colour stays.
        if (response.products != null && response.products.getProductGistList() != null &&
                response.products.getProductGistList().size() > 0 && response.products.getProductGistList().get(0) !=
                null && response.products.getProductGistList().get(0).getImageEntryDefault() != null) {
            CloudinaryUtils.getCloudinaryUrl(response.products.getProductGistList().get(0).getImageEntryDefault(), 1, new
                    CloudinaryImageDownloader(new WeakReference<>(mCoverImage)) {
                @Override
                public void sendImageDownloadRequest(String imageUrl) {
                    super.sendImageDownloadRequest(imageUrl);
                    if (imageReference != null && imageReference.get() != null && StringUtils.
                            isNotEmpty(imageUrl)) {
                        imageReference.get().setController(MYNImagePipeline.with(imageUrl).listener
                                (new AMYNImageLoadingListener(imageUrl) {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                                Animatable
                                                                        anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        // The placeholder colour is cleared once the final image
                                        // is set, if the view still exists.
                                        if (imageReference.get() != null)
                                            imageReference.get().setBackgroundColor
                                                    (Color.TRANSPARENT);
                                    }
                                }).controller());
                    }
                }

                @Override
                public void onUrlProvided(String imageUrl) {
                    super.onUrlProvided(imageUrl);
                }
            });
        }
    }

    /**
     * Shows the timer row and creates one countdown for the time left in the admission slot,
     * ticking every second. Example: 3,723,000 ms is shown as " 01:02:03". When it ends, the
     * expired text and end title are shown and the grid is redrawn. onDestroy cancels it.
     */
    private void configureSlotTimer() {
        mListTimerView.setVisibility(View.VISIBLE);
        if (slotTimer == null) {
            timerTitle.setText(Configurator.getSharedInstance().admissionControl.timerTitle);
            final String timerEndTitle = Configurator.getSharedInstance().admissionControl.timerEndTitle;
            final String finalDateFormat = " HH:mm:ss";
            long timeRemaining = AdmissionControl.timeRemainingInSlot();
            slotTimer = new CountDownTimer(timeRemaining, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long l) {
                    timerText.setText(DateFormatUtils.formatUTC(l, finalDateFormat));
                }

                @Override
                public void onFinish() {
                    timerText.setText(getString(R.string.session_expired));
                    timerTitle.setText(timerEndTitle);
                    adapter.notifyDataSetChanged();
                }
            }.start();
        }
    }

    /**
     * Clamps a value into [min, max], e.g. 1.4 with 0..1 gives 1, and -300 with -200..0 gives
     * -200.
     */
    private float getFloat(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Replaces the alpha byte of baseColor: alpha 0.5 gives (int)127.5 = 127, so 0xFF336699
     * becomes 0x7F336699; out-of-range alphas are clamped to 0..255.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    @Override
    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the system has no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Does nothing before the header exists. "private" (any case) shows the private label, hides
     * the like row and sets mIsPrivate; any other value clears the label, shows the like row and
     * clears it. Both set a 15dp left margin on the count text.
     */
    private void setAccess(String access) {
        if (mCountText != null) {
            if (StringUtils.equalsIgnoreCase("private", access)) {
                mAccessText.setText(getString(R.string.private_word) + " Collection");
                LinearLayout.LayoutParams mCountParams = (LinearLayout.LayoutParams) mCountText.getLayoutParams();
                mCountParams.setMargins(dpToPx(15), 0, 0, 0);
                mAccessText.setVisibility(View.VISIBLE);
                mListLike.setVisibility(View.GONE);
                mCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mCountText.setLayoutParams(mCountParams);
                mIsPrivate = true;
            } else {
                mAccessText.setText("");
                LinearLayout.LayoutParams mCountParams = (LinearLayout.LayoutParams) mCountText.getLayoutParams();
                mCountParams.setMargins(0, 0, 0, 0);
                mCountParams.setMargins(dpToPx(15), 0, 0, 0);
                mListLike.setVisibility(View.VISIBLE);
                mAccessText.setVisibility(View.GONE);
                mCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mCountText.setLayoutParams(mCountParams);
                mIsPrivate = false;
            }
        }
    }

    /**
     * Rebuilds the menu, since share visibility depends on mIsPrivate, updates the header, clears
     * the owner's cached lists and reports 4147 to the caller.
     */
    private void changeAccess() {
        invalidateOptionsMenu();
        if (mIsPrivate) {
            setAccess("private");
        } else {
            setAccess("public");
        }
        userProfileHelper.removeUserListsCache(mOwnerId);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("LIST_GIST", true);
        setResult(4147, returnIntent);
    }

    private String sizeChartUrl() {
        // Reads productGistInAction, so a product must have been picked before the size chart is
        // opened.
        return Configurator.getSharedInstance().baseSizeChartURL + productGistInAction.getStyleId();
    }

    public void fetchCartCount() {
        // Asynchronous; cartHelperCallback stores the count and updates the badge.
        mCartHelper.getCurrentCartCount(cartHelperCallback);
    }

    private void refreshTabBadge(int tabType, int count) {
        // Only tab type 1, the cart, is handled, and only after the menu has created the cart
        // view; a count of 0 keeps the badge hidden.
        if (tabType == 1 && mCartAction != null) {
            cartCountTextView = (MyntraTextView) mCartAction.findViewById(R.id.cart_count_text);
            cartCountTextView.setText(String.valueOf(count));
            cartCountTextView.setVisibility(View.GONE);
            if (count > 0) {
                cartCountTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private ServiceCallback<Integer> cartHelperCallback = new ServiceCallback<Integer>() {

        @Override
        public void onSuccess(Integer result) {
            // Stored so menuAddClickListener can re-apply it when the menu is rebuilt; a failure
            // leaves the previous count in place.
            mCartItemsCount = result;
            refreshTabBadge(1, mCartItemsCount);
        }

        @Override
        public void onFailure(MyntraException exception) {
        }
    };

    private String getCollectionImageURL() {
        // Returns the search image of the first product on the first page, or null if there is
        // none.
        return (firstLoadedProducts != null && firstLoadedProducts.products != null && CollectionUtils
                .isNotEmpty(firstLoadedProducts.products.getProductGistList()))
                && (firstLoadedProducts.products.getProductGistList().get(0) != null) &&
                StringUtils.isNotEmpty(firstLoadedProducts.products.getProductGistList().get(0).getSearchImage()) ?
                firstLoadedProducts.products.getProductGistList().get(0).getSearchImage() : null;
    }

    /**
     * When the user, the user's uidx and mOwnerUidx are all known, the uidx values are compared;
     * otherwise, for example when logged out, the "OWN_LIST" extra decides.
     */
    private boolean isOwnCollection() {
        User user = UserProfileManager.getInstance().getUser();
        return (user != null && mOwnerUidx != null && user.getUidx() != null ? StringUtils.equals(user.getUidx(),
                mOwnerUidx) : (isPrivateProfileView));
    }

    private void setLoaderQuote() {

        // Fills the loader with a random quote and its author.
        MyntraTextView quote = (MyntraTextView) findViewById(R.id.quote);
        MyntraTextView quoteauthor =
                (MyntraTextView) findViewById(R.id.quoteauthor);
        RandomQuoteHelper rqh = new RandomQuoteHelper();
        Quote q = rqh.getRandomQuote();
        quote.setText(q.quote);
        quoteauthor.setText(q.author);
        quote.setVisibility(View.VISIBLE);
        quoteauthor.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a new header on each call and records the action bar height. The slot timer is set
     * up only for wishlists when admission control asks for it; mListType has already been set by
     * setData.
     */
    private void initializeHeader() {
        mActionBarSize = getSupportActionBar().getHeight();
        headerView = LayoutInflater.from(this).inflate(R.layout.l3_product_header, null);
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerView.getLayoutParams() != null) {
                    headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
                    headerView.requestLayout();
                }
            }
        });
        mListTimerView = headerView.findViewById(R.id.list_btn_view);
        timerText = headerView.findViewById(R.id.timer_text);
        timerTitle = headerView.findViewById(R.id.timer_title);
        mImageView = headerView.findViewById(R.id.profile_image);
        mOverlayView = headerView.findViewById(R.id.overlay);
        mGradientView = headerView.findViewById(R.id.gradient_overlay);
        mCountView = headerView.findViewById(R.id.count_view);
        mCountView.setVisibility(View.VISIBLE);
        if (AdmissionControl.shouldShowTimer() && StringUtils.equals(mListType, "wishlist")) {
            configureSlotTimer();
        }
    }

    /**
     * Replaces the intent-supplied id, type, name and description with the server's values, and
     * takes profile id, author name and uidx from the author when present; the menu is then
     * rebuilt.
     */
    private void setData(CollectionDetail response) {
        if (response != null) {
            mAuthor = response.author;
            mListID = response.id;
            mListType = response.listType;
            mListName = response.name;
            mListDescription = response.description;
            if (response.author != null) {
                publicProfileId = response.author.getPublicProfileId();
                mAuthorName = response.author.getName();
                mOwnerUidx = response.author.getUidx();
            }
            invalidateOptionsMenu();
        }
    }

    private void fetchCollectionData(String mOwnerId_, String publicProfileId_, String
            listId_, String listType_, int next_) {
        int appId = APP_ID;
        String objectId = appId + ":" + listId_;
        // Requests one page of up to PRODUCTS_FETCH_LIMIT products starting at next_; this
        // activity receives the result.
        mListService.fetchCollectionDetail(mOwnerId_, publicProfileId_, listId_, null, null, next_, PRODUCTS_FETCH_LIMIT, this);
    }

    private void sendCollectionsDetailImpression(CollectionDetail response) {
        // Revalidated first so the screen name reflects ownership as decided in onSuccess.
        revalidateScreen();
        if (response != null) {
            List<MynacoProduct> impressions = new ArrayList<>();
            for (int index = 0; response.products != null && response.products.getProductGistList() != null
                    && index < response.products.getProductGistList().size(); index++) {
                MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
                mynacoProduct.id = response.products.getProductGistList().get(index).getStyleId()
                        .toString();
                // Positions are 1-based, e.g. the third product is sent as position 3; every
                // product must have a style id for toString().
                mynacoProduct.position = index + 1;
                impressions.add(mynacoProduct);
            }
            AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap<String,
                    String>() {
                {
                    put("&cg1", "Profile");
                }
            }, null, MynacoEcommerceBuilder.with().addProducts("", impressions).build(), screen);
        }
    }

    private void saveIDToPrefs(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes in the background; the wishlist id is stored under "WISHLIST_ID" in the
        // default preferences.
        editor.putString("WISHLIST_ID", id);
        editor.apply();
    }

    /**
     * Runs only for a visible view. It waits for one global layout, removes its listener so it
     * fires once, and shows the callout only if the key has not been recorded yet. Sizes follow
     * the screen width, e.g. 1080px gives 648 by 237.
     */
    private void showCoachMarks(final View v, final String key, final String msg) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (v.getVisibility() == View.VISIBLE) {
                        if (!U.getCoachMarkValue(key)) {
                            accessCallout = new CallOutPopUp.Builder()
                                    .direction(CallOutPopUp.DIRECTION.BOTTOM)
                                    .calloutPopUpWidth((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.6))
                                    .callOutPopUpHeight((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.22))
                                    .contentView(Utils.createCalloutContentView(msg, (AbstractBaseActivity) mContext))
                                    .alignMode(CallOutPopUp.AlignMode.DEFAULT)
                                    .backGroundDrawable(new ColorDrawable(getResources().getColor(R.color.product_pdp_coachmark_bg)))
                                    .pointerImageRes(R.drawable.calloutpopup_pointer_bottom)
                                    .build(CollectionDetailActivity.this);
                            accessCallout.customShowOnScreenLocation(v, true);
                            U.setCoachMarkValue(key);
                        }
                    }
                }
            });
        }
    }

    /**
     * Changes the given list in place and returns it. The viewed collection is dropped, as are
     * collections with styleCount below 5; a null styleCount is kept. Example: counts 3, null and
     * 8 keep null and 8.
     */
    private List<CollectionGist> removeSelectedCollection(List<CollectionGist> gists) {
        Iterator<CollectionGist> iterator = gists.iterator();
        while (iterator.hasNext()) {
            CollectionGist collection = iterator.next();
            if (StringUtils.equals(collection.id, mListID)) {
                iterator.remove();
                continue;
            }
            if (collection.styleCount != null && collection.styleCount < MINIMUM_INDIVIDUAL_COLLECTION_COUNT) {
                iterator.remove();
            }
        }
        return gists;
    }

    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: at density 2.0, 15dp becomes 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Adds each dy to mHeaderScrolled, moves the overlay, gradient, count and image views up by
     * half of it (integer division), clamped between minOverlayTransitionY and 0, and fades the
     * overlay and toolbar in over the range between header and action bar height.
     */
    RecyclerView.OnScrollListener headerListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mHeaderScrolled += dy;
            float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
            // Lowest translation allowed. Example: action bar 150 and overlay 300 with no padding
            // give -150, so a scroll of 400 (half is -200) stops at -150.
            int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight() - lollipopHeaderPadding;
            ViewHelper.setTranslationY(mOverlayView, getFloat(-(mHeaderScrolled / 2), minOverlayTransitionY, 0));
            ViewHelper.setTranslationY(mGradientView, getFloat(-(mHeaderScrolled / 2), minOverlayTransitionY, 0));
            ViewHelper.setTranslationY(mCountView, getFloat(-(mHeaderScrolled / 2), minOverlayTransitionY, 0));
            ViewHelper.setTranslationY(mImageView, getFloat(-(mHeaderScrolled / 2), minOverlayTransitionY, 0));
            // Example: header 600 and action bar 150 give a range of 450, so a scroll of 225 gives
            // alpha 0.5.
            ViewHelper.setAlpha(mOverlayView, getFloat(mHeaderScrolled / flexibleRange, 0, 1));

            toolbar.setBackgroundColor(getColorWithAlpha(getFloat(mHeaderScrolled / flexibleRange, 0, 1), getResources().getColor(R.color.header_view_background)));
            // Past the point where the header is hidden under the toolbar, the list name appears
            // and the toolbar switches to the status-bar colour once; scrolling back clears the
            // title and restores the header colour.
            if (mHeaderScrolled > mFlexibleSpaceImageHeight - getSupportActionBar().getHeight()) {
                getSupportActionBar().setTitle(mListName);
                if (transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(CollectionDetailActivity.this, R.color.status_bar_color), transparentToolbar);
                    transparentToolbar = false;
                }
            } else {
                getSupportActionBar().setTitle("");
                if (!transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(CollectionDetailActivity.this, R.color.header_view_background), transparentToolbar);
                    transparentToolbar = true;
                }
            }
        }
    };
}
