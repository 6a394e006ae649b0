/*
 * Backs a five-tab product picker: recently viewed, search, wishlist, cart and liked products, in
 * pager positions 0 to 4, with tab titles read from a string array. instantiateItem inflates the
 * tab's layout and hands it to a per-tab loader. The recently viewed tab loads synchronously; the
 * others call a service and fill the list in the callback. Every loaded list goes through
 * setAddedProducts, which highlights styles already picked, and then through initializeList, which
 * builds a 3-column grid backed by a new ProductListAdapter. The search and liked tabs fetch
 * further pages while scrolling, guarded by shared loading/complete flags, and search keeps its
 * three latest queries in shared preferences.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.RequestIdHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.helpers.RecentlyViewedHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.UserLikes;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ListService;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Also registered as an editor action listener, but the search box gets its own anonymous
 * listener, so the override at the bottom of this class is not the one attached to it.
 */
public class AddProductsPagerAdapter extends PagerAdapter implements TextView.OnEditorActionListener {


    public static final String ADD_PRODUCTS_SEARCH_SUGGESTIONS = "ADD_PRODUCTS_SEARCH_SUGGESTIONS";
    public static final int PRODUCT_LIMIT = 50;
    private static final String WISHLIST = "wishlist";
    private static final String USER_ID = "me";
    private static final String COLLECTIONS_APP_ID = "5";
    private static final int PAGE = 0;
    private static final int PAGE_SIZE = 50;
    private final String SEARCH_PAGE = "SEARCH_PAGE";
    private final String LIKES_PAGE = "LIKES_PAGE";
    private Context context;
    private String[] titles;
    private List<ProductGist> addedStyles;
    private ProductListAdapter.OnProductAddedListener onProductAddedListener;
    private ProductListAdapter productListAdapter;
    private List<ProductListAdapter> productListAdapters = new ArrayList<>();
    /**
     * Starts at 1 but the constructor always overwrites it; it is passed to every
     * ProductListAdapter built by initializeList.
     */
    private int productLimit = 1;
    /**
     * Paging guards for the liked tab's scroll listener: loading blocks a second fetch while one
     * is in flight, and complete stops fetching once a page comes back empty or short.
     */
    private boolean isLikesLoading = false;
    private boolean isLikesComplete = false;
    /**
     * Same guards for the search tab, reset by the search box and search icon before each new
     * search, and set by searchForProducts and loadMoreProducts.
     */
    private boolean isSearchLoading = false;
    private boolean isSearchComplete = false;

