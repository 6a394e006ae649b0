/*
 * Shows search results as a staggered product grid and drives the requests behind it: it starts a
 * key, text or image search through a SearchOrchestrator, or rebuilds the grid from a saved Bundle
 * without a request. First pages and scroll-triggered next pages return to the fragment's own
 * onSuccess, which appends to mProductGistViewModel. Sort, department, filter, crop and link
 * searches return to bottomBarResultsCallback, which replaces the list. The adapter calls back to
 * bind a header and a footer around the products, so product i sits at adapter position i + 1, and
 * a no-results layout replaces the grid when nothing is found.
 */
package com.jalrafen.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.ProductListActivity;
import com.jalrafen.android.activities.VisualSearchCropperActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.RequestIdHelper;
import com.jalrafen.android.analytics.TimeSyncManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.FiltersHelper;
import com.jalrafen.android.helpers.SearchCategoriesHelper;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.interfaces.HtmlTextClickListner;
import com.jalrafen.android.listadapters.ProductListAdapter;
import com.jalrafen.android.listadapters.ShopForAdapter;
import com.jalrafen.android.listadapters.viewholders.ProductListFooterViewHolder;
import com.jalrafen.android.listadapters.viewholders.ProductListHeaderViewHolder;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.AnimUtil;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.E;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.TimedQuoteHelper;
import com.jalrafen.android.misc.TuneAnalyticsHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.utils.AsyncResult;
import com.jalrafen.android.utils.AsyncImageCompress;
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.urlmatcher.MyntraURLMatcherType;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.android.viewmodels.searchscreen.ProductGistViewModel;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEcommerceBuilder;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.Offer;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.model.topnav.Category;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.retail.sdk.service.search.SearchState;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryBuilder;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.tune.TuneEventItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Acts as the adapter's header/footer binder and click responder, and as the callback for first
 * and next-page searches. The host must be a ProductListActivity that also implements
 * NetworkSuccessListener and ISearchItem, because onAttach, the scroll listener and many methods
 * cast getActivity() to each of these.
 */
public class ProductListFragment extends AbstractBaseFragment implements ProductListAdapter.IProductListHeaderFooterBinder, ProductListAdapter.IProductListItemsClickResponder, ServiceCallback<SearchResult> {

    /**
     * File extensions for the compressed image; initTempFiles picks PNG only when mOutputFormat is
     * PNG, and JPG for the default JPEG.
     */
    private static final String PNG = "png";
    private static final String JPG = "jpg";
    /**
     * Base name of the compressed copy in the cache directory; every call uses the same name,
     * vs_compressed_photo.jpg for JPEG.
     */
    public static final String TEMP_COMPRESSED_PHOTO_FILE_PREFIX = "vs_compressed_photo";
    /**
     * Paging threshold for the scroll listener: with 60 adapter items and the last fully visible
     * item of column two at position 48, the gap of 12 is below 16, so fetchMore runs if
     * shouldFetchMore is true.
     */
    private static final int THRESHOLD_GET_MORE_RESULTS_SRP = 16;
    /**
     * Request code for the cropper activity, started from the header and from the image-search
     * error layout; onActivityResult acts only on this code.
     */
    private static final int REQUEST_IMAGE_CUT = 1002;
    /**
     * Static, so every instance shares it. onViewCreated raises it to 3 on tablets before the
     * layout manager is built, and nothing in this class sets it back to 2. Grid lookups,
     * list-load positions and the end-of-search check all read it.
     */
    private static int numberOfColumn = 2;
    /**
     * Maps filter keys to the labels buildScreenData puts into screen names when a filter has more
     * than one selected value, for example /Multiple Category.
     */
    static Map<String, String> searchFilterMap = new HashMap<>();

    static {
        searchFilterMap.put("global_attr_gender_string", "Gender");
        searchFilterMap.put("global_attr_master_category_facet", "Category");
        searchFilterMap.put("global_attr_sub_category_facet", "SubCategory");
        searchFilterMap.put("global_attr_article_type_facet", "ArticleType");
    }

    /**
     * Host callbacks, required by onAttach. onNetworkFailure follows a failed request while
     * products are already shown, onNetworkSuccess a non-empty result, onRefresh follows
     * scrollToTop and every list-replacing result, and onZeroResults a result that leaves the list
     * empty.
     */
    public interface NetworkSuccessListener {
        void onNetworkFailure();
        void onNetworkSuccess(SearchResult data);
        void onRefresh();
        void onZeroResults();
    }

    /**
     * Scroll reports to the host: the listener passes dy, dx, the first visible position of column
     * two and the last visible positions of columns one and two, in that order, and calls
     * onScrollStopped when scrolling goes idle.
     */
    public interface ISearchItem {
        void onUserScroll(int dy, int dx, int firstRowCol1, int lastRowCol1, int lastRowCol2);

        void onScrollStopped();
    }

    /**
     * Set in onAttach and cleared in onDetach, so each call site checks it for null.
     */
    private NetworkSuccessListener mListener;
    @BindView(R.id.recyclerView)
    RecyclerView mProductListRecyclerView;
    private StaggeredGridLayoutManager mProductListLayoutManager;
    /**
     * True while the result's total count exceeds the loaded products; the scroll listener pages
     * only while it is set, and the end-of-search event needs it false.
     */
    private boolean shouldFetchMore = true;
    /**
     * Set by fetchMore and cleared by every result or error; while set, the scroll listener
     * neither pages nor checks end of search, and the footer shows its progress bar.
     */
    private boolean isFetchingMore = false;
    /**
     * Makes the EndOfSearch event fire once per result set; bottomBarResultsCallback clears it
     * when a new list replaces the old one.
     */
    private boolean isEndOfSearchFired = false;
    private boolean mIsUserQuery;
    private String mQueryString;
    private String mReferrer;
    /**
     * Loaded products, wishlist styles and header flags shared with the adapter. Product index i
     * is adapter position i + 1 because position 0 is the header, hence the position - 1 lookups
     * in the click handlers.
     */
    private ProductGistViewModel mProductGistViewModel;
    /**
     * Owns the search state; replaced by a fresh or state-built instance whenever a new search or
     * a filter starts, and nulled in onDestroy.
     */
    private SearchOrchestrator mSearchOrchestrator;
    private ProductListAdapter mProductListAdapter;
    /**
     * URI of the last cropped image from the cropper; the header thumbnail prefers it over the
     * search state's image, and it is saved with the instance state.
     */
    private Uri croppedImageUri;
    /**
     * Crop rectangle returned by the cropper, passed back to the cropper on the next crop request.
     */
    private Rect cropperRect;
    /**
     * HTML message from the latest result, shown in the header's partial-error area; an empty
     * string hides that area.
     */
    private String searchTitleMsg;
    /**
     * Box from the latest result, parsed by the header crop button as four comma-separated
     * integers for left, top, right and bottom; any other part count is ignored.
     */
    private String boxParams;
    /**
     * Both maps are rebuilt by buildScreenData for each enhanced screen view and sent with it.
     */
    private Map<Integer, String> mCustomDimensionMap;
    private Map<String, String> mContentGroupMap;
    /**
     * Title used in list-page screen names: the page title from the result, or else the base query
     * taken from mQueryString.
     */
    private String mSearchTitle;
    @BindView(R.id.filterListView)
    ListView mShopForListView;
    /**
     * Shop-for categories on the no-results layout; created once by displayEmptyView, refilled by
     * searchCategoriesServiceCallback, and indexed at position - 1 because the list's row 0 is a
     * header.
     */
    private List<Category> mCategoriesList;


    @BindView(R.id.noResultsfor)
    MyntraTextView noResultsFor;
    @BindView(R.id.didUmean)
    MyntraTextView didUMean;

    @BindView(R.id.srpMainView)
    ViewSwitcher mMainViewSwitcher;


    /**
     * Retry field on the no-results layout; searchAgain and the editor action listener read it to
     * rerun a query.
     */
    @BindView(R.id.productListErrorButton)
    EditText mSearchEditText;

    @BindView(R.id.web)
    View spiderWeb;
    @BindView(R.id.spider)
    ImageView spider;

    /**
     * Looping no-results animation; initiateSearch ends it and onDestroyView cancels it, each
     * after removing its listeners so the restart listener cannot fire.
     */
    private AnimatorSet spiderAnimatorSet;
    /**
     * Shows quotes while the first result loads; cancelled once a result or error arrives and
     * released in onDestroyView.
     */
    private TimedQuoteHelper timedQuoteHelper;
    @BindView(R.id.quotes_place_holder)
    View quotesPlaceHolder;
    /**
     * True for an image search. It selects the compression and visual-search paths, the header
     * layout and the error layout, and is saved with the instance state.
     */
    private boolean isVisualSearch;
    /**
     * The single header row of the shop-for list, kept so a later category result can remove it
     * before adding a fresh one.
     */
    private View headerView;
    /**
     * Hook id from the arguments, passed to the similar-products dialog; getHookId returns a fixed
     * value instead.
     */
    private int hookId;

    /**
     * INVISIBLE keeps the list's space in the layout, unlike the GONE used by displayEmptyView;
     * nothing happens before the views are bound.
     */
    public void showList(boolean toShow) {
        if (mProductListRecyclerView != null) {
            if (toShow) {
                mProductListRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mProductListRecyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void scrollToTop() {
        // Needs both the bound view and the layout manager, so it does nothing before
        // onViewCreated has set up the grid. The host is told to refresh even when the list was
        // already at the top.
        if (mProductListRecyclerView != null && mProductListLayoutManager != null) {
            int[] lastRow = new int[numberOfColumn];
            mProductListLayoutManager.findLastVisibleItemPositions(lastRow);
            // Reads column two only: at last visible position 100 it smooth scrolls toward 70,
            // then jumps to 0 after 200 ms; at 30 or below it smooth scrolls all the way.
            if (lastRow[1] > 30) {
                // smooth scroll part of the way, then jump straight to the top
                mProductListRecyclerView.smoothScrollToPosition(lastRow[1] - 30);
                // A Handler built with no looper argument uses the calling thread's looper, so
                // this must run on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProductListRecyclerView.scrollToPosition(0);
                    }
                }, 200);
            } else {
                mProductListRecyclerView.smoothScrollToPosition(0);
            }
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    }

    /**
     * Packs the launch arguments under the keys onViewCreated reads back; the temp file travels as
     * a Serializable. A search started this way also requests an offer for the query.
     */
    public static ProductListFragment newInstance(final String queryString, Boolean isUserQuery, String referer, int hookId, Uri imageUrl, File tempFile, boolean isVisualSearch) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle searchArgs = new Bundle();
        searchArgs.putParcelable("image_uri", imageUrl);
        searchArgs.putString("query", queryString);
        searchArgs.putBoolean("intent_user_query", isUserQuery);
        searchArgs.putString("Referer", referer);
        searchArgs.putInt("hook-id", hookId);
        searchArgs.putSerializable("temp_file", tempFile);
        searchArgs.putBoolean("is_visual_search", isVisualSearch);
        productListFragment.setArguments(searchArgs);
        return productListFragment;
    }