    public AddProductsPagerAdapter(Context context, ProductListAdapter.OnProductAddedListener onProductAddedListener, List<ProductGist> addedStyles, int limit) {
        this.context = context;
        this.addedStyles = addedStyles;
        // The number of entries in this array decides getCount, so its order has to match
        // positions 0 to 4 in instantiateItem and initializeProductsList.
        this.titles = context.getResources().getStringArray(R.array.add_products_tabs);
        this.onProductAddedListener = onProductAddedListener;
        this.productLimit = limit;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated with no parent and then added to the container by hand; returning
        // the view itself is what lets isViewFromObject match pages by identity.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.products_recently_viewed, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.products_search, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.products_wishlist, null);
                break;
            case 3:
                view = inflater.inflate(R.layout.products_cart, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.products_liked, null);
                break;
        }
        initializeProductsList(view, position);
        container.addView(view);
        return view;
    }

    public void initializeProductsList(View view, int position) {
        switch (position) {
            case 0:
                initializeRecentlyViewedItems(view);
                break;
            case 1:
                initializeSearchItems(view);
                break;
            case 2:
                initializeWishListItems(view);
                break;
            case 3:
                initializeCartItems(view);
                break;
            case 4:
                initializeLikedItems(view);
                break;
        }
    }

    /**
     * Loads the first page of liked products, offset 0 and PAGE_SIZE 50, and attaches
     * mLikeScrollListener for later pages. The paging flags are reset here because the pager can
     * re-instantiate this tab.
     */
    private void initializeLikedItems(View view) {
        UserProfileHelper userProfileHelper = new UserProfileHelper();
        isLikesComplete = false;
        isLikesLoading = false;
        final CircularProgressBar progress = view.findViewById(R.id.liked_progress_bar);
        final ViewSwitcher listSwitcher = view.findViewById(R.id.liked_list_switcher);
        final RecyclerView productsList = view.findViewById(R.id.liked_products_list);
        productsList.setVisibility(View.GONE);
        productsList.setOnScrollListener(mLikeScrollListener);
        enableLoader(progress);
        // Child 0 of each ViewSwitcher holds the list. Child 1 is shown when there is nothing to
        // list or the load fails.
        listSwitcher.setDisplayedChild(0);
        userProfileHelper.fetchUserLikes(PAGE_SIZE, 0, new ServiceCallback<UserLikes>() {
            @Override
            public void onSuccess(UserLikes userLikes) {
                List<ProductGist> products = userLikes.getProducts().getProductGistList();
                hideView(progress);
                if (products == null || products.size() == 0) {
                    // The switch to the second child only happens when the switcher actually has a
                    // next view.
                    if (listSwitcher.getNextView() != null) {
                        listSwitcher.setDisplayedChild(1);
                    }
                } else {
                    // Tagging the list LIKES_PAGE marks it for code that reads the RecyclerView
                    // tag; the cart, wishlist and recently viewed lists get no tag.
                    initializeList(setAddedProducts(products), productsList, LIKES_PAGE);
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                listSwitcher.setDisplayedChild(1);
                hideView(progress);
            }
        });
    }

    /**
     * Loads the current cart and converts its item entries to ProductGist so that the cart uses
     * the same grid and highlight logic as the other tabs.
     */
    private void initializeCartItems(View view) {
        final CartHelper cartHelper = new CartHelper();
        final CircularProgressBar progress = view.findViewById(R.id.cart_progress_bar);
        final ViewSwitcher listSwitcher = view.findViewById(R.id.cart_list_switcher);
        final RecyclerView productsList = view.findViewById(R.id.cart_products_list);
        productsList.setVisibility(View.GONE);
        enableLoader(progress);
        listSwitcher.setDisplayedChild(0);
        cartHelper.getCart(new ServiceCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult cartResult) {
                List<ProductGist> products = Utils.convertItemToGist(cartResult.getCartItemEntries());
                hideView(progress);
                if (products == null || products.size() == 0) {
                    if (listSwitcher.getNextView() != null) {
                        listSwitcher.setDisplayedChild(1);
                    }
                } else {
                    initializeList(setAddedProducts(products), productsList, null);
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                listSwitcher.setDisplayedChild(1);
                hideView(progress);
            }
        });

    }

    /**
     * Fetches the user's wishlist collection, identified by user "me" and list "5:wishlist", using
     * offset 0 and size 50.
     */
    private void initializeWishListItems(View view) {
        ListService listService = new ListService();
        final CircularProgressBar progress = view.findViewById(R.id.wishlist_progress_bar);
        final ViewSwitcher listSwitcher = view.findViewById(R.id.wishlist_list_switcher);
        final RecyclerView productsList = view.findViewById(R.id.wishlist_products_list);
        productsList.setVisibility(View.GONE);
        enableLoader(progress);
        listSwitcher.setDisplayedChild(0);
        listService.fetchListData(USER_ID, null, WISHLIST, COLLECTIONS_APP_ID + ":" + WISHLIST, WISHLIST, 0, 50, new ServiceCallback<CollectionDetail>() {
            @Override
            public void onSuccess(CollectionDetail result) {
                // A null result, missing products or an empty product list is routed to onFailure.
                // The tab then shows its second child the same way it does for a real service
                // error.
                if (result != null && result.products != null && !CollectionUtils.isEmpty(result.products.getProductGistList())) {
                    hideView(progress);
                    List<ProductGist> gistList = result.products.getProductGistList();
                    initializeList(setAddedProducts(gistList), productsList, null);
                    // When the fetched list is the wishlist, the local wishlist cache is refreshed
                    // with its style ids as a side effect of opening this tab.
                    if (result.listType.equals(WISHLIST)) {
                        WishlistCacheHelper.updateLocalWishlistCache(result.styleIds);
                    }
                } else {
                    onFailure(new MyntraException("We are fixing a temporary glitch, please re-try in sometime."));
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                hideView(progress);
                listSwitcher.setDisplayedChild(1);
            }
        });

    }

    /**
     * Wires the search tab: stored suggestions, the keyboard action, the search icon and paging on
     * scroll. Nothing is searched until the user submits a query or taps a suggestion.
     */
    private void initializeSearchItems(View view) {
        final CircularProgressBar progress = view.findViewById(R.id.search_progress_bar);
        final ViewSwitcher listSwitcher = view.findViewById(R.id.search_list_switcher);
        final RecyclerView productsList = view.findViewById(R.id.search_product_list);
        final EditText searchBox = view.findViewById(R.id.search_box);
        final TypefaceTextView failureText = view.findViewById(R.id.failure_text);
        final RecyclerView suggestionsList = view.findViewById(R.id.searched_suggestions_list);
        final LinearLayout warningMessageContainer = view.findViewById(R.id.warning_container);

        suggestionsList.setVisibility(View.GONE);
        searchBox.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.gotham_rounded_font_medium)));
        initializeSuggestions(suggestionsList, progress, listSwitcher, productsList, searchBox,failureText);
        // Any editor action, not just the search key, resets the paging flags, hides the keyboard,
        // runs a fresh search and hides the suggestions; returning true consumes the event.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                isSearchLoading = false;
                isSearchComplete = false;
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                searchForProducts(textView.getText().toString(), progress, productsList, listSwitcher, failureText);
                suggestionsList.setVisibility(View.GONE);
                return true;
            }
        });
        productsList.setVisibility(View.GONE);
        ImageView searchIcon = view.findViewById(R.id.start_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchLoading = false;
                isSearchComplete = false;
                suggestionsList.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                searchForProducts(searchBox.getText().toString(), progress, productsList,listSwitcher, failureText);
            }
        });
        productsList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These casts rely on initializeList having installed a GridLayoutManager and a
                // ProductListAdapter. That only happens after a successful search, when the list
                // is made visible.
                int pastVisibleItems = ((GridLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                ProductListAdapter productListAdapter = (ProductListAdapter) recyclerView.getAdapter();
                final int totalItemCount = productListAdapter.getItemCount();

                // Fetch the next page when the user is close to the end, within the picker limit (-1 means unlimited)
                if (totalItemCount > 0 && (totalItemCount - pastVisibleItems <= 12)) {
                    if (!isSearchComplete && !isSearchLoading && (Configurator.getSharedInstance().productPickerLimit > totalItemCount || Configurator.getSharedInstance().productPickerLimit == -1)) {
                        // The query is re-read from the search box at scroll time, so editing the
                        // box without submitting changes what the next page searches for.
                        loadMoreProducts(productsList, productListAdapter.products, searchBox.getEditableText().toString(), warningMessageContainer);
                    }
                }
            }
        });
    }

    /**
     * Appends the next page of search results to the adapter's existing list in place, and sets
     * isSearchLoading so the scroll listener does not fire overlapping requests.
     */
    private void loadMoreProducts(final RecyclerView productsList, final List<ProductGist> existingProducts, final String query, final LinearLayout warningMessageContainer) {
        final SearchService service = new SearchService();
        isSearchLoading = true;
        service.searchNext(query,
                true,
                (productsList.getAdapter().getItemCount() / 50) + 1,
                50,
                null,
                null,
                RequestIdHelper.getSharedInstance().getRequestId(),
                new ServiceCallback<SearchResult>() {
                    @Override
                    public void onSuccess(SearchResult searchResult) {
                        List<ProductGist> products = searchResult.getProducts().getProductGistList();
                        // An empty page or a page shorter than PAGE_SIZE marks the search
                        // complete, so scrolling stops requesting more.
                        if (products == null || products.size() == 0) {
                            isSearchComplete = true;
                            isSearchLoading = false;
                        } else {
                            if (products.size() < PAGE_SIZE) {
                                isSearchComplete = true;
                            }
                            isSearchLoading = false;
                            // existingProducts is the adapter's own products list, so adding to it
                            // and then calling notifyDataSetChanged is what makes the new rows
                            // appear.
                            existingProducts.addAll(setAddedProducts(products));
                            productsList.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        // On failure, a message with an action is shown in the warning container;
                        // tapping the action retries the same page with the same query and list.
                        U.showInfiniteDurationCroutonInFragmentWithCallback((AbstractBaseActivity) context, e.getMessage(), warningMessageContainer, new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                loadMoreProducts(productsList, existingProducts, query, warningMessageContainer);
                            }
                        });
                    }
                });
    }

    /**
     * Shared by initializeSuggestions and addSearchQuery to read and write the stored suggestion
     * list as JSON.
     */
    Gson gson = new Gson();

    /**
     * Shows previously stored queries under the search box. Tapping one fills the box and searches
     * immediately; if nothing usable is stored, the suggestion list stays hidden.
     */
    private void initializeSuggestions(final RecyclerView suggestionsList, final CircularProgressBar progress, final ViewSwitcher listSwitcher, final RecyclerView productList, final EditText searchBox, final TypefaceTextView failureText) {
        String searchSuggestions = SharedPreferenceHelper.getPref("ADD_PRODUCTS_PAGER_ADAPTER", ADD_PRODUCTS_SEARCH_SUGGESTIONS, "");
        // The stored JSON is parsed as a raw ArrayList, which works because only strings are ever
        // written under this key.
        List<String> suggestions = gson.fromJson(searchSuggestions, ArrayList.class);
        if (suggestions != null && suggestions.size() > 0) {
            ProductSearchSuggestionAdapter adapter = new ProductSearchSuggestionAdapter(suggestions, context);
            adapter.setOnProductSearchSuggestionListener(new ProductSearchSuggestionAdapter.OnProductSearchSuggestionListener() {
                @Override
                public void onSearch(String query) {
                    hideView(suggestionsList);
                    searchBox.setText(query);
                    searchForProducts(query, progress, productList, listSwitcher, failureText);
                }
            });
            suggestionsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            suggestionsList.setAdapter(adapter);
            suggestionsList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the loader, switches to the list child and requests the first 50 results. The list
     * then shows the results, or the second child shows the empty state or the error message.
     */
    private void searchForProducts(String searchQuery, CircularProgressBar progress, final RecyclerView productsList, final ViewSwitcher listSwitcher, final TypefaceTextView failureText) {
        enableLoader(progress);
        SearchService service = new SearchService();
        listSwitcher.setDisplayedChild(0);
        service.search(searchQuery, true, 50, new ServiceCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult searchResult) {
                List<ProductGist> products = searchResult.getProducts().getProductGistList();
                hideView(progress);
                if (products == null || products.size() == 0) {
                    listSwitcher.setDisplayedChild(1);
                    // With no results, the search is marked complete so the scroll listener cannot
                    // page on it.
                    isSearchComplete = true;
                } else {
                    if (products.size() < PAGE_SIZE) {
                        isSearchComplete = true;
                    }
                    // Each successful search builds a new adapter via initializeList, which
                    // replaces the previous search results rather than appending to them.
                    initializeList(setAddedProducts(products), productsList, SEARCH_PAGE);
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                hideView(progress);
                failureText.setText(e.getMessage());
                listSwitcher.setDisplayedChild(1);
            }
        });
        // The query is stored as soon as the request is sent, whatever the result, so failed
        // searches also become suggestions.
        addSearchQuery(searchQuery);
    }

    /**
     * Keeps up to three recent queries, newest first. Blank or whitespace-only queries are
     * ignored, and a query already stored is left where it is.
     */
    private void addSearchQuery(String searchQuery) {
        if (!StringUtils.isEmpty(searchQuery) && !StringUtils.isEmpty(searchQuery.trim())) {
            String searchSuggestions = SharedPreferenceHelper.getPref("ADD_PRODUCTS_PAGER_ADAPTER", ADD_PRODUCTS_SEARCH_SUGGESTIONS, "");
            List<String> suggestions = gson.fromJson(searchSuggestions, ArrayList.class);
            // With nothing usable stored, a new one-entry list is written.
            if (suggestions == null || suggestions.size() == 0) {
                suggestions = new ArrayList<>();
                suggestions.add(searchQuery.toLowerCase());
                SharedPreferenceHelper.putPref("ADD_PRODUCTS_PAGER_ADAPTER", ADD_PRODUCTS_SEARCH_SUGGESTIONS, gson.toJson(suggestions));
            } else {
                // Stored queries are lower-cased.
                // Only lower-case matches count as duplicates.
                boolean isPresent = suggestions.contains(searchQuery.toLowerCase());
                if (!isPresent) {
                    suggestions.add(0, searchQuery.toLowerCase());
                    // Example: stored [a, b, c] and query "D" gives [d, a, b, c] after the insert,
                    // and subList trims it to [d, a, b] before saving.
                    if (suggestions.size() > 3) {
                        suggestions = suggestions.subList(0, 3);
                    }
                    SharedPreferenceHelper.putPref("ADD_PRODUCTS_PAGER_ADAPTER", ADD_PRODUCTS_SEARCH_SUGGESTIONS, gson.toJson(suggestions));
                }
            }
        }
    }

    /**
     * Reads the recently viewed list from the local helper synchronously, so this tab needs no
     * progress bar and no service callback.
     */
    private void initializeRecentlyViewedItems(View view) {
        final ViewSwitcher listSwitcher = view.findViewById(R.id.recent_list_switcher);
        final RecyclerView productList = view.findViewById(R.id.recent_product_list);
        listSwitcher.setDisplayedChild(0);
        List<ProductGist> products = Utils.convertRecentlyViewedGistToProductGist(RecentlyViewedHelper.getInstance().recentlyViewed());
        if (products == null || products.size() == 0) {
            listSwitcher.setDisplayedChild(1);
        } else {
            initializeList(setAddedProducts(products), productList, null);
        }

    }

    /**
     * Mutates each product in place and returns the same list: a product is highlighted only if
     * its style id, compared as a string, matches a style in addedStyles. Every flag is reset
     * first, so stale highlights from earlier loads are cleared.
     */
    private List<ProductGist> setAddedProducts(List<ProductGist> products) {
        if (addedStyles != null && addedStyles.size() > 0) {
            for (ProductGist product : products) {
                String productStyleId = product.getStyleId().toString();
                product.setIsHighlighted(false);
                for (ProductGist addedStyle : addedStyles) {
                    if (addedStyle.getStyleId().toString().equals(productStyleId)) {
                        product.setIsHighlighted(true);
                        break;
                    }
                }
            }
        } else {
            // With no added styles, every product is simply un-highlighted.
            for (ProductGist product : products) {
                product.setIsHighlighted(false);
            }
        }
        return products;
    }

    private void enableLoader(CircularProgressBar loadingIndicator) {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Builds a 3-column grid and a new ProductListAdapter over the given products. The adapter
     * gets the added styles, the product limit and the add listener, and the list is made visible.
     */
    private void initializeList(List<ProductGist> products, RecyclerView productsList, String page) {
        if (page != null) {
            productsList.setTag(page);
        }
        productsList.setVisibility(View.VISIBLE);
        productsList.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        productsList.setLayoutManager(mLayoutManager);
        // This field holds only the most recently built list adapter. removeStyleId updates every
        // adapter built so far.
        productListAdapter = new ProductListAdapter(products, context, addedStyles, productLimit);
        productListAdapters.add(productListAdapter);
        productListAdapter.setOnProductAddedListener(onProductAddedListener);
        productsList.setAdapter(productListAdapter);
    }

    /**
     * Clears the highlight for one style in every adapter built so far across all tabs, including
     * tabs whose pages the pager has already destroyed.
     */
    public void removeStyleId(String styleId) {
        for (ProductListAdapter adapter : productListAdapters) {
            adapter.removeHighlightedState(styleId);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page view. The adapter created for it stays in productListAdapters.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returns false, so the event is not consumed.
        return false;
    }


    /**
     * Pages liked products on scroll. It uses the adapter's item count as the offset for the next
     * fetch, so 50 loaded items request PAGE_SIZE items starting at 50.
     */
    RecyclerView.OnScrollListener mLikeScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The progress bar is looked up through the RecyclerView's parent, so it must share
            // that parent in the liked layout.
            final CircularProgressBar progress = ((View) recyclerView.getParent()).findViewById(R.id.liked_progress_bar);
            int pastVisibleItems = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            final ProductListAdapter productListAdapter = (ProductListAdapter) recyclerView.getAdapter();
            final int totalItemCount = recyclerView.getAdapter().getItemCount();

            if (totalItemCount > 0 && (totalItemCount - pastVisibleItems <= 12)) {
                UserProfileHelper userProfileHelper = new UserProfileHelper();
                if (!isLikesComplete && !isLikesLoading) {
                    isLikesLoading = true;
                    enableLoader(progress);
                    userProfileHelper.fetchUserLikes(PAGE_SIZE, totalItemCount, new ServiceCallback<UserLikes>() {

                        @Override
                        public void onSuccess(UserLikes userLikes) {
                            List<ProductGist> products = userLikes.getProducts().getProductGistList();
                            hideView(progress);
                            isLikesLoading = false;
                            // An empty page, or a non-empty page shorter than PAGE_SIZE, marks the
                            // likes complete. A full page leaves paging open for the next scroll.
                            if (products == null || products.size() == 0) {
                                isLikesComplete = true;
                            } else {
                                // New products are added to the adapter that was current when the
                                // scroll fired, after highlighting any styles already picked.
                                productListAdapter.addItems(setAddedProducts(products));
                            }
                            if (products != null && products.size() < PAGE_SIZE) {
                                isLikesComplete = true;
                            }
                        }

                        @Override
                        public void onFailure(MyntraException e) {
                            // On failure only the progress bar is hidden.
                            hideView(progress);
                        }
                    });
                }
            }
        }
    };
}