    /**
     * Carries only search_list_key, which makes onViewCreated take the key-search path, with no
     * offer request and no query string.
     */
    public static ProductListFragment newInstance(String searchListKey) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle searchArgs = new Bundle();
        searchArgs.putString("search_list_key", searchListKey);
        productListFragment.setArguments(searchArgs);
        return productListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host cannot receive results, rather than on the first
        // callback.
        if (activity instanceof NetworkSuccessListener) {
            mListener = (NetworkSuccessListener) activity;
        } else {
            throw new RuntimeException("Activity must implement NetworkSuccessListner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListHelper serves removeFromWishlist; the injection on the next line fills the @Inject
        // field mCartHelper through the host's component, so the host must be an
        // AbstractBaseActivity.
        mListHelper = new ListHelper();
        ((AbstractBaseActivity) getActivity()).activityComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since every step below touches bound views.
        ButterKnife.bind(this, view);
        // Runs before initializeRecyclerView so the layout manager is created with the tablet
        // column count.
        if (DeviceUtils.isTablet(getActivity())) {
            numberOfColumn = 3;
        }
        // Without arguments the grid is not set up, no search starts and no quotes run.
        if (getArguments() != null) {
            showProgressView();
            // Must precede both search paths, which hand saved or fetched products to the adapter
            // created here.
            initializeRecyclerView();
            if (getArguments().containsKey("search_list_key")) {
                initiateKeySearch(savedInstanceState, getArguments().getString("search_list_key"));

            } else {
                mQueryString = getArguments().getString("query");
                mIsUserQuery = getArguments().getBoolean("intent_user_query", false);
                mReferrer = getArguments().getString("Referer");
                hookId = getArguments().getInt("hook-id");
                imageUri = getArguments().getParcelable("image_uri");
                tempFile = (File) getArguments().getSerializable("temp_file");
                isVisualSearch = getArguments().getBoolean("is_visual_search");
                // initiateSearch either restores from the Bundle or sends a request;
                // checkForOffers then runs in both cases, so a restored screen requests its offer
                // again.
                initiateSearch(savedInstanceState);
                checkForOffers();
            }
            // Quotes start on both paths, including a restore, and stop at the first result or
            // error.
            startQuotes();
        }
    }

    /**
     * initializes search based on passed key
     */
    private void initiateKeySearch(Bundle savedInstanceState, String key) {
        // Restore path: only the orchestrator and the product model come back, so shouldFetchMore
        // and isVisualSearch keep their defaults. A missing or empty model goes straight to the
        // host's zero-result handling and the no-results view without a request.
        if (savedInstanceState != null && savedInstanceState.get("PRODUCT_LIST_STATE") != null) {
            SearchState searchState = (SearchState) savedInstanceState.get("PRODUCT_LIST_STATE");
            mSearchOrchestrator = SearchOrchestrator.getSharedInstance(searchState);
            mProductGistViewModel = (ProductGistViewModel) savedInstanceState.getSerializable("srp_productgistmodel");
            showNextView();
            if (mProductGistViewModel != null && CollectionUtils.isNotEmpty(mProductGistViewModel.mProductGists)) {
                mProductListAdapter.setData(mProductGistViewModel);
                mProductListAdapter.notifyDataSetChanged();
            } else {
                ((ProductListActivity) getActivity()).doZeroResultWork();
                displayEmptyView();
            }
        } else {
            mSearchOrchestrator = SearchOrchestrator.getInstance();
            // With this fragment as the callback, the result is appended in onSuccess like any
            // first page.
            mSearchOrchestrator.searchById(key, this);
        }
    }

    /**
     * Starts search
     * Check if there is state available
     *
     * @param savedInstanceState - in case of back navigation, state if available
     */
    public void initiateSearch(Bundle savedInstanceState) {
        ((AbstractBaseActivity) getActivity()).getSupportActionBar().show();
        // Title defaults to the base part of the query; postSuccessWork later prefers the result's
        // page title.
        if (StringUtils.isNotEmpty(mQueryString)) {
            mSearchTitle = SearchQueryBuilder.deconstructQuery(mQueryString).getBaseQuery();
        }
        // Listeners go first because end() reports onAnimationEnd, and the restart listener added
        // in animateSpiderWeb would otherwise start the set again.
        if (spiderAnimatorSet != null && spiderAnimatorSet.isRunning()) {
            spiderAnimatorSet.removeAllListeners();
            spiderAnimatorSet.end();
        }
        // Restore path: the image-search flag, paging flag, crop URI and model come from the
        // Bundle, and the grid shows at once with no request.
        if (savedInstanceState != null && savedInstanceState.get("PRODUCT_LIST_STATE") != null) {
            SearchState searchState = (SearchState) savedInstanceState.get("PRODUCT_LIST_STATE");
            mSearchOrchestrator = SearchOrchestrator.getSharedInstance(searchState);
            isVisualSearch = savedInstanceState.getBoolean("is_visual_search");
            shouldFetchMore = savedInstanceState.getBoolean("srp_shouldfetchmore");
            croppedImageUri = savedInstanceState.getParcelable("srp_croppedimageuri");
            mProductGistViewModel = (ProductGistViewModel) savedInstanceState.getSerializable("srp_productgistmodel");
            mProductListAdapter.setData(mProductGistViewModel);
            mProductListAdapter.notifyDataSetChanged();
            showNextView();
            // A non-empty model shows the bottom bar, then either the image-search filter or the
            // share menu and filter icon; an empty one triggers the host's zero-result work and
            // the no-results view.
            if (mProductGistViewModel != null && CollectionUtils.isNotEmpty(mProductGistViewModel.mProductGists)) {
                ((ProductListActivity) getActivity()).setVisibilityForBottomBar(View.VISIBLE);
                if (isVisualSearch) {
                    ((ProductListActivity) getActivity()).setVisualSearchFilter();
                } else {
                    ((ProductListActivity) getActivity()).toggleShareMenu(true);
                    ((ProductListActivity) getActivity()).updateFooterFilterIcon();
                }
            } else {
                ((ProductListActivity) getActivity()).doZeroResultWork();
                displayEmptyView();
            }
        } else {
            mSearchOrchestrator = SearchOrchestrator.getInstance();
            // Image searches compress the picture first; the request itself starts in
            // imageCompress.onSuccess.
            if (isVisualSearch) {
                initImageCompression();
            } else {
                // Referrer choice: a launch referrer containing mref= in any case is sent as is,
                // any other launch referrer goes through the referrer helper with the query, and
                // with no launch referrer the screen referrer goes through the helper unless it
                // already contains mref=.
                String referrer = ((ProductListActivity) getActivity()).getCurrentScreenReferrer();
                if (mReferrer != null) {
                    if(mReferrer.toLowerCase().contains("mref=")){
                        referrer = mReferrer;
                    } else {
                        referrer = MYNRefererHelper.getReferrer(mReferrer, mQueryString);
                    }
                } else if (!referrer.toLowerCase().contains("mref=")) {
                    referrer = MYNRefererHelper.getReferrer(referrer, mQueryString);
                }
                // This fragment is the callback, so the first page is appended to the model in
                // onSuccess.
                mSearchOrchestrator.initiateSearch(mQueryString, mIsUserQuery, referrer, this);
            }

        }

    }

    /**
     * Compressed-image settings: the cache file and the clamped percentage are filled by
     * initTempFiles before each compression, and JPEG is the default format.
     */
    protected File mCompressedFileTemp;
    protected Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    protected int imageCompressionPercentage;
    /**
     * Source file from the arguments or from setTempFile, handed to the compressor together with
     * imageUri.
     */
    private File tempFile;
    private ListHelper mListHelper;
    @Inject
    CartHelper mCartHelper;

    /**
     * Shows the progress view, prepares the output file and quality, then starts the compression;
     * imageCompress receives the outcome. initTempFiles must run first because the compressor's
     * constructor reads the fields it sets.
     */
    public void initImageCompression() {
        showProgressView();
        initTempFiles();
        AsyncImageCompress asyncImageCompress = new AsyncImageCompress(imageUri, tempFile, mCompressedFileTemp, mOutputFormat, imageCompressionPercentage, getActivity());
        asyncImageCompress.setImageCompressCallback(imageCompress);
        asyncImageCompress.execute();
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    private Uri imageUri;

    /**
     * Compression outcome. Success starts the image search with the compressed URI, the launch
     * referrer and a request id, delivering to this fragment's onSuccess; an error only shows its
     * message while attached, so the progress view stays and no search is sent.
     */
    public AsyncImageCompress.IImageCompress imageCompress = new AsyncImageCompress.IImageCompress() {

        @Override
        public void onSuccess(AsyncResult result) {
            mSearchOrchestrator.initiateVisualSearch(result.mCompressedImageUri, mReferrer, RequestIdHelper.getSharedInstance().getRequestId(), ProductListFragment.this);
        }

        @Override
        public void onError(AsyncResult result) {
            if (isAdded())
                U.showAlertCrouton(getActivity(), result.errorMessage);
        }
    };

    /**
     * Names the output file from the format, for example vs_compressed_photo.jpg for JPEG, in the
     * cache directory, and clamps the configured quality to at least 50: a setting of 40 becomes
     * 50 and 80 stays 80.
     */
    private void initTempFiles() {
        final StringBuilder compressedPicName = new StringBuilder(TEMP_COMPRESSED_PHOTO_FILE_PREFIX);
        if (mOutputFormat == Bitmap.CompressFormat.PNG) {
            compressedPicName.append(".").append(PNG);
        } else {
            compressedPicName.append(".").append(JPG);
        }
        mCompressedFileTemp = new File(getActivity().getCacheDir(), compressedPicName.toString());
        int IMAGE_COMPRESS_MIN = 50;
        int compressionPercent = Configurator.getSharedInstance().shotImageCompressPercentage;
        imageCompressionPercentage = (compressionPercent >= IMAGE_COMPRESS_MIN) ? compressionPercent : IMAGE_COMPRESS_MIN;
    }


    /**
     * Each quote makes the placeholder visible, fills its text and author, and rebinds the footer;
     * cancelQuote stops the helper when loading ends.
     */
    private void startQuotes() {
        timedQuoteHelper = new TimedQuoteHelper(30000, 5000);
        timedQuoteHelper.setTimedQuotesListener(new TimedQuoteHelper.ITimedQuotes() {
            @Override
            public void onQuote(Quote quote) {
                quotesPlaceHolder.setVisibility(View.VISIBLE);
                MyntraTextView quoteTV = quotesPlaceHolder.findViewById(R.id.quotes_text);
                MyntraTextView quoteAuthorTV = quotesPlaceHolder.findViewById(R.id.quotes_author);
                quoteTV.setText(quote.quote);
                quoteAuthorTV.setText(quote.author);
                notifyFooterInAdapter();
            }
        });
        timedQuoteHelper.start();
    }

    /**
     * Fixed value, independent of the hookId read from the arguments.
     */
    @Override
    public int getHookId() {
        return 501;
    }

    /**
     * Child 0 of the switcher is the loading view and child 1 the results view; the index checks
     * in this method and showNextView mean repeated calls leave the switcher where it is.
     */
    public void showProgressView() {
        if (mMainViewSwitcher.indexOfChild(mMainViewSwitcher.getCurrentView()) == 1) {
            mMainViewSwitcher.showPrevious();
        }
    }

    public void showNextView() {
        if (mMainViewSwitcher.indexOfChild(mMainViewSwitcher.getCurrentView()) == 0) {
            mMainViewSwitcher.showNext();
        }
    }

    /**
     * Does nothing when the helper is already gone; called on results, errors and view teardown.
     */
    public void cancelQuote() {
        if (timedQuoteHelper != null) {
            timedQuoteHelper.cancel();
        }
    }

    /**
     * Shared tail of both callbacks, run only while attached and after the model already holds the
     * new products. It switches to the results view and stops quotes, then either shows the
     * no-results view and calls onZeroResults, or reveals the grid, copies the synonym map and
     * canonical URL into the model, rebinds the header and calls onNetworkSuccess. Finally it
     * clears isFetchingMore, recomputes shouldFetchMore and the title, and queues the analytics
     * task.
     */
    private void postSuccessWork(SearchResult searchResult) {
        if (isAdded()) {
            searchTitleMsg = StringUtils.isNotEmpty(searchResult.searchTitleMessage) ? searchResult.searchTitleMessage : "";
            boxParams = searchResult.box;
            showNextView();
            cancelQuote();
            if (mProductGistViewModel.mProductGists.size() == 0) {
                displayEmptyView();
                if (mListener != null)
                    mListener.onZeroResults();
            } else {
                mProductListRecyclerView.setVisibility(View.VISIBLE);
                onProductsFetchFailView.setVisibility(View.GONE);
                onVSFetchFailView.setVisibility(View.GONE);
                ((ProductListActivity) getActivity()).setVisibilityForBottomBar(View.VISIBLE);
                mProductGistViewModel.synonymMap = searchResult.synonymMap;
                mProductGistViewModel.canonicalUrl = searchResult.getCanonicalUrl();
                mProductListAdapter.notifyItemChanged(0);
                if (mListener != null)
                    mListener.onNetworkSuccess(searchResult);
                // One-shot layout listener: it removes itself first, then checks end of search
                // once the grid has laid out, since visible positions are not known before that.
                mProductListRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mProductListRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        sendEndOfSearchEvent();
                    }
                });

            }
            isFetchingMore = false;
            // With a total of 120 and 50 loaded this is true; with 50 of 50 it is false and paging
            // stops.
            shouldFetchMore = searchResult.getTotalProductsCount().intValue() > mProductGistViewModel.mProductGists.size();
            mSearchTitle = StringUtils.isNotEmpty(searchResult.getPageTitle()) ? searchResult.getPageTitle() : SearchQueryBuilder.deconstructQuery(mQueryString).getBaseQuery();
            // Analytics run on the background scheduler, and the task holds the activity only
            // weakly.
            MYNSchedulars.getBgSchedular().post(new PLARunnable((ProductListActivity) getActivity(), searchResult));
        }
    }

    /**
     * productCount counts products reported in list-load events, running across pages, and gates
     * the screen view in PLARunnable. productIndex is the model size before the latest append, so
     * impressions cover only the newly added products.
     */
    private int productCount;
    private int productIndex;

    /**
     * Needs a live activity. It builds screen data from the result, collects impressions from
     * productIndex to the end of the model with 1-based positions, records the screen name on the
     * activity as prevSearchScreenName, and sends the screen view with the search URL and the
     * total count as variable1.
     */
    public void sendEnhancedScreenView(SearchResult searchResult, WeakReference<ProductListActivity> plActivity) {
        if (plActivity != null && plActivity.get() != null) {
            if (searchResult != null)
                buildScreenData(searchResult, plActivity);

            List<MynacoProduct> mynacoProductList = new ArrayList<>();
            for (int i = productIndex; i < mProductGistViewModel.mProductGists.size(); i++) {
                ProductGist productGist = mProductGistViewModel.mProductGists.get(i);
                final MynacoProduct mynacoProduct = new MynacoProduct(MynacoProduct.ProductType.IMPRESSION);
                mynacoProduct.id = productGist.getStyleId().toString();
                // indexOf returns the first equal element, so this is i + 1 whenever the gist
                // appears once in the list.
                mynacoProduct.position = mProductGistViewModel.mProductGists.indexOf(productGist) + 1;
                mynacoProductList.add(mynacoProduct);
            }

            Screen screen;
            // Uses the activity's screen when no screenDelegate is set.
            if (screenDelegate == null) {
                screen = ((AbstractBaseActivity) getActivity()).getScreen();
            } else {
                screen = screenDelegate.getScreenData();
            }
            plActivity.get().prevSearchScreenName = screen.screenName;
            screen.screenType = "list";
            screen.url = SearchQueryHelper.getSearchUrl(getSearchOrchestrator().getSearchState());
            CustomData customData = new CustomData();
            customData.variable1 = searchResult !=null ? searchResult.getTotalProductsCount().toString() : null;
            AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, mContentGroupMap, mCustomDimensionMap, MynacoEcommerceBuilder.with().addImpressions(screen.screenName, mynacoProductList).build(), screen, customData);
        }
    }

    public void sendProductListLoadView(SearchResult searchResult) {
        // A null result sends nothing; otherwise every product of this page becomes one entity in
        // a single list-load event.
        if (searchResult != null) {
            ArrayList<Entity> entities = new ArrayList<>();
            for (ProductGist productGist : searchResult.getProducts().getProductGistList()) {
                productCount += 1;
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("price", productGist.getPrice());
                dataMap.put("discount", productGist.getDiscount());
                dataMap.put("discounted_price", productGist.getDiscountedPrice());
                // productCount is incremented before this line, so it is the 1-based running index
                // across all pages. With 2 columns, the 3rd product gives v_position (3 - 1) / 2 +
                // 1 = 2 and h_position (3 - 1) % 2 + 1 = 1.
                dataMap.put("v_position", (productCount - 1) / numberOfColumn + 1);
                dataMap.put("h_position", ((productCount - 1) % numberOfColumn) + 1);
                entities.add(new Entity(productGist.getStyleId() + "", productGist.getStyleName(), "product", dataMap));
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("eventType", "widget_load_event");
            map.put("eventName", "Product list loaded");

            map.put("searchText", mQueryString);

            map.put("content-type", "product_group");

            map.put("success", 1);

            // The screen carries the result's imId and page title as its data set, plus the
            // current search URL.
            Screen screen = screenDelegate.getScreenData();
            screen.screenType = "list";
            screen.dataSet = new SingleDataSet(searchResult.getImId(), searchResult.getPageTitle(), "list", null);
            screen.url = SearchQueryHelper.getSearchUrl(getSearchOrchestrator().getSearchState());
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label("ProductListLoaded").addScreen(screen).type("product-list-loaded").
                    addWidget(new Widget("list", "product_list", null)).addWidgetItems(MynacoWidgetBuilder.with().
                    type("product_detail").name("product_detail").addData(entities).build()).
                    add(map).build());
        }
    }

    /**
     * Background analytics task. The weak reference lets a destroyed activity be collected while
     * the task waits, and run() skips all work once the fragment has no activity.
     */
    private class PLARunnable implements Runnable {
        private final SearchResult searchResult;
        private WeakReference<ProductListActivity> plActivity;

        PLARunnable(ProductListActivity plActivity, SearchResult searchResult) {
            this.plActivity = new WeakReference<>(plActivity);
            this.searchResult = searchResult;
        }

        @Override
        public void run() {
            if (getActivity() != null) {
                // The enhanced screen view is sent only while productCount is still 0, that is
                // before any list-load event has counted a product.
                if (productCount == 0)
                    sendEnhancedScreenView(searchResult, plActivity);

                sendProductListLoadView(searchResult);
            }
        }
    }


    /**
     * Builds the screen name and custom dimensions. A user text query for shirts on page 1 gives
     * Shopping Page-Search Result Page/shirts/1. A list page whose result has one Gender value Men
     * and three ArticleType values, titled Tshirts, on page 2 gives Shopping Page-List
     * Page/Men/Multiple ArticleType/Tshirts/2, with filters taken in the result's order.
     */
    private void buildScreenData(SearchResult searchResult, WeakReference<ProductListActivity> plActivity) {
        Screen screen = screenDelegate.getScreenData();
        mCustomDimensionMap = new HashMap<>();
        mContentGroupMap = new HashMap<>();

        StringBuilder screenName = new StringBuilder();
        if (mIsUserQuery) {
            if (isVisualSearch) {
                screenName.append("Shopping Page").append("-").append("Visual Search").append("/").append(plActivity.get().selectedCategory);
                mContentGroupMap.put("&cg1", "Shopping-Visual Search Result Page");
            } else {
                screenName.append("Shopping Page-Search Result Page").append("/").append(mQueryString);
                mContentGroupMap.put("&cg1", "Shopping-Search Result Page");
            }
        } else {
            screenName.append("Shopping Page-List Page");
            List<GenericFilter> filters = null;
            if (searchResult.getFilters() != null) {
                filters = searchResult.getFilters().getFilterList();
            }

            if (filters != null) {
                for (GenericFilter genericFilter : filters) {
                    if (searchFilterMap.containsKey(genericFilter.getKey())) {
                        // Filters named in searchFilterMap are cast to Filter to read their
                        // selected values.
                        List<FilterAttribute> filterAttributes = ((Filter) genericFilter).getValues();
                        screenName.append(filterAttributes.size() == 1 ? "/" + filterAttributes.get(0).getOption() : "/Multiple " + searchFilterMap.get(genericFilter.getKey()));

                    }
                }
            }
            screenName.append("/").append(mSearchTitle);
            mContentGroupMap.put("&cg1", "Shopping-List Page");
        }

        screenName.append("/" + searchResult.getCurrentPage());
        screen.screenName = screenName.toString();
        // Custom dimension slots 12, 27 and 26 take the total count, styleRevenueAdjusted and
        // upsInfo; slot 17 is filled only when guided navigation has entries.
        mCustomDimensionMap.put(12, String.valueOf(searchResult.getTotalProductsCount()));
        mCustomDimensionMap.put(27, searchResult.styleRevenueAdjusted);
        mCustomDimensionMap.put(26, searchResult.upsInfo);
        // Guided-navigation entries with keys a, b and c become 1-a|2-b|3-c, numbered from 1 with
        // no trailing separator.
        if (searchResult.guidedNavField != null && CollectionUtils.isNotEmpty(searchResult.guidedNavField.guidedNavEntries)) {
            String cdGuidedNav = "";
            for (int i = 0; i < searchResult.guidedNavField.guidedNavEntries.size(); i++) {
                cdGuidedNav += (i + 1) + "-" + searchResult.guidedNavField.guidedNavEntries.get(i).key;
                if (i != searchResult.guidedNavField.guidedNavEntries.size() - 1) {
                    cdGuidedNav += "|";
                }
            }
            mCustomDimensionMap.put(17, cdGuidedNav);


        }
    }


    /**
     * Gets data for next page search, from search orchestrator
     */
    private void fetchMore() {
        // Setting the flag first stops the scroll listener from asking again and makes the footer
        // rebind show progress. Key searches page by id, image searches request the next page
        // number, and text searches page with a referrer passed through the helper without the
        // mref= check that initiateSearch makes; every route returns to this fragment's onSuccess
        // or onError.
        isFetchingMore = true;

        if (StringUtils.isNotEmpty(mSearchOrchestrator.getSearchState().searchId)) {
            mSearchOrchestrator.searchNextById(this);
            // Rebinding the last position (item count minus one) asks the adapter to refresh the
            // footer slot, so its progress bar appears once isFetchingMore is true.
            mProductListAdapter.notifyItemChanged(mProductListLayoutManager.getItemCount() - 1);
        } else if (isVisualSearch) {
            // The += raises currentPage in the search state itself before the request: from page 1
            // it asks for page 2, and the state then reads 2.
            mSearchOrchestrator.visualSearch(getSearchState().currentPage += 1, mReferrer, RequestIdHelper.getSharedInstance().getRequestId(), this);
            mProductListAdapter.notifyItemChanged(mProductListLayoutManager.getItemCount() - 1);
        } else {
            String referrer = ((ProductListActivity) getActivity()).getCurrentScreenReferrer();
            if (mReferrer != null) {
                referrer = MYNRefererHelper.getReferrer(mReferrer, mQueryString);
            } else {
                referrer = MYNRefererHelper.getReferrer(referrer, mQueryString);
            }
            mSearchOrchestrator.searchNext(mIsUserQuery, referrer, RequestIdHelper.getSharedInstance().getRequestId(), this);
            mProductListAdapter.notifyItemChanged(mProductListLayoutManager.getItemCount() - 1);
        }

    }


    /**
     * initializes recycler view, layout manager, and adapter
     * Also, attaches appropriate grid listener onto recycler view
     */
    private void initializeRecyclerView() {
        // A fixed size lets adapter content changes skip re-measuring the RecyclerView itself.
        mProductListRecyclerView.setHasFixedSize(true);
        mProductListLayoutManager = new StaggeredGridLayoutManager(numberOfColumn, StaggeredGridLayoutManager.VERTICAL);
        mProductListRecyclerView.setLayoutManager(mProductListLayoutManager);
        mProductListRecyclerView.setOnScrollListener(searchScrollListener);
        // The adapter starts with an empty model that onSuccess appends to; the restore paths swap
        // in the saved model with setData.
        mProductGistViewModel = new ProductGistViewModel();
        mProductListAdapter = new ProductListAdapter(getActivity(), mProductGistViewModel);
        mProductListAdapter.setProductListItemsClickResponder(this);
        mProductListAdapter.setProductListHeaderFooterBinder(this);
        mProductListRecyclerView.setAdapter(mProductListAdapter);
        // No item animator, so the frequent notifyItemChanged calls for header, footer and
        // wishlist items rebind without change animations.
        mProductListRecyclerView.setItemAnimator(null);

    }

    /**
     * Scroll handling: every scroll reports positions to the host, then, unless a page is loading,
     * may start the next page and checks for end of results.
     */
    private RecyclerView.OnScrollListener searchScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int[] firstRow = new int[numberOfColumn];
            int[] lastRow = new int[numberOfColumn];
            mProductListLayoutManager.findFirstVisibleItemPositions(firstRow);
            mProductListLayoutManager.findLastVisibleItemPositions(lastRow);
            // The host must implement ISearchItem, or the cast below throws.
            if (getActivity() != null) {
                ((ISearchItem) getActivity()).onUserScroll(dy, dx, firstRow[1], lastRow[0], lastRow[1]);
            }

            if (!isFetchingMore) {
                int totalItemCount = mProductListLayoutManager.getItemCount();
                int[] lastItemInGrid = new int[numberOfColumn];
                mProductListLayoutManager.findLastCompletelyVisibleItemPositions(lastItemInGrid);

                if ((totalItemCount - lastItemInGrid[1]) < THRESHOLD_GET_MORE_RESULTS_SRP &&
                        shouldFetchMore) {
                    fetchMore();
                }
                sendEndOfSearchEvent();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // The host hears when scrolling goes idle; dragging and settling are ignored.
                case RecyclerView.SCROLL_STATE_IDLE:
                    ((ISearchItem) getActivity()).onScrollStopped();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    /**
     * Calls mProductListAdatper to notify item is changed
     */
    public void notifyFooterInAdapter() {
        // The footer is the last adapter position, item count minus one; rebinding it updates the
        // progress bar and draws a new quote.
        mProductListAdapter.notifyItemChanged(mProductListLayoutManager.getItemCount() - 1);
    }

    /**
     * Calls product list adapter to notify about items in specific range
     */
    public void notifyAdapterForItemInRange(int newItemCount) {
        // Called after the model has grown: with 62 items after appending 20, originalSize is 42
        // and the insertion is reported from position 41 for 20 items.
        int originalSize = mProductListLayoutManager.getItemCount() - newItemCount;
        mProductListAdapter.notifyItemRangeInserted(originalSize - 1, newItemCount);
    }

    /**
     * Offer for the current query, set by checkForOffers; when non-null the header shows an offer
     * or a deal countdown.
     */
    private Offer mOffer;

    /**
     * Text searches only. The referrer is the host's default when the host is a
     * ProductListActivity and null otherwise. A non-null offer is stored and the header at
     * position 0 rebound; a failure goes to E.logErrorEvent under search-offer-fail and the header
     * stays without an offer.
     */
    private void checkForOffers() {
        if (!isVisualSearch) {
            SearchService searchService = new SearchService();
            String referrer = null;
            if(getActivity() instanceof ProductListActivity){
                referrer = ((ProductListActivity) getActivity()).getDefaultReferer();
            }

            searchService.getSearchOfferCoupon(mQueryString, referrer, new ServiceCallback<Offer>() {
                @Override
                public void onSuccess(Offer offer) {
                    if (offer != null) {
                        mOffer = offer;
                        mProductListAdapter.notifyItemChanged(0);
                    }
                }

                @Override
                public void onError(MyntraException e) {
                    E.logErrorEvent("search-offer-fail", e);
                }
            });
        }
    }

    /**
     * Fires EndOfSearch once, when the whole list is loaded, nothing is pending and the bottom is
     * in view. Subtracting two removes the header and footer: with 40 products the item count is
     * 42 and totalItemCount becomes 40, and if the last fully visible item of column two is at 39,
     * the gap of 1 is within the 2 columns.
     */
    private void sendEndOfSearchEvent() {
        int totalItemCount = mProductListLayoutManager.getItemCount() - 1;
        totalItemCount--;
        int[] lastCompletelyVisibleItemPositions = new int[numberOfColumn];
        try {
            // IllegalArgumentException and NullPointerException from this lookup are passed to
            // L.nonFatal and the check is skipped for this call.
            mProductListLayoutManager.findLastCompletelyVisibleItemPositions(lastCompletelyVisibleItemPositions);
        } catch (IllegalArgumentException e) {
            L.nonFatal(e);
            return;
        } catch (NullPointerException e) {
            L.nonFatal(e);
            return;
        }

        if (!isEndOfSearchFired && !shouldFetchMore && !isFetchingMore && (totalItemCount - lastCompletelyVisibleItemPositions[1] <= numberOfColumn)) {
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Discovery").action("EndOfSearch").label(mQueryString).
                    screenName(screenDelegate.getScreenData().screenName).type("srp-end-of-result").build());
            isEndOfSearchFired = true;
        }
    }

    // <editor-fold desc="Service Callback">
    @Override
    public void onSuccess(SearchResult searchResult) {
        // Receives first and next pages. The pre-append size is kept as productIndex for
        // impressions, the page is appended, shouldFetchMore recomputed and the insertion
        // announced. A null product list appends nothing, but the flag, footer, title and
        // postSuccessWork still run.
        if (searchResult.getProducts().getProductGistList() != null) {
            int newItemCount = searchResult.getProducts().getProductGistList().size();
            productIndex = mProductGistViewModel.mProductGists.size();
            mProductGistViewModel.addProductGists(searchResult.getProducts().getProductGistList());
            shouldFetchMore = searchResult.getTotalProductsCount().intValue() > mProductGistViewModel.mProductGists.size();

            notifyAdapterForItemInRange(newItemCount);
        }
        isFetchingMore = false;
        notifyFooterInAdapter();
        mSearchTitle = StringUtils.isNotEmpty(searchResult.getPageTitle()) ? searchResult.getPageTitle() : SearchQueryBuilder.deconstructQuery(mQueryString).getBaseQuery();
        postSuccessWork(searchResult);

    }

    @Override
    public void onError(MyntraException e) {
        // Clears the paging flag and leaves the loading view; while attached it shows the message,
        // then shows the no-results view if nothing is loaded, or tells the host of the failure if
        // products are already on screen.
        isFetchingMore = false;
        showNextView();
        cancelQuote();

        if (isAdded()) {
            U.showInfiniteDurationAlertCrouton(getActivity(), e.getMessage());
            if (mProductGistViewModel == null || CollectionUtils.isEmpty(mProductGistViewModel.mProductGists)) {
                displayEmptyView();
            } else if (mListener != null) {
                mListener.onNetworkFailure();
            }
        }
    }
    // </editor-fold>

    /**
     * Get Search State
     */
    public SearchState getSearchState() {
        return mSearchOrchestrator.getSearchState();
    }

    /**
     * Fetches new sorted data
     */
    public void sendSortRequest(String sortType) {
        // The sorted result replaces the whole list through bottomBarResultsCallback.
        showProgressView();
        mSearchOrchestrator.sortBy(sortType, mIsUserQuery, ((ProductListActivity) getActivity()).getDefaultReferer(), bottomBarResultsCallback);
    }

    /**
     * Fetches new category data
     */
    public void sendDeptSearchRequest(String department) {
        showProgressView();
        // Image searches filter by department with a new request id; text searches rerun the query
        // with the department.
        if (isVisualSearch) {
            mSearchOrchestrator.initiateVSDepartmentSearch(department, ((ProductListActivity) getActivity()).getDefaultReferer(), RequestIdHelper.getSharedInstance().getRequestId(), bottomBarResultsCallback);
        } else {
            mSearchOrchestrator.initiateSearchWithDepartment(mQueryString, mIsUserQuery, department, ((ProductListActivity) getActivity()).getDefaultReferer(), bottomBarResultsCallback);
        }
    }

    /**
     * Callback for result sets fetched with bottom bar options(sort, dept, filter)
     */
    private ServiceCallback<SearchResult> bottomBarResultsCallback = new ServiceCallback<SearchResult>() {
        @Override
        public void onSuccess(SearchResult searchResult) {
            // Clearing first makes productIndex 0, so impressions cover the whole new list. The
            // full list changes, hence notifyDataSetChanged and the jump to the top, and
            // isEndOfSearchFired is reset so the new list can fire its own EndOfSearch event.
            mProductGistViewModel.clearList(); //since, new set of products fetched
            productIndex = mProductGistViewModel.mProductGists.size();
            mProductGistViewModel.addProductGists(searchResult.getProducts().getProductGistList());
            mProductListAdapter.notifyDataSetChanged();
            mProductListRecyclerView.scrollToPosition(0);
            if (getActivity() instanceof ProductListActivity) {
                ((ProductListActivity) getActivity()).resetToolbarState();
            }
            isEndOfSearchFired = false;
            if (mListener != null) {
                mListener.onRefresh();
            }
            // A text result drops imageUri, so onError below switches back to image mode only
            // while an image is still held, for example after an inline text search from an image
            // result fails.
            if (!isVisualSearch) {
                imageUri = null;
            }
            postSuccessWork(searchResult);
        }

        @Override
        public void onError(MyntraException e) {
            showNextView();
            cancelQuote();
            isFetchingMore = false;
            if (imageUri != null)
                isVisualSearch = true;
            if (isAdded()) {
                U.showInfiniteDurationAlertCrouton(getActivity(), e.getMessage());
                if (mProductGistViewModel == null || CollectionUtils.isEmpty(mProductGistViewModel.mProductGists)) {
                    displayEmptyView();
                } else if (mListener != null) {
                    mListener.onNetworkFailure();
                }
            }
            // Every failure is passed to E.logErrorEvent under search-fail, attached or not.
            E.logErrorEvent("search-fail", e);
        }
    };

    /**
     * Sends filter request
     */
    public void sendFilterRequest(SearchState mSearchState) {
        // Adopts an orchestrator built from the given state. Image searches clear vsMatchingStyles
        // and request page 1 again; text searches fetch filtered results. shouldFetchMore is set
        // before any result arrives, and postSuccessWork recomputes it from the result.
        showProgressView();
        mSearchOrchestrator = SearchOrchestrator.getSharedInstance(mSearchState);
        if (isVisualSearch) {
            mSearchOrchestrator.getSearchState().vsMatchingStyles = null;
            mSearchOrchestrator.visualSearch(1, mReferrer, RequestIdHelper.getSharedInstance().getRequestId(), bottomBarResultsCallback);
        } else {
            mSearchOrchestrator.fetchFilteredResults(mIsUserQuery, ((ProductListActivity) getActivity()).getDefaultReferer(), bottomBarResultsCallback);
        }
        shouldFetchMore = true;
    }

    /**
     * Returns list of departments
     */
    public ArrayList<FilterAttribute> getDeptList() {
        return FiltersHelper.with(mSearchOrchestrator).getListOfDepartmentsToBeShown();
    }

    public String getSelectedDepartment() {
        return mSearchOrchestrator.getSelectedDepartment();
    }

    /**
     * Get search orchestrator
     */
    public SearchOrchestrator getSearchOrchestrator() {
        return mSearchOrchestrator;
    }

    public void setSearchOrchestrator(SearchOrchestrator searchOrchestrator) {
        mSearchOrchestrator = searchOrchestrator;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends the screen view on each start once a base result exists, except while the
        // activity's static mFromFilters flag is set.
        if (getSearchState().baseSearchResult != null && !ProductListActivity.mFromFilters) {
            sendEnhancedScreenView(getSearchState().baseSearchResult, new WeakReference<>(((ProductListActivity) getActivity())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads wishlist markers on every resume, so changes to the cached wishlist made
        // elsewhere show on return.
        initializeWishlistStyles();
    }

    /**
     * Replaces the model's wishlist styles with the cached list and rebinds every item; a null or
     * empty cache leaves the current markers unchanged.
     */
    public void initializeWishlistStyles() {
        final List<String> wishlistStyles = WishlistCacheHelper.getWishlistProducts();
        if (mProductGistViewModel != null && wishlistStyles != null && CollectionUtils.isNotEmpty(wishlistStyles)) {
            mProductGistViewModel.mWishListStyles = wishlistStyles;
            mProductListAdapter.notifyDataSetChanged();
        }
    }


    private CountDownTimer dealTimer;

    @Override
    public void onDestroyView() {
        // Nulling dealTimer lets configureTimer create a new one for the next view. The animator's
        // listeners are removed before cancel because cancel also reports onAnimationEnd, which
        // would restart the loop.
        super.onDestroyView();
        if (dealTimer != null) {
            dealTimer.cancel();
            dealTimer = null;
        }
        if (spiderAnimatorSet != null) {
            spiderAnimatorSet.removeAllListeners();
            spiderAnimatorSet.cancel();
        }
        cancelQuote();
        timedQuoteHelper.setTimedQuotesListener(null);
        timedQuoteHelper = null;
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's references to both callbacks and the orchestrator once the fragment
        // is destroyed.
        super.onDestroy();
        bottomBarResultsCallback = null;
        searchCategoriesServiceCallback = null;
        mSearchOrchestrator = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in initiateSearch and initiateKeySearch; PRODUCT_LIST_STATE
        // is also the key onItemClick uses to pass the state to the product screen.
        outState.putParcelable("srp_croppedimageuri", croppedImageUri);
        outState.putBoolean("srp_shouldfetchmore", shouldFetchMore);
        outState.putSerializable("srp_productgistmodel", mProductGistViewModel);
        outState.putSerializable("PRODUCT_LIST_STATE", mSearchOrchestrator.getSearchState());
        outState.putBoolean("is_visual_search", isVisualSearch);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reruns the search with a guided-navigation query and a fresh orchestrator, replacing the
     * list; an empty query is ignored. The screen referrer goes through the helper, or the launch
     * referrer when there is no screen referrer.
     */
    public void guideNavClick(String query) {
        if (!StringUtils.isEmpty(query)) {
            mQueryString = query;
            updateActivityQuery();
            showProgressView();
            mSearchOrchestrator = SearchOrchestrator.getInstance();
            String referrer = ((ProductListActivity) getActivity()).getCurrentScreenReferrer();
            if (referrer == null) {
                referrer = MYNRefererHelper.getReferrer(mReferrer, mQueryString);
            } else {
                referrer = MYNRefererHelper.getReferrer(referrer, mQueryString);
            }
            mSearchOrchestrator.initiateSearch(mQueryString, mIsUserQuery, referrer, bottomBarResultsCallback);
        }
    }

    // <editor-fold desc="Search Again">

    public void runSearchAgainOnSearchQuery(String svQuery) {
        // Used by the no-results retry field. initiateSearch(null) takes the fresh path with this
        // fragment as callback, so the result is appended to the current model; the query then
        // joins the recent-search history.
        mQueryString = svQuery;
        updateActivityQuery();
        hideKeyboard();
        showProgressView();
        initiateSearch(null);
        addQueryToHistory(svQuery);
    }

    /**
     * Forces a text user query with a fresh orchestrator and replaces the list; the did-you-mean
     * links call it with the linked query.
     */
    public void runInlineSearch(String query) {
        mQueryString = query;
        updateActivityQuery();
        showProgressView();
        isVisualSearch = false;
        mSearchOrchestrator = SearchOrchestrator.getInstance();
        mIsUserQuery = true;
        String referrer = ((ProductListActivity) getActivity()).getCurrentScreenReferrer();
        if (referrer == null) {
            referrer = MYNRefererHelper.getReferrer(mReferrer, query);
        } else {
            referrer = MYNRefererHelper.getReferrer(referrer, query);
        }
        mSearchOrchestrator.initiateSearch(query, mIsUserQuery, referrer, bottomBarResultsCallback);
        addQueryToHistory(query);
    }


    /**
     * Recent searches are stored as one string joined by two backticks, newest first, at most
     * five. Stored a``b``c``d``e plus query f gives f``a``b``c``d, and a query already present
     * keeps its place. When nothing is stored yet, nothing is written.
     */
    private void addQueryToHistory(String query) {
        if (isAdded()) {
            SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String searches = mSharedPrefs.getString("recent_searches", null);
            if (!TextUtils.isEmpty(searches)) {
                List<String> templist = Arrays.asList(TextUtils.split(searches, "``"));
                ArrayList<String> mRecentSearches = new ArrayList<>(templist);//converting to array list, array list will not throw Unsupported opeartionException
                if (!mRecentSearches.contains(query)) {
                    mRecentSearches.add(0, query);
                }
                if (mRecentSearches.size() > 5) {
                    templist = mRecentSearches.subList(0, 5);
                    mRecentSearches = new ArrayList<>(templist);
                }
                mSharedPrefs.edit().putString("recent_searches", TextUtils.join("``", mRecentSearches)).apply();
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Event Bindings">

    @OnClick(R.id.vsErrorCrop)
    public void clickVsErrorCrop() {
        // Opens the cropper on the search image with the last crop rectangle; the outcome arrives
        // in onActivityResult under REQUEST_IMAGE_CUT.
        if (isAdded()) {

            Intent intent = new Intent(getActivity(), VisualSearchCropperActivity.class);
            intent.putExtra("image_uri", getSearchState().getImageUri());
            intent.putExtra("image_cropper_rect", cropperRect);
            startActivityForResult(intent, REQUEST_IMAGE_CUT);
        }
    }

    @OnClick(R.id.postNewImage)
    public void postNewImage() {
        if (isAdded()) {
            // Offers a new image through ImageChooserDialog and reports the image search as
            // initiated.
            ImageChooserDialog dialogFragment = new ImageChooserDialog();
            dialogFragment.show(getActivity().getSupportFragmentManager(), ImageChooserDialog.class.getSimpleName());
            Map<String, Object> maMap = new HashMap<>();
            maMap.put("eventType", "initiate_event");
            maMap.put("eventName", "visual-search-initiated");
            maMap.put("eventCategory", "Visual Search");
            Screen screen = screenDelegate.getScreenData();
            screen.screenType = "Visual Search";
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(maMap).addScreen(screen).category("Discovery").action("Visual Search").label("Initiated").screenName(screen.screenName).type("camera-search-click").build());
        }
    }


    @OnClick(R.id.myntra_title_text)
    public void clickOnBack() {
        // Tapping the title acts as the back action of the host.
        if (isAdded()) {
            getActivity().onBackPressed();
        }

    }

    @OnClick(R.id.searchAgainButton)
    public void searchAgain() {
        // An empty field shows the sv_error message instead of searching.
        if (StringUtils.isNotEmpty(mSearchEditText.getText())) {
            runSearchAgainOnSearchQuery(mSearchEditText.getText().toString());
        } else {
            mSearchEditText.setError(getString(R.string.sv_error));
        }
    }
    // </editor-fold>

    private void hideKeyboard() {
        // Closes the soft keyboard for the retry field's window.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @BindView(R.id.vsErrorLayout)
    View onVSFetchFailView;

    @BindView(R.id.srpErrorLayout)
    View onProductsFetchFailView;

    // <editor-fold desc="Public Methods">
    public void displayEmptyView() {

        // Does nothing when detached. Image searches show their error layout with the searched
        // image. Text searches start the spider loop, hide the action bar, show the error layout
        // with the query prefilled and the cursor at its end, request shop-for categories and hide
        // the share menu.
        if (isAdded()) {
            mProductListRecyclerView.setVisibility(View.GONE);
            if (isVisualSearch) {
                if (getSearchState().getImageUri() != null) {
                    vsFetchFailImageView.setImageURI(getSearchState().getImageUri());
                }
                onVSFetchFailView.setVisibility(View.VISIBLE);
            } else {
                animateSpiderWeb();
                ((AbstractBaseActivity) getActivity()).getSupportActionBar().hide();
                // On API 21 and above the error layout gets top padding equal to the status bar
                // height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onProductsFetchFailView.setPadding(0, ((AbstractBaseActivity) getActivity()).getStatusBarHeight(), 0, 0);
                }
                onProductsFetchFailView.setVisibility(View.VISIBLE);
                Typeface wregular = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.wregular));
                mSearchEditText.setTypeface(wregular);
                mSearchEditText.setHint(Configurator.getSharedInstance().searchHintText);
                mSearchEditText.setOnEditorActionListener(mSearchAgainActionListener);
                if (StringUtils.isNotEmpty(mQueryString)) {
                    mSearchEditText.setText(mQueryString);
                    mSearchEditText.setSelection(mSearchEditText.getText().length());
                    noResultsFor.setText(String.format(getResources().getString(R.string.noResultsFor), mQueryString));
                    didUMean.setText(getResources().getString(R.string.did_you_mean));
                    didUMean.setVisibility(View.VISIBLE);
                } else {
                    noResultsFor.setText("No results found");
                    didUMean.setVisibility(View.GONE);
                }
                // Created once, so the category callback always has a list to clear and refill.
                if(mCategoriesList == null) {
                    mCategoriesList = new ArrayList<>();
                }
                SearchCategoriesHelper helper = new SearchCategoriesHelper();
                helper.getSearchCategories(searchCategoriesServiceCallback);
                ((ProductListActivity) getActivity()).toggleShareMenu(false);
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Private Methods">
    private void animateSpiderWeb() {
        // One cycle lasts 7 seconds: the web grows from height 1 to height 2 over 3 s, the spider
        // turns from 0 to 180 degrees in 0.5 s, the web shrinks back over 3 s, and the spider
        // turns from -180 to 0 in 0.5 s. The shared update listener writes each animated integer
        // into the web's layout height.
        if (isAdded()) {
            final ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = spiderWeb.getLayoutParams();
                    layoutParams.height = val;
                    spiderWeb.setLayoutParams(layoutParams);
                }
            };

            spiderAnimatorSet = new AnimatorSet();
            ValueAnimator animUp = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.spider_web_image_height_1), (int) getResources().getDimension(R.dimen.spider_web_image_height_2));
            animUp.setDuration(3000);
            animUp.addUpdateListener(listener);
            ObjectAnimator rotateSpider1 = ObjectAnimator.ofFloat(spider, "rotation", new float[]{0.0F, 180.0F});
            rotateSpider1.setDuration(500);
            ObjectAnimator rotateSpider2 = ObjectAnimator.ofFloat(spider, "rotation", new float[]{-180.0F, 0.0F});
            rotateSpider2.setDuration(500);
            ValueAnimator animDown = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.spider_web_image_height_2), (int) getResources().getDimension(R.dimen.spider_web_image_height_1));
            animDown.setDuration(3000);
            animDown.addUpdateListener(listener);
            // The set restarts itself on every end while the fragment is attached, so the web
            // animation loops until detach, until onDestroyView or until initiateSearch ends it.
            spiderAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        super.onAnimationEnd(animation);
                        spiderAnimatorSet.start();
                    }
                }
            });
            spiderAnimatorSet.playSequentially(animUp, rotateSpider1, animDown, rotateSpider2);
            spiderAnimatorSet.start();
        }
    }
    // </editor-fold>


    // <editor-fold desc="Adapter Callbacks">
    @BindView(R.id.vs_error_cropped_image)
    ImageView vsFetchFailImageView;

    @Override
    public void onBindRecyclerViewHeader(final ProductListHeaderViewHolder headerViewHolder) {

        // Picks one of three header layouts: the image-search strip with crop button and
        // thumbnail, the did-you-mean message while it is not closed, or neither. The offer or
        // countdown section is then set up on every bind.
        if (isVisualSearch) {

            headerViewHolder.visualSearchHeader.setVisibility(View.VISIBLE);
            headerViewHolder.cropImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VisualSearchCropperActivity.class);
                    intent.putExtra("image_uri", getSearchState().getImageUri());
                    intent.putExtra("image_cropper_rect", cropperRect);
                    // Passes the result box as a Rect only when it splits into exactly four parts:
                    // 10,20,110,220 becomes Rect(10, 20, 110, 220).
                    if (StringUtils.isNotEmpty(boxParams)) {
                        String[] boxValues = boxParams.split(",");
                        if (boxValues.length == 4) {
                            intent.putExtra("bitmap_crop_rect", new Rect(
                                            Integer.parseInt(boxValues[0]),
                                            Integer.parseInt(boxValues[1]),
                                            Integer.parseInt(boxValues[2]),
                                            Integer.parseInt(boxValues[3])
                                    )
                            );
                        }
                    }

                    startActivityForResult(intent, REQUEST_IMAGE_CUT);
                }
            });
            // The thumbnail prefers the cropped image, then the search state's image; with neither
            // it keeps what it showed before.
            if (croppedImageUri != null) {
                headerViewHolder.croppedImageThumnail.setImageURI(croppedImageUri);
            } else if (getSearchState().getImageUri() != null) {
                headerViewHolder.croppedImageThumnail.setImageURI(getSearchState().getImageUri());
            }
        } else if (mProductGistViewModel != null && !mProductGistViewModel.partialErrClosed) {
            headerViewHolder.visualSearchHeader.setVisibility(View.GONE);
            headerViewHolder.partialErrLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(searchTitleMsg)) {
                // Search links run an inline search on the path without its first slash, so
                // /red-shirts searches red-shirts; other links open the screen their URL resolves
                // to, with this screen's referrer.
                U.setTextViewHTML(headerViewHolder.noMatchText, searchTitleMsg, new HtmlTextClickListner() {
                    @Override
                    public void onHtmlLinkClicked(URLSpan span) {
                        sendDidYouMeanLinkClickEvent(span.getURL());
                        MyntraURLMatcherType type = MyntraInternalURLMatcher.matchUrlType(span.getURL());
                        if (type == MyntraURLMatcherType.MyntraURLMatcherTypeSearch) {
                            String query = UrlHelper.extractPath(span.getURL()).replaceFirst("/", "");
                            runInlineSearch(query);
                        } else {
                            Bundle referrerBundle = new Bundle();
                            referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                            Intent intent = MyntraResourceMatcher.intentForURL(span.getURL(), getActivity(), referrerBundle);
                            startActivity(intent);
                        }
                    }
                });
                headerViewHolder.resultsInsteadText.setVisibility(View.GONE);
            } else {
                headerViewHolder.partialErrLayout.setVisibility(View.GONE);
                headerViewHolder.visualSearchHeader.setVisibility(View.GONE);
            }
            // Closing reports the message, sets the flag on the model and hides the area without
            // rebinding.
            headerViewHolder.closePartialErr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(searchTitleMsg)) {
                        sendDidYouMeanCloseEvent(searchTitleMsg);
                    }
                    mProductGistViewModel.partialErrClosed = true;
                    headerViewHolder.partialErrLayout.setVisibility(View.GONE);
                }
            });

        } else {
            headerViewHolder.visualSearchHeader.setVisibility(View.GONE);
            headerViewHolder.partialErrLayout.setVisibility(View.GONE);
            headerViewHolder.visualSearchHeader.setVisibility(View.GONE);
        }

        // The slot timer, when enabled and due, takes precedence over any offer.
        boolean shouldShowSlotTimer = Configurator.getSharedInstance().admissionControl.enableTimerOnListPage && AdmissionControl.shouldShowTimer();

        if (mOffer == null && !shouldShowSlotTimer) {
            headerViewHolder.couponLayout.setVisibility(View.GONE);
            headerViewHolder.mDealLayout.setVisibility(View.GONE);
        } else {
            if (shouldShowSlotTimer) {
                configureTimer(headerViewHolder, Configurator.getSharedInstance().admissionControl.timerTitle, Configurator.getSharedInstance().admissionControl.timerEndTitle, AdmissionControl.timeRemainingInSlot());
            } else {
                // buffer is the server clock minus the device clock, so the remaining time is the
                // expiry minus the server's current time: expiry 1,000,000 with server time
                // 940,000 leaves 60,000 ms, a one-minute countdown.
                if (isValidDeal()) {
                    endTime = mOffer.deal.expiry;
                    serverTime = TimeSyncManager.getInstance().getServerTime();
                    buffer = serverTime - System.currentTimeMillis();
                    timeInMilliseconds = endTime - (System.currentTimeMillis() + buffer);

                    // An expiry already passed shows the expired title and a zero timer without
                    // starting a countdown.
                    if (timeInMilliseconds <= 0) {
                        headerViewHolder.mDealTitle.setText(getString(R.string.pdp_offer_expired));
                        headerViewHolder.mDealTimer.setText(String.format(getString(R.string.timer), 0, 0, 0));
                    } else {
                        configureTimer(headerViewHolder, mOffer.deal.title, getString(R.string.pdp_offer_expired), timeInMilliseconds);
                    }

                } else {
                    configureOfferText(headerViewHolder);
                }
            }
        }
    }


    /**
     * True when the offer has a deal whose expiry is still ahead of the server time.
     */
    private boolean isValidDeal() {
        return mOffer.hasDeal() && (mOffer.deal.expiry - TimeSyncManager.getInstance().getServerTime()) > 0;
    }

    /**
     * Deal timing values, recomputed on each header bind that reaches the deal branch.
     */
    private long timeInMilliseconds;
    private long endTime;
    private long serverTime;
    private long buffer;

    /**
     * Only the first call creates the countdown; later header rebinds keep the running timer,
     * which goes on writing to the view holder it captured. Ticks come every second and the
     * remaining time is formatted in UTC so it reads as a duration: 3,725,000 ms shows 01 : 02 :
     * 05. On finish the title switches to dealEndedText and the timer to zero.
     */
    private void configureTimer(final ProductListHeaderViewHolder headerViewHolder, String title, final String dealEndedText, long timeToShowTimer) {
        if (dealTimer == null) {
            timeInMilliseconds = timeToShowTimer;
            headerViewHolder.couponLayout.setVisibility(View.GONE);
            headerViewHolder.mDealLayout.setVisibility(View.VISIBLE);
            headerViewHolder.mDealTitle.setText(title);
            dealTimer = new CountDownTimer(timeToShowTimer, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    headerViewHolder.mDealTimer.setText(DateFormatUtils.formatUTC(millisUntilFinished, " HH : mm : ss"));
                }

                @Override
                public void onFinish() {
                    headerViewHolder.mDealTitle.setText(dealEndedText);
                    headerViewHolder.mDealTimer.setText(String.format(getString(R.string.timer), 0, 0, 0));
                }
            }.start();
        }
    }

    /**
     * Shows the coupon layout. With no description, code or label the details area is hidden;
     * otherwise tapping the title expands or collapses the details and reports the offer title
     * with |true or |false.
     */
    private void configureOfferText(final ProductListHeaderViewHolder headerViewHolder) {
        headerViewHolder.couponLayout.setVisibility(View.VISIBLE);
        headerViewHolder.mDealLayout.setVisibility(View.GONE);
        headerViewHolder.offerTitle.setText(mOffer.getTitle());
        if (!StringUtils.isNotEmpty(mOffer.getDescription()) && !StringUtils.isNotEmpty(mOffer.getCouponCode()) && !StringUtils.isNotEmpty(mOffer.getLabel())) {
            headerViewHolder.couponInfo.setVisibility(View.GONE);
        } else {
            headerViewHolder.couponTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerViewHolder.couponDetailLayout.getVisibility() == View.GONE) {
                        AnimUtil.expandView(getActivity(), headerViewHolder.couponDetailLayout);
                        headerViewHolder.couponDetailLayout.setVisibility(View.VISIBLE);
                        headerViewHolder.expandCollapseIcon.setImageResource(R.drawable.ic_arrow_up_grey);
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Discovery").action("Expand Offer").label(mOffer.getTitle() + "|true").
                                screenName(screenDelegate.getScreenData().screenName).type("srp-expand-offer").build());

                    } else {
                        AnimUtil.collapseView(getActivity(), headerViewHolder.couponDetailLayout);
                        headerViewHolder.expandCollapseIcon.setImageResource(R.drawable.ic_arrow_down_grey);
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Discovery").action("Expand Offer").label(mOffer.getTitle() + "|false").
                                screenName(screenDelegate.getScreenData().screenName).type("srp-expand-offer").build());

                    }
                }
            });
            if (StringUtils.isNotEmpty(mOffer.getDescription())) {
                headerViewHolder.couponDescription.setText(mOffer.getDescription());
                headerViewHolder.couponDescription.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.couponDescription.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(mOffer.getCouponCode())) {
                SpannableString couponCode = new SpannableString(mOffer.getCouponCode());
                couponCode.setSpan(new CustomTypefaceSpan(getActivity().getAssets(), getString(R.string.wsemi)), 0, couponCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The code is appended, not set, so it follows any text already in the view. A
                // rebind that finds the code already there leaves the text as it is.
                if (!headerViewHolder.couponCode.getText().toString().endsWith(mOffer.getCouponCode())) {
                    headerViewHolder.couponCode.append(couponCode);
                }
            } else {
                headerViewHolder.couponCode.setVisibility(View.GONE);
            }
            // The action label appears only when the offer has a URL, showing the offer's label or
            // Shop Now.
            if (StringUtils.isNotEmpty(mOffer.getUrl())) {
                headerViewHolder.label.setVisibility(View.VISIBLE);
                headerViewHolder.label.setText(StringUtils.isNotEmpty(mOffer.getLabel()) ? mOffer.getLabel() : "Shop Now");

                headerViewHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            sendSearchRequestOnHeaderClick();
                            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Discovery").action("Click Offer").
                                    label(StringUtils.isNotEmpty(mOffer.getLabel()) ? mOffer.getLabel() : "Shop Now").
                                    screenName(screenDelegate.getScreenData().screenName).type("srp-click-offer").build());

                        }
                    }
                });
            }
        }
    }

    /**
     * Searches for the offer URL's query unless the current query already matches its base part,
     * ignoring case; a null current query also skips it. The new result replaces the list.
     */
    public void sendSearchRequestOnHeaderClick() {
        if (mQueryString != null && !mQueryString.equalsIgnoreCase(SearchQueryBuilder.deconstructQuery(U.searchQueryFromURL(mOffer.getUrl())).getBaseQuery())) {
            mQueryString = U.searchQueryFromURL(mOffer.getUrl());
            updateActivityQuery();
            String referrer = ((ProductListActivity) getActivity()).getCurrentScreenReferrer();
            if (referrer == null) {
                referrer = MYNRefererHelper.getReferrer(mReferrer, mQueryString);
            } else {
                referrer = MYNRefererHelper.getReferrer(referrer, mQueryString);
            }
            mSearchOrchestrator.initiateSearch(mQueryString, mIsUserQuery, referrer, bottomBarResultsCallback);
        }
    }

    // </editor-fold>
    private void updateActivityQuery() {
        // Keeps the host's query in step with this fragment, only while attached.
        if (isAdded()) {
            ((ProductListActivity) getActivity()).mQueryString = mQueryString;
        }
    }

    @Override
    public void onBindRecyclerViewFooter(ProductListFooterViewHolder footerViewHolder) {
        // The progress bar follows isFetchingMore. A new random quote is drawn on every bind, so
        // each footer rebind changes the quote.
        if (isFetchingMore) {
            footerViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            footerViewHolder.progressBar.setVisibility(View.GONE);
        }

        RandomQuoteHelper rqh = new RandomQuoteHelper();
        Quote q = rqh.getRandomQuote();
        footerViewHolder.searchQuote.setText(q.quote);
        footerViewHolder.searchQuoteAuthor.setText(q.author);
        footerViewHolder.searchQuote.setVisibility(View.VISIBLE);
        footerViewHolder.searchQuoteAuthor.setVisibility(View.VISIBLE);
    }

    // <editor-fold desc="Adapter Click Calls">
    @Override
    public void onItemClick(View view, int position) {
        // Adapter position minus one gives the product, as position 0 is the header. The referrer
        // is the screen URL, or the host's default when there is no screen or URL. The product
        // screen receives the search state and the gist, and on API 16 and above opens with a
        // scale-up from the tapped image.
        Intent i;
        Bundle bundle;
        Screen screen = screenDelegate.getScreenData();
        String referrer = null;
        if (screen != null) {
            referrer = screen.url;
        }
        ProductGist productGist = mProductGistViewModel.mProductGists.get(position - 1);
        MynacoEvent event = sendProductClickMAEvent(position, productGist);
        if (screen != null)
            AnalyticsHelper.sendProductClickEvent("srp-prods-click", screen.screenName, screen.screenReferrer.screenName, productGist.getStyleId().toString(), position - 1 + 1);
        Bundle referrerBundle = new Bundle();
        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(event));
        i = MyntraResourceMatcher.intentForURL("/" + productGist.getStyleId().toString(), getActivity(), referrerBundle);
        if (referrer == null) {
            referrer = ((AbstractBaseActivity) getActivity()).getDefaultReferer();
        }
        i.putExtra("Referer", referrer);
        bundle = new Bundle();
        bundle.putSerializable("PRODUCT_LIST_STATE", mSearchOrchestrator.getSearchState());
        bundle.putString("PDP_STYLE_ID", productGist.getStyleId().toString());
        bundle.putSerializable("PDP_GIST", productGist);
        i.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivityForResult(i, 4200, ActivityOptionsCompat.makeScaleUpAnimation((ImageView) view.findViewById(R.id.item_stylePlaneImageView), 0, 0, 500, 500).toBundle());
        } else {
            startActivityForResult(i, 4200);
        }

    }

    @Override
    public void onAddToWishlistClick(int position) {
        // The A/B variant decides what a tap runs: variantA and the default shortlist, variantB
        // opens similar products. onAddToWishlistLongClick is the mirror, and each action also
        // needs its config switch.
        switch (MYNABTest.getShortlistingVariant()) {
            case "variantA":
                if (Configurator.getSharedInstance().enableAddToListOnSearch) {
                    addToShortList(position);
                }
                break;
            case "variantB":
                if (Configurator.getSharedInstance().enableSearchOptionsSimilarProducts) {
                    onClickSimilar(position);
                }
                break;
            default:
                if (Configurator.getSharedInstance().enableAddToListOnSearch) {
                    addToShortList(position);
                }
                break;
        }
    }

    @Override
    public void onAddToWishlistLongClick(int position) {
        switch (MYNABTest.getShortlistingVariant()) {
            case "variantB":
                if (Configurator.getSharedInstance().enableAddToListOnSearch) {
                    addToShortList(position);
                }
                break;
            case "variantA":
                if (Configurator.getSharedInstance().enableSearchOptionsSimilarProducts) {
                    onClickSimilar(position);
                }
                break;
            default:
                if (Configurator.getSharedInstance().enableSearchOptionsSimilarProducts) {
                    onClickSimilar(position);
                }
                break;
        }
    }

    // </editor-fold>

    private void addToShortList(final int position) {
        // Skipped when the buy-button state is 2 or the position is 0, the header. Login and
        // missing-name cases are handed to the host; otherwise the wishlist toggles at once.
        if (!(AdmissionControl.getBuyButtonState() == 2) && position > 0) {
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                ((ProductListActivity) getActivity()).onAddWishlistClicked(position);
            } else {
                if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                    ((ProductListActivity) getActivity()).onAddWishlistClickedWithoutName(position);
                } else {
                    doWishListWork(position);
                }

            }
        }
    }

    /**
     * Toggles by the model's wishlist: a listed style is removed and any other added, under the
     * same buy-button guard as addToShortList.
     */
    public void doWishListWork(int position) {
        if (!(AdmissionControl.getBuyButtonState() == 2)) {
            ProductGist productGist = mProductGistViewModel.mProductGists.get(position - 1);
            if (mProductGistViewModel.isProductInWishlist(String.valueOf(productGist.getStyleId()))) {
                removeFromWishlist(position);
            } else {
                addToList(position);
            }
        }
    }

    // <editor-fold desc="Service Calls">
    private String mOwnerId;

    /**
     * Adds to the cached wishlist id, or to wishlist when none is cached. On success the style
     * joins the model's wishlist, the cache is updated, a toast is shown while attached, the click
     * is reported and the item at this adapter position rebound. A failure shows a message only
     * while attached.
     */
    private void addToList(final int position) {
        final ProductGist productGist = mProductGistViewModel.mProductGists.get(position - 1);
        final Number styleId = productGist.getStyleId();
        ListHelper listHelper = new ListHelper();
        String listId = WishlistCacheHelper.getWishlistId();
        if (listId == null) {
            listId = "wishlist";
        }
        String prodImage = productGist.getImageEntryDefault();
        String prodBaseColor = productGist.getGlobalAttrBaseColour();
        listHelper.moveToCollection(listId, styleId, prodImage, prodBaseColor, new ServiceCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                mProductGistViewModel.mWishListStyles.add(String.valueOf(productGist.getStyleId()));
                WishlistCacheHelper.updateWishlistStatus(String.valueOf(styleId), false);
                if (isAdded()) {
                    ((ProductListActivity) getActivity()).showWishlistToast(getMyWishlistString());
                }
                sendWishlistClickEvent(productGist);
                mProductListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(MyntraException e) {
                if (isAdded()) {
                    U.showAlertCrouton(getActivity(), U.getErrorMessage(e.getMessage(), "Add to wishlist failed"));
                }
            }
        });
    }

    private void removeFromWishlist(final int position) {
        // Removes by the current user's id from the cached list, or wishlist when the cached id is
        // empty. A true result updates the model, the cache (flag true here, false when adding)
        // and the item; false shows that the item was not listed.
        mOwnerId = UserProfileManager.getInstance().getUser().getUidx();
        final ProductGist productGist = mProductGistViewModel.mProductGists.get(position - 1);
        String mListId = WishlistCacheHelper.getWishlistId();
        if (StringUtils.isEmpty(mListId)) {
            mListId = "wishlist";
        }

        mListHelper.removeFromList(mOwnerId, mListId, productGist.getStyleId(), null, "wishlist", new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    mProductGistViewModel.mWishListStyles.remove(String.valueOf(productGist.getStyleId()));
                    WishlistCacheHelper.updateWishlistStatus(String.valueOf(productGist.getStyleId()), true);
                    mProductListAdapter.notifyItemChanged(position);
                } else {
                    U.showAlertCrouton(getActivity(), " Item not in Wishlist");
                }
            }

            @Override
            public void onError(MyntraException e) {
                U.showAlertCrouton(getActivity(), U.getErrorMessage(e.getMessage(), "Unable to remove Item"));
            }
        });
    }

    /**
     * Opens the similar-products dialog for the product with the hook id, reports the click, and
     * rebinds the item when the dialog is dismissed.
     */
    private void onClickSimilar(final int position) {
        ProductGist productGist = mProductGistViewModel.mProductGists.get(position - 1);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SimilarProductsDialogFragment dialogFragment = new SimilarProductsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("product_gist", productGist);
        arguments.putInt("hook-id", hookId);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(fragmentManager, "similar_products_fragment");
        sendSimilarClickEvent(position, productGist);
        dialogFragment.setSimilarProductsDialogFragmentDismissListener(new SimilarProductsDialogFragment.ISimilarProductsDialogFragmentDismissListener() {
            @Override
            public void onDialogDismiss() {
                mProductListAdapter.notifyItemChanged(position);
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="Wishlist Toast">
    private SpannableString getMyWishlistString() {
        // Characters 0 to 8 are Added to, in the regular face, and 9 to the end My Wishlist in the
        // semibold face, both in the pink colour; the space at index 8 gets neither span. The
        // whole text is one link without underline that opens the wishlist.
        SpannableString ssb = new SpannableString("Added to My Wishlist");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showWishlist();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(clickableSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan(getResources().getAssets(), getString(R.string.wregular)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.myntra_pink)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan(getResources().getAssets(), getString(R.string.wsemi)), 9, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.myntra_pink)), 9, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void showWishlist() {
        // The wishlist URL is the configured pattern filled with the current user's id.
        String url = String.format(Configurator.getInstanceSync().nativeWishlistUrl, UserProfileManager.getInstance().getUser().getUidx());
        Intent intent = MyntraResourceMatcher.intentForURL(url, getActivity(), null);
        intent.putExtra("Referer", ((ProductListActivity) getActivity()).getDefaultReferer());
        startActivity(intent);

    }
    // </editor-fold>

    // <editor-fold desc="Analytics">
    private MynacoEvent sendProductClickMAEvent(int position, ProductGist productGist) {
        // Positions here assume two columns and take the adapter position, which equals the
        // 1-based product number: position 3 gives v_position 2 and h_position 1, position 4 gives
        // 2 and 2. The event is returned so onItemClick can attach it to the referrer.
        Screen screen = screenDelegate.getScreenData();
        String eventValue = "ProductClick|" + productGist.getStyleId();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("price", productGist.getPrice());
        dataMap.put("discount", productGist.getDiscount());
        dataMap.put("discounted_price", productGist.getDiscountedPrice());
        dataMap.put("v_position", (position + 1) / 2);
        dataMap.put("h_position", (position % 2) != 0 ? 1 : 2);
        dataMap.put("list_item_position", position);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventName", "product_click_list_page");
        maMap.put("actionOnEntity", "widget_items");
        MynacoEvent event = MynacoEventBuilder.with().category("ProductRecos").action("Click").label(eventValue).add(maMap).addScreen(screen).addWidgetItems(MynacoWidgetBuilder.with().type("list").name("product_list").addData(productGist.getStyleId() + "", productGist.getStyleName(), "Product", dataMap).build()).screenName(screen.screenName).type("product_click_list_page").build();
        AnalyticsHelper.sendEvent(event);
        return event;
    }

    /**
     * A null gist or style id leaves id and name empty and no price attributes. After this event
     * the add_to_wishlist item event is sent as well.
     */
    private void sendWishlistClickEvent(ProductGist productGist) {
        Screen screen = screenDelegate.getScreenData();
        String productName = "";
        String productId = "";
        HashMap<String, Object> entityAttributes = new HashMap<>();
        if (productGist != null && productGist.getStyleId() != null) {
            entityAttributes.put("price", productGist.getPrice());
            entityAttributes.put("discountedPrice", productGist.getDiscountedPrice());
            productName = productGist.getStyleName();
            productId = String.valueOf(productGist.getStyleId());
        }
        MynacoEvent event = MynacoEventBuilder.
                with()
                .add("eventName", "AddToCollection")
                .add("eventType", "entity_event")
                .category("shopping")
                .action("addToWishList")
                .label(productId)
                .addScreen(screen)
                .addCustomData(new CustomData("wishlist", null, null, null, null))
                .screenName(screen.screenName)
                .type("add-to-wishlist")
                .addWidgetItems(MynacoWidgetBuilder.with().name("product_details").addData(productId, productName, "product", entityAttributes).build())
                .addWidget(new Widget("list", "", null))
                .build();
        AnalyticsHelper.sendEvent(event);
        sendTuneEvent(productGist);
    }

    private void sendTuneEvent(ProductGist productGist) {
        // One unit, with unit price and revenue both set to the discounted price.
        TuneEventItem tuneEventItem = new TuneEventItem(String.valueOf(productGist.getStyleId()));
        tuneEventItem.unitPrice = productGist.getDiscountedPrice().doubleValue();
        tuneEventItem.revenue = productGist.getDiscountedPrice().doubleValue();
        tuneEventItem.quantity = 1;
        TuneAnalyticsHelper.sendTuneEvent("add_to_wishlist", tuneEventItem);
    }

    private void sendSimilarClickEvent(int position, ProductGist productGist) {
        // Same two-column position rule as the product click event.
        Screen screen = screenDelegate.getScreenData();
        String eventValue = "SimilarIcon|" + productGist.getStyleId();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("price", productGist.getPrice());
        dataMap.put("discount", productGist.getDiscount());
        dataMap.put("discounted_price", productGist.getDiscountedPrice());
        dataMap.put("v_position", (position + 1) / 2);
        dataMap.put("h_position", (position % 2) != 0 ? 1 : 2);
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventName", "Similar products loaded");
        maMap.put("actionOnEntity", "widget_items");
        MynacoEvent event = MynacoEventBuilder.with().category("ProductRecos").action("Click").label(eventValue).add(maMap).addScreen(screen).addWidget(MynacoWidgetBuilder.with().type("list").name("product_list").build()).addWidgetItems(MynacoWidgetBuilder.with().type("product_detail").name("product_detail").addData(productGist.getStyleId() + "", productGist.getStyleName(), "Product", dataMap).build()).screenName(screen.screenName).type("srp-similar-prods-close").build();
        AnalyticsHelper.sendEvent(event);
    }
    // </editor-fold>

    // <editor-fold desc="Activity Results">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with data counts. The crop is reported, the rectangles and
        // cropped URI stored, and the image rectangle written to vsCroppedBox as
        // left,top,right,bottom: Rect(10, 20, 110, 220) gives 10,20,110,220. The header is rebound
        // and sendFilterRequest reruns the image search from page 1.
        if (requestCode == REQUEST_IMAGE_CUT && resultCode == Activity.RESULT_OK && data != null) {
            Screen screen = screenDelegate.getScreenData();
            Map<String, Object> maMap = new HashMap<>();
            maMap.put("eventType", "entity_event");
            maMap.put("eventName", "VS-crop-image");
            maMap.put("eventCategory", "Visual Search");
            screen.screenType = "Visual Search";
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().addWidget(MynacoWidgetBuilder.with().type("button").name("crop image").build()).addScreen(screen).add(maMap).category("Discovery").action("Visual search crop").screenName("/shopping page-Visual search/" + ((ProductListActivity) getActivity()).selectedCategory).type("vs-image-crop").build());
            cropperRect = data.getParcelableExtra("image_cropper_rect");
            croppedImageUri = data.getParcelableExtra("cropped_image_url");
            Rect imageRect = data.getParcelableExtra("image_rect");
            getSearchState().vsCroppedBox = imageRect.left + "," + imageRect.top + "," + imageRect.right + "," + imageRect.bottom;
            mProductListAdapter.notifyItemChanged(0);
            sendFilterRequest(getSearchState());
        }
    }
    // </editor-fold>

    // <editor-fold desc="Analytics">
    private void sendDidYouMeanLinkClickEvent(String url) {
        // One leading slash is stripped: /red-shirts with query shirts gives suggestText
        // red-shirts and label red-shirts|shirts.
        Screen screen = screenDelegate.getScreenData();
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "searchFired");
        maMap.put("eventType", "searchFired");
        if (url.startsWith("/"))
            url = url.replaceFirst("/", "");
        HashMap<String, Object> maUserData = new HashMap<>();
        maUserData.put("searchText", mQueryString);
        maUserData.put("suggestType", "didYouMean");
        maUserData.put("suggestText", url);
        maUserData.put("suggestUsage", true);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(maMap).addUserData(maUserData).addScreen(screen).category("searchpage").action("didyoumean").label(url + "|" + mQueryString).screenName(screen.screenName).type("srp-didumean").build());
    }

    private void sendDidYouMeanCloseEvent(String url) {
        Screen screen = screenDelegate.getScreenData();
        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "closeDidYouMean");
        maMap.put("eventType", "closeDidYouMean");
        // If the href cannot be extracted, the raw message text is sent as suggestText.
        try {
            url = U.getHrefUrlFromString(url);
        } catch (Exception e) {
        }
        HashMap<String, Object> maUserData = new HashMap<>();
        maUserData.put("searchText", mQueryString);
        maUserData.put("suggestType", "didYouMean");
        maUserData.put("suggestText", url);
        maUserData.put("suggestUsage", false);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().add(maMap).addScreen(screen).addUserData(maUserData).category("searchpage").action("searchmessaging").label("close").screenName(screen.screenName).type("srp-didumean").build());
    }
    // </editor-fold>

    // <editor-fold desc="Adapters">
    private OnEditorActionListener mSearchAgainActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Search and Done are consumed even on empty input, which shows the error; other
            // actions return false so default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (StringUtils.isNotEmpty(mSearchEditText.getText().toString())) {
                    runSearchAgainOnSearchQuery(mSearchEditText.getText().toString());
                } else {
                    mSearchEditText.setError(getString(R.string.sv_error));
                }
                return true;
            }
            return false;
        }
    };
    //For Shop For Categories
    private List<String> supportedResourceTypes = new ArrayList<String>() {
        {
            // Link resource types kept in the shop-for list; they are compared with the
            // lower-cased type of each link.
            add("shop-page");
            add("recently-viewed");
            add("search");
            add("web-view");
        }
    };
    private ServiceCallback<List<Category>> searchCategoriesServiceCallback = new ServiceCallback<List<Category>>() {
        @Override
        public void onSuccess(List<Category> categories) {
            // While attached and given categories, it keeps the named sub-categories of the shop
            // for category, in any case, whose link type is supported, replaces the list header
            // with one naming that category, then shows the list with a click handler, or hides it
            // when none qualify. Row 0 is the header, so clicks skip it and use position - 1. An
            // empty result or an error changes nothing.
            if(isAdded() && !CollectionUtils.isEmpty(categories)) {
                mCategoriesList.clear();
                for(Category category : categories) {
                    if(category.getName().equalsIgnoreCase("shop for")) {
                        for(Category subCategory : category.getCategories()) {
                            if(StringUtils.isNotEmpty(subCategory.getName()) && (supportedResourceTypes.contains(subCategory.getLinkUrl().getResourceType().toLowerCase()))) {
                                mCategoriesList.add(subCategory);
                            }
                        }
                        if(headerView != null) {
                            mShopForListView.removeHeaderView(headerView);
                        }
                        headerView  = View.inflate(getActivity(), R.layout.custom_list_layout_category, null);
                        MyntraTextView headerTextView = (MyntraTextView) headerView.findViewById(R.id.category_name);
                        headerTextView.setText(category.getName());
                        mShopForListView.addHeaderView(headerView, null, false);
                    }
                }
                if(mCategoriesList != null && mCategoriesList.size() > 0) {
                    mShopForListView.setAdapter(new ShopForAdapter(getActivity(), R.layout.navigation_drawer_list_item, mCategoriesList));
                    mShopForListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                            if(position != 0) {
                                Category category = mCategoriesList.get(position-1);
                                if(category != null && category.getLinkUrl() != null && StringUtils.isNotEmpty(category.getLinkUrl().getResourceValue())) {
                                    ((AbstractBaseActivity)getActivity()).onClickNavDrawerItem(mCategoriesList.get(position-1));
                                }
                            }
                        }
                    });
                    mShopForListView.setVisibility(View.VISIBLE);
                } else {
                    mShopForListView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onError(MyntraException e) {

        }
    };
    // </editor-fold>
}
