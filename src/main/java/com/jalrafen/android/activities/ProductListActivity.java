/*
 * Runs the product search results screen. The list itself lives in a fragment found by tag, and
 * this activity drives everything around it: the collapsing title bar, the bottom
 * sort/filter/department bar, the guided-navigation strip, inline search with debounced
 * suggestions, and a visual-search mode with category chips and a department spinner. The fragment
 * reports results, failures, empty results and scrolling through callbacks. The activity answers
 * by updating views and sending filter, sort, department or inline-search requests back through
 * that fragment. State shared across these paths includes the current SearchState, the selected
 * category and department indices with their previous values for rollback, and view tags that act
 * as flags telling user-driven changes from programmatic ones.
 */
package com.jalrafen.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.navigation.L2AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.RequestIdHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.forum.CustomLayoutManager;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.fragments.ProductListFragment;
import com.jalrafen.android.fragments.SearchSortDialogFragment;
import com.jalrafen.android.fragments.SelectDepartmentDialogFragment;
import com.jalrafen.android.helpers.FiltersHelper;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.android.listadapters.GuidedNavAdapter;
import com.jalrafen.android.listadapters.SearchSuggestionsAdapter;
import com.jalrafen.android.listadapters.VisualCategoriesListAdapter;
import com.jalrafen.android.listadapters.viewholders.VisualCategoriesViewHolder;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MessagePopup;
import com.jalrafen.android.misc.ResizeAnimation;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.urlmatcher.MyntraURLMatcherType;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.model.search.Guide;
import com.jalrafen.retail.sdk.model.search.GuidedNav;
import com.jalrafen.retail.sdk.model.search.SearchSuggestion;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.retail.sdk.service.impl.ShortenUrlService;
import com.jalrafen.retail.sdk.service.search.SearchState;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryBuilder;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryHelper;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Most helpers reach the results fragment through getSearchFragment and quietly skip their work
 * when it is absent, so onCreate has to add that fragment before the rest of the screen works.
 * Handlers that change the search route through the fragment's request methods, and the fragment's
 * callbacks then refresh these views.
 */
public class ProductListActivity extends L2AbstractActivity implements ImageChooserDialog.IPiceSelectionListener,
        ProductListFragment.ISearchItem, ProductListFragment.NetworkSuccessListener, SearchSortDialogFragment.OnSortTypeChangedListener, SelectDepartmentDialogFragment.OnDepartmentSelectedListener {

    /**
     * Minimum absolute vertical scroll delta, in pixels as reported by onUserScroll, before the
     * bottom bar is hidden or shown. For example, dy of 15 leaves the bar as it is, while dy of 25
     * hides it.
     */
    private final static int SCROLL_THRESHOLD = 20;
    /**
     * Maps the sort-type keys that onSortTypeChanged receives to the labels sent in analytics.
     * getEventsLabel falls back to an empty string for keys not listed here.
     */
    static HashMap<String, String> eventsActualMap = new HashMap<>();

    static {
        eventsActualMap.put("low", "Price_Low_to_High");
        eventsActualMap.put("high", "Price_High_to_Low");
        eventsActualMap.put("popularity", "Popularity");
        eventsActualMap.put("discount", "Discount");
        eventsActualMap.put("new", "Whats_New");
    }

    /**
     * Both typefaces are loaded from assets in onCreate and used by SpinnerVSGender to set the
     * selected department bold and the others regular.
     */
    private Typeface mRegularTypeface;
    private Typeface mBoldTypeface;

    /**
     * Static, so it outlives any one instance. onActivityResult sets it when the filter screen
     * returns a result, onStart reads it to strip the "/Filter" screen-name suffix, and onStop
     * clears it.
     */
    public static boolean mFromFilters = false;

    @BindView(R.id.top_list_container) RelativeLayout guideFilterImage;
    @BindView(R.id.guide_text) RelativeLayout guideFilterText;

    @BindView(R.id.search_recyclerview) RecyclerView guideRecyclerView;
    private LinearLayoutManager guideLayoutManager;
    private GuidedNavAdapter guidedNavAdapter;
    /**
     * Snapshot of the search state taken after each successful load and before opening filters.
     * onActivityResult compares it with the returned state to decide whether a new request is
     * needed, and onStart uses it to give the fragment a matching orchestrator.
     */
    private SearchState mCurrentSearchState;
    /**
     * The raw query this screen was opened with or last searched inline. It feeds the title
     * fallback, the "All" guided-nav entry and the referer string.
     */
    public String mQueryString = "";
    /**
     * True when the query came from the user typing or picking a suggestion. It is passed along to
     * the fragment and to the filter screen.
     */
    private Boolean mIsUserQuery = false;

    @BindView(R.id.search_filter_layout) RelativeLayout guidedFilter;

    @BindView(R.id.action_bar_container) LinearLayout mBottomBar;
    @BindView(R.id.action_bar) LinearLayout mControlContainer;
    @BindView(R.id.bottom_fl_filter) LinearLayout mGuideContainer;
    @BindView(R.id.filter_action_iv) ImageView mFilterActionIv;
    @BindView(R.id.action_bar_department) LinearLayout mBottomBarDepartmentButton;
    @BindView(R.id.action_bar_department_separator) View mBottomBarDepartmentButtonSeparator;
    @BindView(R.id.action_bar_department_icon) ImageView mBottomBarDepartmentIcon;
    @BindView(R.id.action_bar_department_label) MyntraTextView mBottomBarDepartmentLabel;
    @BindView(R.id.action_bar_sort_icon) ImageView mBottomBarSortIcon;
    @BindView(R.id.action_bar_sort_label) MyntraTextView mBottomBarSortLabel;
    @BindView(R.id.action_bar_filter_label) MyntraTextView mBottomBarFilterLabel;
    @BindView(R.id.add_to_wishlist)
    MyntraTextView addedToWishlistText;

    /*VSContainer*/
    @BindView(R.id.visual_search_categories_container) LinearLayout mVisualCategoriesContainer;
    @BindView(R.id.visual_search_categories_recyclerview) RecyclerView mVisualCategoriesRecyclerView;
    @BindView(R.id.vs_gender_dropdown) AppCompatSpinner spinnerVSGender;
    /*VSContainerEnd*/
    @BindView(R.id.wishlist_toast) View wishlistToast;
    /**
     * Floating pill that shows the "current / total" position once the user has scrolled deep into
     * a long list. Tapping it scrolls back to the top (see toastClick).
     */
    @BindView(R.id.title_toast) View titleToast;

    /**
     * Header that slides up with downward scrolling by changing its translationY. The toolbar
     * shadow copies the same offset.
     */
    @BindView(R.id.title) View titleLayout;
    @BindView(R.id.overlay) View listOverlay;

    @BindView(R.id.search_count) MyntraTextView searchCount;
    @BindView(R.id.search_count_slide) MyntraTextView searchCountToast;
    @BindView(R.id.search_query) MyntraTextView searchQuery;
    @BindView(R.id.search_query_slide) MyntraTextView searchQueryToast;
    @BindView(R.id.search_count_slide_total) MyntraTextView searchTotalCountToast;
    /**
     * Container for the inline search field. It is shown and hidden by toggleInlineSearch, while
     * the logo swaps visibility with it.
     */
    @BindView(R.id.search_view) View searchView;
    @BindView(R.id.search_close) ImageView inlineSearchClear;
    @BindView(R.id.search_input) AutoCompleteTextView searchAutoCompleteView;
    @BindView(R.id.logo) ImageButton logoImage;
    @BindView(R.id.appbar_shadow) View toolbarShadow;

    /**
     * Records why a login half-card was shown, so postLoginSuccess can resume either the pending
     * add-to-wishlist on a list item or the opening of the wishlist screen.
     */
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    /**
     * Updated only from results with a positive count, and restored from saved state. It bounds
     * the scroll counter and drives the product-count text.
     */
    private int mTotalProductCount;
    /**
     * handleScrollStop acts only when this is non-null and at least one second old. onUserScroll
     * resets it to null on every scroll event.
     */
    private Date scrollStopTime = null;

    /**
     * Highest item position seen while scrolling the current result set. It is reset to 0 on each
     * successful load and reported as "scroll-position" in analytics.
     */
    private int maxVisibleItems = 0;
    private String mSelectedDepartment;
    private VisualCategoriesListAdapter categoriesListAdapter;
    /**
     * Index of the highlighted visual-search category chip, where 0 is the "all" chip that
     * setVisualSearchFilter prepends. previousCategoryIndex holds the value before the last user
     * click, for rollback by resetVSFilter.
     */
    private int mSelectedCategoryIndex = 0;
    /**
     * Option value of the selected category chip, defaulting to "all". It is the value added to or
     * removed from the category filter under categoryKey.
     */
    public String selectedCategory = "all";
    private ArrayList<FilterAttribute> listOfVisualCategories;
    /**
     * Department options shown in the visual-search spinner. The spinner adapter wraps this exact
     * list, so it is refilled in place, with an "All" entry at index 0 whenever it is non-empty.
     */
    List<FilterAttribute> departments;
    boolean isVisualSearch;
    /**
     * Spinner position currently applied. previousGenderIndex keeps the prior one so a failed
     * request can be undone in resetVSFilter.
     */
    int currentGenderIndex;
    /**
     * Last guided-nav data that was rendered. decideGuidedNavOrDefault reloads the strip only when
     * new data differs from this, and it is saved across recreation.
     */
    private GuidedNav lastGuidedNav;
    public String prevSearchScreenName = null;

    /**
     * Brings back the bottom bar and hides the position pill if scrolling has stopped for at least
     * 1000 ms. Because onUserScroll always clears scrollStopTime, a run that comes in while
     * scrolling is still going on does nothing. onStop removes any pending run.
     */
    private Runnable handleScrollStop = new Runnable() {
        @Override public void run() {
            if (scrollStopTime != null) {
                long timeElapsed = new Date().getTime() - scrollStopTime.getTime();
                long threshold = 1000;
                if (timeElapsed >= threshold) {
                    showBottomBar(true);
                    toggleToastVisibility(false);
                }
            }
        }
    };
    /**
     * Posted with a one-second delay by decideGuidedNavOrDefault so the product list reappears
     * after the guided-nav strip has had time to animate in. onStop cancels it.
     */
    private Runnable handleGuidedNavProductList = new Runnable() {
        @Override public void run() {
            if (getSearchFragment() != null) getSearchFragment().showList(true);
        }
    };

    /**
     * Handles three things on each scroll step: hiding or showing the bottom bar, sliding the
     * title bar, and updating the position counter. dy is positive when scrolling down the list.
     */
    @Override public void onUserScroll(int dy, int dx, int firstVisiblePos, int lastOddPos, int lastEvenPos) {
        int distanceScrolled = Math.abs(dy);
        if (dy > 0 && distanceScrolled > SCROLL_THRESHOLD) {
            showBottomBar(false);
        } else if (dy < 0 && distanceScrolled > SCROLL_THRESHOLD) {
            showBottomBar(true);
        }

        // Any scroll movement cancels a pending "scroll stopped" check.
        scrollStopTime = null;
        // dy minus the current offset gives the new hide distance. For example, with dy 30 and a
        // current offset of -10, the value is 40.
        int titleLayoutTranslationY = (int) (dy - titleLayout.getTranslationY());
        if (dy > 0) {
            // Scrolling down hides the title by that distance, capped at its height. For example,
            // 40 against a height of 120 gives an offset of -40, while 150 clamps to -120.
            titleLayoutTranslationY = titleLayoutTranslationY < titleLayout.getHeight() ? -titleLayoutTranslationY : -titleLayout.getHeight();
            titleLayout.setTranslationY(titleLayoutTranslationY);
        } else if (dy < 0) {
            // The title slides back only near the top of the list, when the first visible position
            // is 2 or less. For example, dy -30 with offset -20 gives -10, which is below 0, so
            // the title snaps fully back to 0. With offset -40 the result is 10, giving an offset
            // of -10.
            if (firstVisiblePos <= 2) {
                titleLayoutTranslationY = titleLayoutTranslationY < 0 ? 0 : -titleLayoutTranslationY;
                titleLayout.setTranslationY(titleLayoutTranslationY);
            }
        }

        // The position pill is shown only past item 8 and only for lists with more than 20
        // products, so short lists never show it.
        boolean showToastVisibility = (firstVisiblePos > 8) && (mTotalProductCount > 20);
        toggleToastVisibility(showToastVisibility);

        // Keeps the toolbar shadow glued to the title bar's bottom edge as the title slides.
        toolbarShadow.setTranslationY(titleLayout.getTranslationY());
        // Positions of the last visible item in each of the two columns. The lower one is written
        // first so that the higher one is left in the counter. For example, odd 14 and even 15
        // show "15". A position above the total is skipped, which keeps the counter from passing
        // the product count.
        if(lastEvenPos > lastOddPos) {
            if(lastOddPos <= mTotalProductCount) {
                maxVisibleItems = maxVisibleItems < lastOddPos ? lastOddPos : maxVisibleItems;
                searchCountToast.setText(String.valueOf(lastOddPos));
            }
            if(lastEvenPos <= mTotalProductCount) {
                maxVisibleItems = maxVisibleItems < lastEvenPos ? lastEvenPos : maxVisibleItems;
                searchCountToast.setText(String.valueOf(lastEvenPos));
            }
        }
        else {
            if(lastEvenPos <= mTotalProductCount) {
                maxVisibleItems = maxVisibleItems < lastEvenPos ? lastEvenPos : maxVisibleItems;
                searchCountToast.setText(String.valueOf(lastEvenPos));
            }
            if(lastOddPos <= mTotalProductCount) {
                maxVisibleItems = maxVisibleItems < lastOddPos ? lastOddPos : maxVisibleItems;
                searchCountToast.setText(String.valueOf(lastOddPos));
            }
        }
    }

    /**
     * inlineSearch, the state held in the base activity, is read before it is flipped. When it is
     * true the search UI is open and is being closed now, so the keyboard hides, the field and
     * overlay disappear, and the logo returns. The options menu is rebuilt afterwards so its items
     * follow the new state.
     */
    @Override protected void toggleInlineSearch() {
        if (inlineSearch) {
            hideKeyboard();
        } else {
            showKeyboard();
        }
        searchView.setVisibility(inlineSearch ? View.GONE : View.VISIBLE);
        logoImage.setVisibility(inlineSearch ? View.VISIBLE : View.GONE);
        listOverlay.setVisibility(inlineSearch ? View.GONE : View.VISIBLE);

        inlineSearch = !inlineSearch;
        invalidateOptionsMenu();
    }

    /**
     * Opens the inline search UI and wires its listeners. Focus is requested before toggling so
     * showKeyboard has a focused target. A fresh suggestions adapter over searchSuggestions is
     * attached on each call.
     */
    @Override protected void onSearchMenuClicked(MynacoEvent mynacoEvent) {

        searchAutoCompleteView.requestFocus();
        toggleInlineSearch();
        searchAutoCompleteView.setHint(Configurator.getSharedInstance().searchHintText);

        suggestionArrayAdapter = new SearchSuggestionsAdapter(ProductListActivity.this, searchSuggestions);
        searchAutoCompleteView.setAdapter(suggestionArrayAdapter);
        searchAutoCompleteView.addTextChangedListener(searchTextWatcher);
        searchAutoCompleteView.setOnEditorActionListener(mSearchQueryActionListener);
        // Picking a suggestion searches for its label and records the row position for the
        // analytics click depth.
        searchAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductListActivity.this.startInlineSearch(searchSuggestions.get(position).getLabel(), true, position);
            }
        });

        // The clear button sends a "SearchCleared" event with the text being discarded, using
        // "EMPTY" when the field is already blank, and then empties the field.
        inlineSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String text = searchAutoCompleteView.getText().toString();
                if (StringUtils.isEmpty(text)) text = "EMPTY";
                HashMap<String, Object> payLoad = new HashMap<>();
                payLoad.put("searchText", text);
                screen.screenType = "Search";
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add("eventName", "SearchCleared")
                        .add("eventCategory", "Search")
                        .add("eventType", "other")
                        .addScreen(screen)
                        .addUserData(payLoad)
                        .label(text)
                        .screenName(screen.screenName)
                        .type("search-query-cleared")
                        .category("Discovery")
                        .action("Search Cleared").build());
                searchAutoCompleteView.setText("");
            }
        });

        // Tapping the dimmed overlay behind the search field closes inline search without
        // searching.
        listOverlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleInlineSearch();
            }
        });
    }

    /**
     * Debounces suggestion lookups. Each keystroke cancels the pending TRIGGER_SEARCH message and
     * posts a new one 500 ms later, so only text left unchanged for 500 ms reaches the handler.
     * The clear button is visible only while there is text.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            inlineSearchClear.setVisibility(StringUtils.isNotEmpty(s) ? View.VISIBLE : View.GONE);
            suggestionRequestHandler.removeMessages(TRIGGER_SEARCH);
            Message m = new Message();
            m.what = TRIGGER_SEARCH;
            Bundle b = new Bundle();
            b.putString("search_string", s.toString());
            m.setData(b);
            suggestionRequestHandler.sendMessageDelayed(m, SEARCH_TRIGGER_DELAY_IN_MS);
        }

        @Override public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Backing list for the suggestions dropdown. The adapter built in onSearchMenuClicked wraps
     * it, so clearing and adding through the adapter also changes this list, which
     * startInlineSearch and sendSearchFiredEvent index by position.
     */
    List<SearchSuggestion> searchSuggestions = new ArrayList<>();
    SearchSuggestionsAdapter suggestionArrayAdapter;
    SearchService mSearchService = new SearchService();
    /**
     * Runs on the main looper once the debounce delay passes. A lookup fires only for strings
     * longer than 3 characters: "shoe" triggers one, "sho" does not.
     */
    private Handler suggestionRequestHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String searchString = "";
            if (b.containsKey("search_string")) {
                searchString = b.getString("search_string");
            }
            if (msg.what == TRIGGER_SEARCH && StringUtils.isNotEmpty(searchString) && searchString.length() > 3) {
                mSearchService.getSearchSuggestions(searchString, U.SEARCH_SUGGESTIONS_COUNT,
                        new ServiceCallback<List<SearchSuggestion>>() {
                            @Override public void onSuccess(List<SearchSuggestion> result) {
                                // Replaces the dropdown contents with the new suggestions. Errors
                                // are ignored, so the previous suggestions stay in place.
                                suggestionArrayAdapter.clear();
                                suggestionArrayAdapter.addAll(result);
                            }

                            @Override public void onError(MyntraException exception) {
                            }
                        });

            }
        }
    };

    /**
     * Message code shared by the text watcher, which posts it, and the suggestion handler, which
     * checks it.
     */
    private int TRIGGER_SEARCH = 1;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;

    /**
     * Submits the typed query from the keyboard's search or done action, or from the Enter key.
     * Key events other than ACTION_DOWN are ignored so a single press does not search twice. The
     * position 999 marks a manual entry, which reaches analytics as click depth 1000.
     */
    private TextView.OnEditorActionListener mSearchQueryActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ProductListActivity.this.startInlineSearch(searchAutoCompleteView.getText().toString(), false, 999);
                    handled = true;
                }
            }
            return handled;
        }
    };

    /**
     * Runs a query from the inline search field. Empty input is ignored. Search-type URLs run
     * inside the current fragment, and any other recognised URL type opens the matching screen.
     */
    private void startInlineSearch(String queryString, boolean fromSuggestion, int position) {
        if(!StringUtils.isEmpty(queryString)) {
            mQueryString = queryString;
            // The watcher is removed before the field is rewritten, so setting the text does not
            // schedule another suggestion lookup.
            if (searchTextWatcher != null) {
                searchAutoCompleteView.removeTextChangedListener(searchTextWatcher);
            }
            // Sent before the field is overwritten so the event carries both what was typed and
            // what was chosen. For example, typed "red sh" and picked "red shoes".
            sendSearchFiredEvent(searchAutoCompleteView.getText().toString(), queryString, position, fromSuggestion);
            searchAutoCompleteView.setText(mQueryString);
            searchAutoCompleteView.setSelection(mQueryString.length());
            toggleInlineSearch();
            // The query is turned into a slashed URL and classified. Only the search type stays on
            // this screen, switching visual search off and marking the query as user-entered.
            MyntraURLMatcherType myntraURLMatcherType = MyntraInternalURLMatcher.matchUrlType(U.slashedUrl(queryString));
            if (myntraURLMatcherType == MyntraURLMatcherType.MyntraURLMatcherTypeSearch) {
                hideVisualSearch();
                mIsUserQuery = true;
                getSearchFragment().runInlineSearch(mQueryString);
            } else {
                // Other URL types open through an intent that carries this screen's populated
                // referrer under the "_referrer_" key.
                Bundle referrerBundle = new Bundle();
                referrerBundle.putSerializable("_referrer_", getScreenPopulatedReferrer());
                Intent intent = MyntraResourceMatcher.intentForURL(U.slashedUrl(queryString), this, referrerBundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Slides up a wishlist confirmation whose spans can be tapped, because of LinkMovementMethod,
     * and hides it after 4000 ms through the hide runnable. Tapping the toast itself opens the
     * wishlist.
     */
    public void showWishlistToast(SpannableString message) {
        Animation animation = AnimationUtils.loadAnimation(wishlistToast.getContext(), R.anim.slide_up);
        addedToWishlistText.setMovementMethod(LinkMovementMethod.getInstance());
        addedToWishlistText.setText(message);
        wishlistToast.setVisibility(View.VISIBLE);
        wishlistToast.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showWishlist();
            }
        });

        wishlistToast.startAnimation(animation);
        wishlistToast.bringToFront();
        wishlistToast.postDelayed(hide, 4000);
    }
    /**
     * Hides the wishlist toast with a slide-down animation. The null check covers the case where
     * the view is gone by the time the delayed post runs.
     */
    Runnable hide = new Runnable() {
        @Override public void run() {
            if (wishlistToast != null) {
                Animation animationDown = AnimationUtils.loadAnimation(wishlistToast.getContext(), R.anim.slide_down);
                wishlistToast.setAnimation(animationDown);
                wishlistToast.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Switches the header into visual-search layout: category chips and the department spinner
     * replace the query title and count text.
     */
    private void showVisualSearch() {
        isVisualSearch = true;
        mVisualCategoriesContainer.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        spinnerVSGender.setVisibility(View.VISIBLE);
        searchCount.setVisibility(View.GONE);
        searchQuery.setVisibility(View.GONE);
    }

    /**
     * Forgets all visual-search state, including the category adapter, lists, spinner listener and
     * rollback indices. This is why a later setVisualSearchFilter builds a fresh category adapter.
     */
    private void clearVisualSearchData() {
        categoriesListAdapter = null;
        listOfVisualCategories = null;
        departments = null;
        genderSelectedListener = null;
        categoryKey = "";
        prevCategory = "";
        previousCategoryIndex = -1;
        mSelectedCategoryIndex = -1;
    }

    /**
     * The reverse of showVisualSearch. It is used when a typed query replaces visual search, and
     * it also hides the title layout.
     */
    private void hideVisualSearch() {
        isVisualSearch = false;
        mVisualCategoriesContainer.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        spinnerVSGender.setVisibility(View.GONE);
        searchCount.setVisibility(View.VISIBLE);
        searchQuery.setVisibility(View.VISIBLE);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchAutoCompleteView, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchAutoCompleteView.getWindowToken(), 0);
    }

    /**
     * Sends a "SearchFired" analytics event. The suggestion type comes from the clicked
     * suggestion's category when the position is inside the list. It stays empty for an
     * out-of-range click and is "NONE" for manual entry.
     */
    private void sendSearchFiredEvent(String fromText, String toText, int position, boolean clickedOnSugggestion) {
        String type = "";
        if (clickedOnSugggestion) {
            if (position < searchSuggestions.size()) {
                type = searchSuggestions.get(position).getCategory();
            }
        } else {
            type = "NONE";
        }
        HashMap<String, Object> payLoad = new HashMap<>();
        payLoad.put("suggestUsage", clickedOnSugggestion);
        payLoad.put("suggestType", type);
        payLoad.put("searchText", fromText);
        payLoad.put("suggestText", toText);
        payLoad.put("suggestClickDepth", position + 1);
        // Label format is "chosen|typed|Auto or Manual|depth". For example, "red shoes|red
        // sh|Auto|3" for the third suggestion.
        String label = toText + "|" + fromText + "|" + (clickedOnSugggestion ? "Auto" : "Manual") + "|" + (position + 1);
        screen.screenType = "Search";
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add("eventName", "SearchFired")
                .add("eventCategory", "Search")
                .add("eventType", "other")
                .addScreen(screen)
                .addUserData(payLoad)
                .label(label)
                .screenName(screen.screenName)
                .type("search-fired")
                .category("Discovery")
                .action("Search Fired").build());
    }

    /**
     * Fades the position pill in or out over 300 ms. Each branch acts only when the visibility
     * actually changes, so repeated calls during scrolling do not restart the animation.
     */
    private void toggleToastVisibility(boolean show) {
        if (show) { //show
            if (titleToast.getVisibility() != View.VISIBLE) {
                titleToast.setVisibility(View.VISIBLE);
                Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animationFadeIn.setDuration(300);
                titleToast.startAnimation(animationFadeIn);
            }
        } else { //hide
            if (titleToast.getVisibility() != View.GONE) {
                Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                animationFadeOut.setDuration(300);
                titleToast.startAnimation(animationFadeOut);
                // GONE is applied only when the fade-out ends, so the fade stays visible. If the
                // pill is shown again before then, this listener can still hide it afterwards.
                animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {

                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        titleToast.setVisibility(View.GONE);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    @Override public void onScrollStopped() {

    }

    public void resetToolbarState() {
        showBottomBar(true);
    }

    /**
     * Clearing both tags means no visual-search change is treated as pending, so a later failure
     * does not try to roll back this request.
     */
    @Override public void onZeroResults() {
        doZeroResultWork();
        mVisualCategoriesRecyclerView.setTag(null);
        spinnerVSGender.setTag(null);
    }

    /**
     * Hides the bottom bar, the guided-nav control and the title bar when there is nothing to
     * show.
     */
    public void doZeroResultWork() {
        setVisibilityForBottomBar(View.GONE);
        guidedFilter.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
    }


    /**
     * Three outcomes: a login prompt, remembering the request so postLoginSuccess reopens the
     * wishlist; a name dialog for a logged-in user without a name; or opening the native wishlist
     * URL filled in with the user's uidx.
     */
    private void showWishlist() {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginPrompt = LoginPrompt.ADD_TO_WISHLIST_MENU;
            showLoginHalfCard("loginWebview");
        } else {
            if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                showAddNameDialog();
            } else {
                String urlToOpen = String.format(Configurator.getInstanceSync().nativeWishlistUrl, UserProfileManager.getInstance().getUser().getUidx());
                Intent wIntent = MyntraResourceMatcher.intentForURL(urlToOpen, this, null);
                wIntent.putExtra("Referer", getDefaultReferer());
                startActivity(wIntent);
            }
        }
    }

    /**
     * Posting to the next message loop resets the title bar and its shadow after the current
     * layout pass, so the header is fully shown after a pull-to-refresh.
     */
    @Override public void onRefresh() {
        new Handler().post(new Runnable() {
            @Override public void run() {
                titleLayout.setTranslationY(0);
                toolbarShadow.setTranslationY(titleLayout.getTranslationY());
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.setGroupVisible(R.id.normal_menu, true);
        menu.setGroupVisible(R.id.back_menu, false);
        return true;
    }

    /**
     * These keys are read back in onCreate and setVSSpinner: count, title, guided nav, category
     * index and value, department index and list.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("srp_totalproductcount", mTotalProductCount);
        outState.putString("srp_title", searchQuery.getText().toString());
        outState.putSerializable("srp_guidedNav", lastGuidedNav);
        outState.putInt("srp_vs_selectedcategoryindex", mSelectedCategoryIndex);
        outState.putString("srp_vs_selectedcategory", selectedCategory);
        outState.putInt("srp_vs_selectedgenderindex", currentGenderIndex);
        outState.putSerializable("srp_vs_selectedgender", (Serializable) departments);
        super.onSaveInstanceState(outState);
    }

    /**
     * After a failed request in visual mode, the last user change is rolled back. Outside visual
     * mode, the visual UI comes back if category or department data is still held; otherwise that
     * data is cleared.
     */
    @Override public void onNetworkFailure() {
        if (isVisualSearch) {
            resetVSFilter();
        } else {
            if (CollectionUtils.isNotEmpty(listOfVisualCategories) || CollectionUtils.isNotEmpty(departments)) {
                showVisualSearch();
            } else {
                clearVisualSearchData();
            }
        }
    }

    /**
     * Applies a successful result: it updates the share menu, request ids, title and count, then
     * refreshes either the visual-search controls or the guided-nav and bottom-bar controls.
     */
    @Override public void onNetworkSuccess(SearchResult searchResult) {
        mCurrentSearchState = getSearchOrchestrator().getSearchState();
        // Despite the name, this ends up true when in visual mode or when the state carries a
        // non-empty searchId. Sharing is then offered only in the opposite case and only if the
        // page has products.
        boolean noCurrentSearch = mCurrentSearchState != null;
        noCurrentSearch = isVisualSearch || (noCurrentSearch && StringUtils.isNotEmpty(mCurrentSearchState.searchId));
        toggleShareMenu((!noCurrentSearch) && CollectionUtils.isNotEmpty(searchResult.getProducts().getProductGistList()));
        // A new result set starts the deepest-position tracking over.
        maxVisibleItems = 0;
        requestId = searchResult.getRequestId();
        RequestIdHelper.getSharedInstance().setRequestId(searchResult.getRequestId());
        // The page title from the response is preferred. Otherwise the base part of the raw query
        // is used.
        String confirmedSearchQuery;
        if (StringUtils.isNotEmpty(searchResult.getPageTitle())) {
            confirmedSearchQuery = searchResult.getPageTitle();
        } else {
            confirmedSearchQuery = SearchQueryBuilder.deconstructQuery(mQueryString).getBaseQuery();
        }

        // A zero count does not overwrite the previous total, so the title and counter keep the
        // last non-zero value.
        if (searchResult.getTotalProductsCount().intValue() > 0) {
            mTotalProductCount = searchResult.getTotalProductsCount().intValue();
        }

        setPageTitle(confirmedSearchQuery);
        GuidedNav guidedNav = searchResult.guidedNavField; // guided nav control comes from response
        // Visual mode rebuilds the department list in place, since the spinner adapter wraps it. A
        // non-empty list gets an "All" entry first and replaces the title text with the spinner.
        // An empty one hides the spinner and shows the title again.
        if(isVisualSearch){
            departments.clear();
            departments.addAll(getListOfDeptToBeShown());
            if (CollectionUtils.isEmpty(departments)) {
                spinnerVSGender.setVisibility(View.GONE);
                searchQuery.setVisibility(View.VISIBLE);
                searchCount.setVisibility(View.VISIBLE);
            } else {
                departments.add(0, new FilterAttribute("All"));
                spinnerVSGender.setVisibility(View.VISIBLE);
                searchQuery.setVisibility(View.GONE);
                searchCount.setVisibility(View.GONE);

            }
            ((SpinnerVSGender) spinnerVSGender.getAdapter()).notifyDataSetChanged();
            // Category chips are refreshed after the departments, and then both tags are cleared
            // because the change they marked has now succeeded.
            setVisualSearchFilter();
            mVisualCategoriesRecyclerView.setTag(null);
            spinnerVSGender.setTag(null);
        }else{
            // A text search drops any visual-search state. The guided-nav strip is shown when the
            // response has entries, and the plain sort/filter bar otherwise.
            clearVisualSearchData();
            if (guidedNav != null && CollectionUtils.isNotEmpty(guidedNav.guidedNavEntries)) {
                decideGuidedNavOrDefault(guidedNav);
            } else {
                updateFooterFilterIcon();
            }
        }


    }

    /**
     * Shows the title bar with query and count, fills the position pill's texts, and brings the
     * bottom bar back. For example, a total of 1250 sets the pill's total text to " / 1250".
     */
    private void setPageTitle(String confirmedSearchQuery) {
        titleLayout.setVisibility(View.VISIBLE);
        titleToast.setOnClickListener(toastClick);
        searchQuery.setText(confirmedSearchQuery);
        searchQueryToast.setText(confirmedSearchQuery);
        searchCount.setText(getResources().getQuantityString(R.plurals.search_product_count, mTotalProductCount, mTotalProductCount));
        searchTotalCountToast.setText(" / " + mTotalProductCount);
        showBottomBar(true);
        supportInvalidateOptionsMenu();
    }

    /**
     * Lays the guides out in a horizontal list. An "All" guide whose value is the current raw
     * query is inserted at index 0 of the passed object before it is handed to the adapter. The
     * adapter is created once and updated on later calls.
     */
    public void loadGuidedNav(GuidedNav guidedNav) {
        guideRecyclerView.setHasFixedSize(true);
        guideLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        guideRecyclerView.setLayoutManager(guideLayoutManager);
        Guide allGuide = new Guide();
        allGuide.key = "All";
        allGuide.value = mQueryString;
        guidedNav.guidedNavEntries.add(0, allGuide);
        if (guidedNavAdapter == null) {
            guidedNavAdapter = new GuidedNavAdapter(guidedNav, guideNavClickListner);
            guideRecyclerView.setAdapter(guidedNavAdapter);
        } else {
            guidedNavAdapter.updateGuideNav(guidedNav);
        }
        startGuidedNavAnimation();
    }

    /**
     * Undoes the last visual-search change after a failed request. A set tag marks the control
     * that sent it. The category filter is swapped back to the previous option and its chip
     * reselected.
     */
    private void resetVSFilter() {
        FiltersHelper filtersHelper = FiltersHelper.with(getSearchOrchestrator());
        if (mVisualCategoriesRecyclerView.getTag() != null && CollectionUtils.isNotEmpty(listOfVisualCategories)) {
            if (previousCategoryIndex != mSelectedCategoryIndex) {
                filtersHelper.removeFilter(categoryKey, selectedCategory);
                filtersHelper.addFilter(categoryKey, prevCategory);
                categoriesListAdapter.setSelectedIndex(previousCategoryIndex);
                categoriesListAdapter.notifyDataSetChanged();
                mVisualCategoriesRecyclerView.scrollToPosition(previousCategoryIndex);
                mSelectedCategoryIndex = previousCategoryIndex;
                selectedCategory = prevCategory;
            }
        }

        // The department is restored through the orchestrator. The "defTag" tag makes the listener
        // ignore the programmatic setSelection that follows.
        if (spinnerVSGender.getTag() != null && CollectionUtils.isNotEmpty(departments)) {
            if (previousGenderIndex != currentGenderIndex) {
                getSearchOrchestrator().resetGenderFilter(departments.get(previousGenderIndex).getOption());
                spinnerVSGender.setTag("defTag");
                spinnerVSGender.setSelection(previousGenderIndex);
                currentGenderIndex = previousGenderIndex;
                mSelectedDepartment = departments.get(currentGenderIndex).getOption();
                ((SpinnerVSGender) spinnerVSGender.getAdapter()).notifyDataSetChanged();

            }
        }
        // Both markers are cleared so the next failure does not roll back again.
        mVisualCategoriesRecyclerView.setTag(null);
        spinnerVSGender.setTag(null);
    }

    /**
     * Rollback targets set when the user changes the department or category. They are read by
     * resetVSFilter.
     */
    int previousGenderIndex;
    int previousCategoryIndex;

    /**
     * Puts a gap to the right of every chip and also to the left of the first one, so the row has
     * equal space at both ends.
     */
    private class ItemSpacingDecorationHorizontalRecyclerView extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecorationHorizontalRecyclerView(int space) {
            this.space = space;
        }

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            if (parent.getChildAdapterPosition(view) == 0) outRect.left = space;
        }
    }


    /**
     * Builds the category chip row. The spacing decoration is added only when none exists, since
     * this can run again after clearVisualSearchData. The row appears only when a category filter
     * exists.
     */
    private void initializeVisualSearchCategories() {
        if (mVisualCategoriesRecyclerView.getItemDecorationCount() == 0) {
            mVisualCategoriesRecyclerView.addItemDecoration(new ItemSpacingDecorationHorizontalRecyclerView(DeviceUtils.dpToPx(6)));
        }
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mVisualCategoriesRecyclerView.setLayoutManager(linearLayoutManager);
        FiltersHelper filtersHelper = FiltersHelper.with(getSearchOrchestrator());
        if (filtersHelper.hasCategoryFilter()) {
            // The filter key comes from the first filter whose title is "categories", ignoring
            // case. If none matches, categoryKey keeps its previous value.
            for (GenericFilter genericFilter : filtersHelper.getCurrentFilters().getFilterList()) {
                if (!TextUtils.isEmpty(genericFilter.getTitle())) {
                    if (genericFilter.getTitle().equalsIgnoreCase("categories")) {
                        categoryKey = genericFilter.getKey();
                        break;
                    }
                }
            }
            categoriesListAdapter = new VisualCategoriesListAdapter(listOfVisualCategories);
            VisualCategoriesViewHolder.OnClick visualCategoryClickListener = new VisualCategoriesViewHolder.OnClick() {
                // On a chip click, the previous selection is stored for rollback and its filter
                // removed, then the new chip is highlighted. Its option is added as a filter
                // unless it is "all", which means no category filter at all.
                @Override public void click(int position) {
                    if (selectedCategory != null) {
                        previousCategoryIndex = mSelectedCategoryIndex;
                        prevCategory = selectedCategory;
                        filtersHelper.removeFilter(categoryKey, selectedCategory);
                    }
                    mSelectedCategoryIndex = position;
                    selectedCategory = listOfVisualCategories.get(mSelectedCategoryIndex).getOption();
                    categoriesListAdapter.setSelectedIndex(mSelectedCategoryIndex);
                    categoriesListAdapter.notifyDataSetChanged();
                    if (StringUtils.isNotEmpty(selectedCategory)) {
                        if (!(selectedCategory.equalsIgnoreCase("all"))) {
                            filtersHelper.addFilter(categoryKey, selectedCategory);
                        }
                    }
                    // The tag set to true marks a pending category change. onNetworkSuccess clears
                    // it, and onNetworkFailure reverts it through resetVSFilter.
                    showBottomBar(false);
                    mVisualCategoriesRecyclerView.setTag(true);
                    sendFilterSearchRequest(getSearchStateFromFragment());
                    Map<String, Object> eventMap = new HashMap<String, Object>();
                    eventMap.put("eventType", "entity_event");
                    eventMap.put("eventName", "VS-category-change");
                    eventMap.put("eventCategory", "Visual Search");
                    screen.screenType = "Visual Search";
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .add(eventMap)
                            .addWidget(MynacoWidgetBuilder.with().type("category_list").name("category_list").build())
                            .addWidgetItems(MynacoWidgetBuilder.with().type("category").name(selectedCategory).build())
                            .addScreen(screen)
                            .category("Discovery")
                            .action("Visual search filter")
                            .label("Category | " + selectedCategory)
                            .screenName("Shopping Page/" + prevCategory)
                            .type("vs-category-select")
                            .build());
                }
            };
            categoriesListAdapter.setClickListener(visualCategoryClickListener);
            mVisualCategoriesRecyclerView.setAdapter(categoriesListAdapter);
            mVisualCategoriesContainer.setVisibility(View.VISIBLE);
        } else mVisualCategoriesContainer.setVisibility(View.GONE);
    }

    /**
     * Filter key of the category filter and the option selected before the last chip click. Both
     * are used to swap filters on rollback.
     */
    String categoryKey = "";
    String prevCategory = "";

    /**
     * The activity's layout, supplied to the base activity.
     */
    @Override protected int getActivityLayout() {
        return R.layout.activity_product_list;
    }

    @Override public int getHookId() {
        return 2;
    }

    /**
     * On a fresh launch the results fragment is created from either a stored list key or a query
     * with its visual-search inputs. After recreation the fragment manager brings the fragment
     * back, so only this activity's saved fields are restored.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mRegularTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_asset));
        mBoldTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_asset));

        // Removes toolbar elevation on Lollipop and later, where elevation exists.
        if (U.isLollipop()) {
            toolbar.setElevation(0);
        }

        Uri image_uri = null;
        File temp_file = null;
        image_uri = getIntent().getParcelableExtra("image_uri");
        temp_file = (File) getIntent().getSerializableExtra("temp_file");
        isVisualSearch = getIntent().getBooleanExtra("is_visual_search", false);
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("search_list_key")) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.search_results_fl, ProductListFragment.newInstance(getIntent().getStringExtra("search_list_key")), "search-fragment")
                        .commit();
            } else if (getIntent().hasExtra("query")) {
                mQueryString = getIntent().getStringExtra("query");
                mIsUserQuery = getIntent().getBooleanExtra("intent_user_query", false);
                String referer = getIntent().getStringExtra("Referer");
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.search_results_fl, ProductListFragment.newInstance(mQueryString, mIsUserQuery, referer, getHookId(), image_uri, temp_file, isVisualSearch), "search-fragment")
                        .commit();
                // Typed queries are shown in the inline search field with the cursor at the end.
                // Visual searches are not shown there.
                if (mIsUserQuery) {
                    if (!isVisualSearch) {
                        searchAutoCompleteView.setText(mQueryString);
                        searchAutoCompleteView.setSelection(mQueryString.length());
                    }
                }
            }
        } else {
            // The title is set again only for a positive count, and guided nav is rebuilt only
            // outside visual mode.
            mTotalProductCount = savedInstanceState.getInt("srp_totalproductcount");
            mSelectedCategoryIndex = savedInstanceState.getInt("srp_vs_selectedcategoryindex", 0);
            selectedCategory = savedInstanceState.getString("srp_vs_selectedcategory", "all");

            if (mTotalProductCount > 0) {
                setPageTitle(savedInstanceState.getString("srp_title", ""));
            }
            GuidedNav guidedNav = null;
            if (savedInstanceState.containsKey("srp_guidedNav")) {
                guidedNav = (GuidedNav) savedInstanceState.getSerializable("srp_guidedNav");
            }
            if(!isVisualSearch) {
                if (guidedNav != null && CollectionUtils.isNotEmpty(guidedNav.guidedNavEntries)) {
                    decideGuidedNavOrDefault(guidedNav);
                }
            }
        }
        setOverflowListner();

        // The layout for visual mode is chosen after the state is restored so the spinner can pick
        // up the saved departments.
        if(isVisualSearch) {
            searchQuery.setVisibility(View.GONE);
            searchCount.setVisibility(View.GONE);
            spinnerVSGender.setVisibility(View.VISIBLE);
            setVSSpinner(savedInstanceState);
        } else {
            spinnerVSGender.setVisibility(View.GONE);
            searchQuery.setVisibility(View.VISIBLE);
            searchCount.setVisibility(View.VISIBLE);
        }

        // Seven density-scaled pixels of spacing after each guided-nav item.
        guideRecyclerView.addItemDecoration(new ItemSpacingDecoration(7));
    }

    /**
     * Screen descriptor named after this class for analytics. Returning false below keeps
     * screen-view events from being sent by the base activity.
     */
    @Override public Screen getScreen() {
        return new MynacoScreenBuilder().name(ProductListActivity.class.getSimpleName()).build();
    }

    @Override public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    /**
     * Sends an "overflow-click" event each time the action bar overflow menu opens. The title is
     * hidden because the header shows the query instead.
     */
    private void setOverflowListner() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
                @Override public void onMenuVisibilityChanged(boolean b) {
                    if (b) {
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
    }

    /**
     * Sets up the department spinner over the departments list. The tag "defTag" makes the
     * listener ignore the selection callback that setting the adapter triggers. The dropdown is as
     * wide as the screen.
     */
    public void setVSSpinner(Bundle savedinstance) {
        spinnerVSGender.setTag("defTag");
        departments = new ArrayList<>();
        Point size = MyntraApplication.getInstance().getScreenDimensions();
        SpinnerVSGender spinnerTrendingAdapter = new SpinnerVSGender(this, R.layout.custom_sort_row, R.id.title, this.departments);
        spinnerVSGender.setAdapter(spinnerTrendingAdapter);
        spinnerVSGender.setOnItemSelectedListener(genderSelectedListener);
        spinnerVSGender.setDropDownWidth(size.x);
        // After recreation the saved departments are restored and the saved index selected. That
        // index has to be within the saved list, because it is read with get.
        if(savedinstance!=null){
            List<FilterAttribute> savedGenderAttribute = (List<FilterAttribute>) savedinstance.getSerializable("srp_vs_selectedgender");
            if(CollectionUtils.isNotEmpty(savedGenderAttribute)){
                departments.addAll(savedGenderAttribute);
                spinnerVSGender.setTag("defTag");
                currentGenderIndex = savedinstance.getInt("srp_vs_selectedgenderindex");
                mSelectedDepartment = departments.get(currentGenderIndex).getOption();
                spinnerVSGender.setSelection(currentGenderIndex);
                ((SpinnerVSGender) spinnerVSGender.getAdapter()).notifyDataSetChanged();
            }
        }
    }
    /**
     * Acts on a real user change only: the tag must be null and the position must differ. Any
     * other callback, such as the one after setSelection with "defTag", just clears the tag so the
     * next change counts.
     */
    AdapterView.OnItemSelectedListener genderSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if ((spinnerVSGender.getTag() == null) && (currentGenderIndex != position)) {
                previousGenderIndex = currentGenderIndex;
                currentGenderIndex = position;
                String selectedDept = departments.get(position).getOption();
                // "all", in any case, means no department. It clears the stored preference and
                // sends a null department. Any other option is stored under "selected_department".
                if (selectedDept.equalsIgnoreCase("all")) {
                    mSelectedDepartment = null;
                    PreferenceManager.getDefaultSharedPreferences(ProductListActivity.this).edit().remove("selected_department").apply();

                } else {
                    mSelectedDepartment = selectedDept;
                    PreferenceManager.getDefaultSharedPreferences(ProductListActivity.this).edit().putString("selected_department", selectedDept).apply();
                }
                // Marks a pending department change, which is rolled back by resetVSFilter on
                // failure and cleared on success.
                spinnerVSGender.setTag(true);
                sendDepartmentSearchRequest(mSelectedDepartment);
                Map<String, Object> eventMap = new HashMap<String, Object>();
                eventMap.put("eventType", "entity_event");
                eventMap.put("eventName", "Visual-search-chooser");
                eventMap.put("eventCategory", "Visual search");
                screen.screenType = "Visual Search";
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .addWidget(MynacoWidgetBuilder.with().type("dropdown").build())
                        .addWidgetItems(MynacoWidgetBuilder.with().type("view").name(mSelectedDepartment).build())
                        .addScreen(screen)
                        .category("Discovery")
                        .action("Visual search|Department")
                        .label(selectedDept)
                        .screenName(screen.screenName)
                        .type("srp-department-click")
                        .build());
            } else {
                spinnerVSGender.setTag(null);
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Refreshes the visual-search header, count and category chips. It does nothing without an
     * orchestrator. The normal sort/filter bar and the guided-nav controls are hidden in this
     * mode.
     */
    public void setVisualSearchFilter() {
        if(getSearchOrchestrator()!=null){
        String res = getResources().getQuantityString(R.plurals.visual_search_product_count,
                mTotalProductCount, mTotalProductCount);
        searchCount.setText(res);
        searchQuery.setText(getResources().getText(R.string.visual_search_title));
        searchQueryToast.setText(getResources().getText(R.string.visual_search_title));

        mControlContainer.setVisibility(View.GONE);
        mGuideContainer.setVisibility(View.GONE);
        guidedFilter.setVisibility(View.GONE);
        // Copies the current categories and adds an "all" chip at index 0, so chip indices are one
        // more than the category list indices.
        ArrayList<FilterAttribute> latestCategories = new ArrayList<>(FiltersHelper.with(getSearchOrchestrator()).getListOfCategories());
        if (categoriesListAdapter == null || listOfVisualCategories == null) {
            listOfVisualCategories = latestCategories;
        } else {
            // The adapter wraps this same list, so it is refilled in place.
            listOfVisualCategories.clear();
            listOfVisualCategories.addAll(latestCategories);
        }
        listOfVisualCategories.add(0, new FilterAttribute("all"));

        // When no user change is pending, the selection follows the first checked category, or 0
        // ("all") if none is checked. The row scrolls only if that index changed.
        int savedSelectedCategory = 0;
        if (categoriesListAdapter == null) {
            initializeVisualSearchCategories();
        } else {
            categoriesListAdapter.notifyDataSetChanged();
        }

        if ((categoriesListAdapter != null) && (mVisualCategoriesRecyclerView.getTag() == null)) {
            int indexToScrollTo = savedSelectedCategory;
            for (FilterAttribute filterAttribute : listOfVisualCategories) {
                if (filterAttribute.isChecked()) {
                    indexToScrollTo = listOfVisualCategories.indexOf(filterAttribute);
                    break;
                }
            }
            if (indexToScrollTo != mSelectedCategoryIndex) {
                mSelectedCategoryIndex = indexToScrollTo;
                mVisualCategoriesRecyclerView.scrollToPosition(mSelectedCategoryIndex);
            }

            categoriesListAdapter.setSelectedIndex(mSelectedCategoryIndex);
            categoriesListAdapter.notifyDataSetChanged();
        }
        }
    }

    /**
     * Shows the guided-nav controls. When the data differs from the last render, the product list
     * is hidden, the strip reloads and animates in, and the list returns 1000 ms later through
     * handleGuidedNavProductList.
     */
    private void decideGuidedNavOrDefault(GuidedNav newGuidedNav) {
        mControlContainer.setVisibility(View.GONE);
        mGuideContainer.setVisibility(View.VISIBLE);
        guidedFilter.setVisibility(View.VISIBLE);
        if (!newGuidedNav.equals(lastGuidedNav)) {
            lastGuidedNav = new GuidedNav(newGuidedNav);
            if (getSearchFragment() != null) {
                getSearchFragment().showList(false);
            }
            MYNSchedulars.getUiSchedular().postDelayed(handleGuidedNavProductList, 1000);
            loadGuidedNav(newGuidedNav);
        }
    }

    /**
     * Shows the plain bottom bar when there is no guided nav. It is hidden entirely when the state
     * carries a searchId. Otherwise the sort and filter icons show whether each is applied, and
     * the department button appears only when a department filter exists.
     */
    public void updateFooterFilterIcon() {
        mGuideContainer.setVisibility(View.GONE);
        guidedFilter.setVisibility(View.GONE);
        if (getSearchOrchestrator() != null) {
            if (StringUtils.isNotEmpty(getSearchOrchestrator().getSearchState().searchId)) {
                mControlContainer.setVisibility(View.GONE);
            } else {
                mControlContainer.setVisibility(View.VISIBLE);
                updateSortIconAndLabel(getSearchOrchestrator().isSortApplied());
                updateFilterIconAndLabel(getSearchOrchestrator().isFiltersApplied());

                if (FiltersHelper.with(getSearchOrchestrator()).hasDepartmentFilter()) {
                    mBottomBarDepartmentButton.setVisibility(View.VISIBLE);
                    mBottomBarDepartmentButtonSeparator.setVisibility(View.VISIBLE);
                    mSelectedDepartment = getSearchOrchestrator().getSelectedDepartment();
                    updateDepartmentLabel();
                } else {
                    mBottomBarDepartmentButton.setVisibility(View.GONE);
                    mBottomBarDepartmentButtonSeparator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes sure the screen has a name, and removes the "/Filter" suffix after coming back from
     * the filter screen. If a state was captured, the fragment gets the shared orchestrator for
     * it.
     */
    @Override protected void onStart() {
        super.onStart();
        screen.screenName = StringUtils.isEmpty(screen.screenName) ? ProductListActivity.class.getSimpleName() : screen.screenName;
        if (mFromFilters) {
            screen.screenName = screen.screenName.replace("/Filter", "");
        }

        if (mCurrentSearchState != null) {
            ProductListFragment productListFragment = getSearchFragment();
            if (productListFragment != null) {
                productListFragment.setSearchOrchestrator(SearchOrchestrator.getSharedInstance(mCurrentSearchState));
            }
        }
    }

    /**
     * Request id of this screen, saved in onPause and restored into the shared helper in onResume,
     * since other screens may overwrite it meanwhile.
     */
    private String requestId;

    /**
     * When search analytics is enabled, this reports how deep the user scrolled, as a
     * "SearchScreenLoad" event, each time the screen pauses.
     */
    @Override protected void onPause() {
        super.onPause();
        requestId = RequestIdHelper.getSharedInstance().getRequestId();
        if (MYNABTest.isSearchAnalyticsEnabled()) {
            screen.addDataSetEntityAttribute("scroll-position", String.valueOf(maxVisibleItems));
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .add("requestId", RequestIdHelper.getSharedInstance().getRequestId())
                    .add("scroll-position", maxVisibleItems)
                    .add("eventName", "SearchScreenLoad")
                    .add("eventType", "entity_event")
                    .type("search-screen-load")
                    .build());
        }
    }

    /**
     * Pending delayed work is cancelled so it does not run while the screen is stopped. The static
     * filter flag is reset here.
     */
    @Override protected void onStop() {
        mFromFilters = false;
        prevSearchScreenName = null;
        MYNSchedulars.getUiSchedular().removeCallbacks(handleScrollStop);
        MYNSchedulars.getUiSchedular().removeCallbacks(handleGuidedNavProductList);
        super.onStop();
    }

    @Override protected void onResume() {
        super.onResume();
        RequestIdHelper.getSharedInstance().setRequestId(requestId);
    }

    /**
     * 4212 is the request code used by filterClick. The "/Filter" suffix is stripped even when the
     * result is canceled. A result for 4200 passes the outer check but does nothing further here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4212) {
            screen.screenName = StringUtils.replace(screen.screenName, "/Filter", "");
        }
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 4212 || requestCode == 4200) {
                if(requestCode!=4200) {
                    mFromFilters = true;
                    SearchState newSearchState = (SearchState) data.getExtras().get("PRODUCT_LIST_STATE");
                    // A new request goes out only when the returned state differs from the
                    // snapshot. The guided-nav highlight is cleared because filters now replace
                    // the guide choice. A null returned state becomes a fresh state built from the
                    // base query.
                    if ((mCurrentSearchState == null) || (!mCurrentSearchState.equals(newSearchState))) {
                        mCurrentSearchState = getSearchOrchestrator().getSearchState();
                        if (guidedNavAdapter != null) {
                            guidedNavAdapter.mLastSelected = -1;
                            guidedNavAdapter.notifyDataSetChanged();
                        }
                        if (newSearchState == null) {
                            newSearchState = new SearchState();
                            newSearchState.baseQuery = SearchQueryBuilder.deconstructQuery(mQueryString).getBaseQuery();
                        }
                        sendFilterSearchRequest(newSearchState);
                    }
                }
            }
        }
    }

    /**
     * All filter, sort and department requests go through the fragment and are dropped when it is
     * absent.
     */
    private void sendFilterSearchRequest(SearchState searchState) {
        if (getSearchFragment() != null) {
            getSearchFragment().sendFilterRequest(searchState);
        }
    }

    /**
     * Opens the department picker with the fragment's department list and current selection. The
     * answer comes back in onDepartmentSelected or onDepartmentUnselected.
     */
    @OnClick(R.id.action_bar_department) public void onClickChangeDepartment() {
        if (getSearchFragment() != null) {
            Bundle b = new Bundle();
            b.putSerializable("list", getListOfDeptToBeShown());
            b.putString("selected", getSearchFragment().getSelectedDepartment());

            SelectDepartmentDialogFragment sddf = new SelectDepartmentDialogFragment();
            sddf.setArguments(b);
            sddf.setStyle(SelectDepartmentDialogFragment.STYLE_NO_TITLE, 0);
            sddf.show(getSupportFragmentManager(), sddf.getClass().getName());

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .category("Discovery")
                    .action("Department")
                    .label("Initiated")
                    .screenName(screen.screenName)
                    .type("srp-department-initiate")
                    .build());

        }
    }

    private ArrayList<FilterAttribute> getListOfDeptToBeShown() {
        return getSearchFragment() == null ? null : getSearchFragment().getDeptList();
    }

    /**
     * Looks up the results fragment by the "search-fragment" tag that onCreate uses when adding
     * it. Returns null before that or if the fragment was removed.
     */
    private ProductListFragment getSearchFragment() {
        return getSupportFragmentManager().findFragmentByTag("search-fragment") != null
                ? (ProductListFragment) (getSupportFragmentManager().findFragmentByTag("search-fragment"))
                : null;
    }

    /**
     * Opens the sort dialog with the current sort selected. The choice comes back through
     * onSortTypeChanged.
     */
    @OnClick(R.id.action_bar_sort) public void onClickSortResults() {
        if (getSearchFragment() != null) {
            Bundle b = new Bundle();
            b.putString("selected", getSearchOrchestrator().getSelectedSortType());

            SearchSortDialogFragment ssdf = new SearchSortDialogFragment();
            ssdf.setStyle(SearchSortDialogFragment.STYLE_NO_TITLE, 0);
            ssdf.setArguments(b);
            ssdf.show(getSupportFragmentManager(), ssdf.getClass().getName());

            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("eventName", "Sort selection");
            eventMap.put("eventType", "entity_event");
            eventMap.put("eventCategory", "Product");
            screen.screenType = "product_list";
            screen.url = SearchQueryHelper.getSearchUrl(getSearchOrchestrator().getSearchState());

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add(eventMap)
                    .action("Sort")
                    .category("Discovery")
                    .label("Initiated")
                    .addWidget(new Widget("button", "Sort", null))
                    .addScreen(screen)
                    .screenName(screen.screenName)
                    .type("srp-sort-initiate")
                    .build());
        }
    }

    private SearchOrchestrator getSearchOrchestrator() {
        ProductListFragment searchFragment = getSearchFragment();
        return searchFragment != null ? searchFragment.getSearchOrchestrator() : null;
    }

    /**
     * Both the bottom-bar filter button and the guided-nav filter control open the same filter
     * screen. The flag tells them apart in analytics and in the intent.
     */
    @OnClick(R.id.action_bar_filter) public void onClickFilterResults() {
        filterClick(false);
    }

    @OnClick(R.id.search_filter_layout) public void OnClickGuideFilter() {
        filterClick(true);
    }

    /**
     * The "/Filter" suffix is appended to the screen name here and stripped after
     * returning.
     */
    private void filterClick(boolean fromGuidedNav) {
        // The orchestrator is dereferenced below without a null check, so this path expects the
        // fragment to be present.
        screen.screenName = screen.screenName + "/Filter";

        MynacoEvent event;

        Map<String, Object> eventMap = new HashMap<>();

        Widget widget;
        if (fromGuidedNav) {
            eventMap.put("eventName", "Sort and filter selection");
            widget = new Widget("button", "Sort and Filter", null);
        } else {
            eventMap.put("eventName", "Filter selection");
            widget = new Widget("button", "Filter", null);
        }
        eventMap.put("eventType", "entity_event");
        eventMap.put("eventCategory", "Product");
        screen.screenType = "product_list";
        screen.url = SearchQueryHelper.getSearchUrl(getSearchOrchestrator().getSearchState());

        event = MynacoEventBuilder.with()
                .add(eventMap)
                .category("Discovery")
                .action("Filter")
                .label("Initiated")
                .addWidget(widget)
                .addScreen(screen)
                .screenName(screen.screenName)
                .type("srp-filter-initiate")
                .build();

        AnalyticsHelper.sendEvent(event);
        // The state is captured here so onActivityResult can tell whether the filter screen
        // changed anything.
        mCurrentSearchState = getSearchStateFromFragment();
        Intent filtersIntent = new Intent(this, SearchFiltersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT_LIST_STATE", mCurrentSearchState);
        bundle.putBoolean("userQuery", mIsUserQuery);
        filtersIntent.putExtras(bundle);
        filtersIntent.putExtra("Referer", getDefaultReferer());
        filtersIntent.putExtra("fromGuidedNav", fromGuidedNav);
        filtersIntent.putExtras(getReferrerInjectedBundle(event));
        // Starts the filter screen with request code 4212, which onActivityResult recognises.
        startActivityForResult(filtersIntent, 4212);
        overridePendingTransition(R.anim.no_action, android.R.anim.fade_out);
    }

    private SearchState getSearchStateFromFragment() {
        return getSearchFragment() == null ? null : getSearchFragment().getSearchState();
    }

    /**
     * Sends the sort request and an analytics event whose label comes from eventsActualMap. For
     * example, "low" becomes "Price_Low_to_High", and unknown keys give an empty label.
     */
    @Override public void onSortTypeChanged(String sortType) {
        sendSearchStateFromFragment(sortType);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Discovery")
                .action("Sort")
                .label(getEventsLabel(sortType))
                .screenName(screen.screenName)
                .type("srp-sort-type-click")
                .build());
    }

    private void sendSearchStateFromFragment(String sortType) {
        if (getSearchFragment() != null) {
            getSearchFragment().sendSortRequest(sortType);
        }
    }

    /**
     * Keeps the chosen department for the bottom bar label and requests results filtered by it.
     */
    @Override public void onDepartmentSelected(String department) {
        mSelectedDepartment = department;
        sendDepartmentSearchRequest(department);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Discovery")
                .action("Department")
                .label(department)
                .screenName(screen.screenName)
                .type("srp-department-click")
                .build());
    }

    private void sendDepartmentSearchRequest(String department) {
        if (getSearchFragment() != null) {
            getSearchFragment().sendDeptSearchRequest(department);
        }
    }

    /**
     * Clearing the department sends a null department and reports the label "All".
     */
    @Override public void onDepartmentUnselected() {
        mSelectedDepartment = null;
        sendDepartmentSearchRequest(null);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Discovery")
                .action("Department")
                .label("All")
                .screenName(screen.screenName)
                .type("srp-department-click")
                .build());
    }

    public void updateFilterIconAndLabel(boolean isFiltersApplied) {
        if (isFiltersApplied) {
            mFilterActionIv.setImageResource(R.drawable.filter_circle_selected);
            mBottomBarFilterLabel.setTextColor(getResources().getColor(R.color.acw_active_button));
        } else {
            mFilterActionIv.setImageResource(R.drawable.filter_circle);
            mBottomBarFilterLabel.setTextColor(getResources().getColor(R.color.original_text_high_emphasis));
        }
    }

    public void updateSortIconAndLabel(boolean isSortApplied) {
        if (isSortApplied) {
            mBottomBarSortIcon.setImageResource(R.drawable.sort_selected);
            mBottomBarSortLabel.setTextColor(getResources().getColor(R.color.acw_active_button));
        } else {
            mBottomBarSortIcon.setImageResource(R.drawable.sort_normal);
            mBottomBarSortLabel.setTextColor(getResources().getColor(R.color.original_text_high_emphasis));
        }
    }

    /**
     * An empty department falls back to the localized "All" string. "All" is shown in the normal
     * color without the icon, and any other department is shown highlighted with the icon.
     */
    public void updateDepartmentLabel() {
        if (StringUtils.isEmpty(mSelectedDepartment)) {
            mSelectedDepartment = getString(R.string.all);
        }
        mBottomBarDepartmentLabel.setText(mSelectedDepartment);
        mBottomBarDepartmentLabel.setTextColor(getResources().getColor(R.color.acw_active_button));
        mBottomBarDepartmentIcon.setVisibility(View.VISIBLE);
        if (mSelectedDepartment.equalsIgnoreCase(getString(R.string.all))) {
            mBottomBarDepartmentLabel.setTextColor(getResources().getColor(R.color.original_text_high_emphasis));
            mBottomBarDepartmentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the bar's current state so showBottomBar starts each slide and resize animation only
     * on a real change.
     */
    private boolean mIsBottomBarHidden = false;

    /**
     * Slides the bottom bar by its own height and collapses or expands the guided-nav text between
     * 0 and the guided_filter_width_be dimension over 300 ms. The guided-nav control gets a
     * floating background and elevation 5 while collapsed, and a button background with elevation
     * 0 when expanded.
     */
    @TargetApi(21) private void showBottomBar(boolean shouldShow) {

        int tmpSize = (int) getResources().getDimension(R.dimen.guided_filter_width_be);
        if (shouldShow) {
            if (mIsBottomBarHidden) {
                mIsBottomBarHidden = false;
                mBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator());

                ResizeAnimation resizeAnimation = new ResizeAnimation(guideFilterText, 0, tmpSize, true);
                resizeAnimation.setDuration(300);
                resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        guideFilterImage.setBackgroundResource(R.drawable.mynt_button);
                        if (U.isLollipop())
                            guideFilterImage.setElevation(0);
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
                guideFilterText.startAnimation(resizeAnimation);
            }
        } else {
            if (!mIsBottomBarHidden) {
                mIsBottomBarHidden = true;
                mBottomBar.animate().translationY(mBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator());

                ResizeAnimation resizeAnimation = new ResizeAnimation(guideFilterText, tmpSize, 0, true);
                resizeAnimation.setDuration(300);
                resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        guideFilterImage.setBackgroundResource(R.drawable.guided_nav_background);
                        if (U.isLollipop())
                            guideFilterImage.setElevation(5);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
                guideFilterText.startAnimation(resizeAnimation);
            }
        }
    }

    /**
     * Plays the slide-in animation on the guided-nav strip over 500 ms.
     */
    private void startGuidedNavAnimation() {
        Animation slide_animation = AnimationUtils.loadAnimation(this, R.anim.slide_filter_in);
        slide_animation.setDuration(500);
        slide_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        guideRecyclerView.startAnimation(slide_animation);
    }

    /**
     * Handles a picked image. An error message is shown as an alert. Otherwise the fragment
     * receives the gallery URI (null for the camera) and the file, and compression starts. The
     * fragment must be present, because it is not null-checked here.
     */
    @Override public void onImagePicked(Intent intent, ImageChooserDialog.PicMode picMode) {
        String errorMessage = intent.getStringExtra("image_upload_error_message");

        if (StringUtils.isNotEmpty(errorMessage)) {
            U.showAlertCrouton(ProductListActivity.this, errorMessage);
        } else {
            File file = (File) intent.getSerializableExtra("file");
            String eventLabel = "";
            Uri image_uri = null;
            switch (picMode) {
                case CAMERA:
                    eventLabel = "camera";
                    break;
                case GALLERY:
                    eventLabel = "gallery";
                    image_uri = intent.getData();
                    break;
                default:
                    break;
            }
            getSearchFragment().setImageUri(image_uri);
            getSearchFragment().setTempFile(file);
            getSearchFragment().initImageCompression();
            sendVisualModeSelectedEvent(eventLabel);
        }
    }

    private void sendVisualModeSelectedEvent(String eventLabel) {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("eventType", "entity_event");
        eventMap.put("eventName", "Visual-search-chooser");
        eventMap.put("eventCategory", "Visual Search");
        screen.screenType = "Visual Search";
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add(eventMap)
                .addWidget(MynacoWidgetBuilder.with().type("image_chooser").name("select_photo").build())
                .addWidgetItems(MynacoWidgetBuilder.with().type("image_input").name(eventLabel).build())
                .addScreen(screen)
                .category("Discovery")
                .action("Visual search")
                .label(eventLabel)
                .screenName(screen.screenName)
                .type("vs-mode-select")
                .build());
    }

    /**
     * Turns a sort key into its analytics label, or an empty string when the key is not in the
     * map.
     */
    private String getEventsLabel(String eventName) {
        return eventsActualMap.containsKey(eventName) ? eventsActualMap.get(eventName) : "";
    }

    /**
     * After the base class handles the entered name, the add-to-wishlist stored by
     * onAddWishlistClickedWithoutName is carried out and the position reset to -1.
     */
    @Override public void onInputEntered(String inputString) {

        super.onInputEntered(inputString);

        getSearchFragment().doWishListWork(mItemClickedPosition);
        resetItemClickedPostion();
    }

    public void setVisibilityForBottomBar(int visibility) {
        mBottomBar.setVisibility(visibility);
    }

    /**
     * Resumes whatever needed login, as stored in mLoginPrompt: the item add-to-wishlist, or
     * opening the wishlist. Comparing ordinals gives the same result as comparing the enum values.
     */
    @Override public void postLoginSuccess() {
        super.postLoginSuccess();
        if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST.ordinal()) {
            getSearchFragment().doWishListWork(mItemClickedPosition);
            resetItemClickedPostion();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ADD_TO_WISHLIST_MENU.ordinal()) {
            showWishlist();
        }
    }

    private void resetItemClickedPostion() {
        mItemClickedPosition = -1;
    }

    /**
     * Referer built from this class and the raw query. getCurrentScreenReferrer prefers the screen
     * URL when one is set.
     */
    @Override public String getDefaultReferer() {
        return MYNRefererHelper.refererFromClass(getClass(), mQueryString);
    }

    public String getCurrentScreenReferrer() {
        return screen.url != null ? screen.url : getDefaultReferer();
    }

    /**
     * Builds a share link for the current search and shares a shortened form when the service
     * returns one. An empty short URL or an error falls back to the long link.
     */
    private void getShortenUrl() {
        showMiniProgressBar();
        ShortenUrlService shortenUrlService = new ShortenUrlService();
        final String sharetitle = getResources().getString(R.string.share_dialog_title);
        String share_subject = getResources().getString(R.string.share_list_subject);
        String url = SearchQueryHelper.getSearchUrl(getSearchOrchestrator().getSearchState());
        // UTM parameters are joined with "&" if the URL already has a query string and with "?"
        // otherwise.
        if (url.contains("?")) {
            url = url + "&utm_source=Share&utm_medium=Android&utm_campaign=List";
        } else {
            url = url + "?utm_source=Share&utm_medium=Android&utm_campaign=List";
        }
        // The configured base URL prefix is swapped for a fixed mailer path, and spaces become
        // hyphens. For example, "red shoes" becomes "red-shoes".
        url = url.replace(Configurator.getSharedInstance().baseHTTPURL + "/", "http://www.store.example/mailers/").replace(" ", "-");
        final String body = String.format(getString(R.string.share_list_template), url);
        shortenUrlService.getShortUrl(url, new ServiceCallback<ShortUrlModel>() {
            @Override
            public void onSuccess(ShortUrlModel searchShortUrl) {
                // Callbacks can arrive after the user left, so nothing is shown once the activity
                // is finishing.
                if (!isFinishing()) {
                    dismissMiniProgressBar();
                    if (StringUtils.isNotEmpty(searchShortUrl.shortenedUrl)) {
                        String shareBody = String.format(getString(R.string.share_list_template), searchShortUrl.shortenedUrl);
                        shareContent(sharetitle, shareBody, share_subject, true);
                    } else {
                        shareContent(sharetitle, body, share_subject, true);
                    }
                }
            }

            @Override
            public void onError(MyntraException exception) {
                if (!isFinishing()) {
                    dismissMiniProgressBar();
                    shareContent(sharetitle, body, share_subject, true);
                }
            }
        });
    }

    /**
     * The home button closes inline search when it is open instead of navigating up. The share
     * item starts building the short link.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.share:
                getShortenUrl();
                break;
            case android.R.id.home:
                if (inlineSearch) {
                    toggleInlineSearch();
                } else {
                    returnValue = super.onOptionsItemSelected(item);
                }
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Caches the row views of the department spinner so recycled rows skip findViewById.
     */
    static class GenderHolder //declare GenderHolder Class
    {
        MyntraTextView label;
        View view_separator;
        ImageView imvArrow;
    }

    /**
     * Spinner adapter over the departments list. The closed spinner always shows the selected
     * option in bold caps with a down arrow, while dropdown rows highlight the selected
     * department.
     */
    private class SpinnerVSGender extends ArrayAdapter<FilterAttribute> {
        public SpinnerVSGender(Context context, int resource, int textViewResourceId, List<FilterAttribute> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * In the dropdown, row 0 gets an up arrow and caps. The row matching mSelectedDepartment,
         * ignoring case, is bold with the active color. The separator is hidden under row 2 only.
         */
        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            GenderHolder genderHolder;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.custom_sort_row, null,true);
                genderHolder = new GenderHolder();
                genderHolder.view_separator = (convertView.findViewById(R.id.view_separator));
                genderHolder.label = (MyntraTextView) (convertView.findViewById(R.id.title));
                genderHolder.imvArrow = (ImageView) convertView.findViewById(R.id.imv_arrow);
                convertView.setTag(genderHolder);
            } else {
                genderHolder = (GenderHolder) convertView.getTag();
            }
            String thisdept = getItem(position).getOption();
            if (StringUtils.isNotEmpty(mSelectedDepartment) && thisdept.equalsIgnoreCase(mSelectedDepartment)) {
                genderHolder.label.setTextColor(getResources().getColor(R.color.selection_text_active_color));
                genderHolder.label.setTypeface(mBoldTypeface);
            } else {
                genderHolder.label.setTypeface(mRegularTypeface);
                genderHolder.label.setTextColor(getResources().getColor(R.color.original_text_high_emphasis));
            }
            if (position == 0) {
                genderHolder.imvArrow.setVisibility(View.VISIBLE);
                genderHolder.imvArrow.setImageResource(R.drawable.arrow_up);
                genderHolder.label.setAllCaps(true);
            } else {
                genderHolder.imvArrow.setVisibility(View.GONE);
                genderHolder.label.setTypeface(StringUtils.isNotEmpty(mSelectedDepartment) && thisdept.equalsIgnoreCase(mSelectedDepartment) ? mBoldTypeface : mRegularTypeface);
                genderHolder.label.setAllCaps(false);
            }
            genderHolder.view_separator.setVisibility(View.VISIBLE);
            if (position == 2) {
                genderHolder.view_separator.setVisibility(View.GONE);
            }
            genderHolder.label.setText(WordUtils.capitalize(thisdept));
            return convertView;
        }

        /**
         * The closed spinner view is always bold, all caps, with a down arrow, whatever the
         * selection.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            GenderHolder genderHolder;
            if (convertView == null) {
                genderHolder = new GenderHolder();
                convertView = View.inflate(ProductListActivity.this, R.layout.custom_sort_row, null);
                genderHolder.label = (MyntraTextView) convertView.findViewById(R.id.title);
                genderHolder.imvArrow = (ImageView) convertView.findViewById(R.id.imv_arrow);
                convertView.setTag(genderHolder);
            } else {
                genderHolder = (GenderHolder) convertView.getTag();
            }
            genderHolder.label.setText(WordUtils.capitalize(getItem(position).getOption()));
            genderHolder.label.setTypeface(mBoldTypeface);
            genderHolder.imvArrow.setVisibility(View.VISIBLE);
            genderHolder.label.setAllCaps(true);
            genderHolder.imvArrow.setImageResource(R.drawable.arrow_down);
            return convertView;
        }
    }
    /**
     * Scrolls the list to the top and reports the pill text. For example, "Red Shoes|15 of  /
     * 1250", where the total text brings its own " / " prefix.
     */
    private View.OnClickListener toastClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getSearchFragment().scrollToTop();
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .type("list-scroll-to-top")
                            .screenName(screen.screenName)
                            .category("Navigation")
                            .action("ListPillClick")
                            .label(searchQuery.getText().toString() + "|" + searchCountToast.getText().toString() + " of " + searchTotalCountToast.getText().toString())
                            .build()
            );
        }
    };

    /**
     * A click on an unselected guide redraws the old and new rows, sends analytics, and asks the
     * fragment to search with that guide's value. Guide data is read at position - 1.
     */
    private GuidedNavAdapter.GuideNavClickListner guideNavClickListner = new GuidedNavAdapter.GuideNavClickListner() {
        @Override
        public void onGuideClick(View view, GuidedNav guidedNav, int position) {
            if (position != guidedNavAdapter.mLastSelected) {
                if (guidedNavAdapter.mLastSelected != -1) {
                    guidedNavAdapter.notifyItemChanged(guidedNavAdapter.mLastSelected);
                }
                guidedNavAdapter.mLastSelected = position;
                guidedNavAdapter.notifyItemChanged(position);
                if (getSearchFragment() != null) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .category("Discovery")
                            .action("Guided-Nav-Click")
                            .label(guidedNav.guidedNavEntries.get(position - 1).key + "|" +
                                    position + "|" + (StringUtils.isNotEmpty(guidedNav.guidedNavEntries.get(position - 1).img) ? "withImage" : "withoutImage"))
                            .screenName(screen.screenName)
                            .type("srp-guided-nav-click")
                            .build());

                    // When search analytics is enabled, the depth reached in the outgoing result
                    // set is reported before the guide click replaces it.
                    if (MYNABTest.isSearchAnalyticsEnabled()) {
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .screenName(screen.screenName)
                                .add("requestId", RequestIdHelper.getSharedInstance().getRequestId())
                                .add("scroll-position", maxVisibleItems)
                                .add("eventName", "SearchScreenLoad")
                                .type("search-screen-load").build());
                    }
                    getSearchFragment().guideNavClick(guidedNav.guidedNavEntries.get(position - 1).value);
                }
            }

            // A view reported at screen location (0,0) is treated as recycled, so no tooltip is
            // shown for it. Any error while measuring is logged as non-fatal.
            boolean isRecycledView = false;
            try {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                isRecycledView = location[0] == 0 && location[1] == 0;
            } catch (Exception e) {
                L.nonFatal(e);
            }
            // Guide names longer than 10 characters get a tooltip with the full text, dismissed
            // after 1000 ms.
            if (guidedNav.guidedNavEntries.get(position - 1).key.length() > 10 && !isRecycledView) {
                final MessagePopup toolTip = new MessagePopup(ProductListActivity.this, guidedNav.guidedNavEntries.get(position - 1).key);
                toolTip.show(view);
                MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (toolTip != null)
                            toolTip.dismiss();
                    }
                }, 1000);
            }
        }
    };

    /**
     * The reason a login prompt was shown, read by postLoginSuccess.
     */
    enum LoginPrompt {
        NONE, ADD_TO_WISHLIST, ADD_TO_WISHLIST_MENU
    }

    /**
     * List position waiting for a wishlist action after login or name entry. -1 means none.
     */
    private int mItemClickedPosition = -1;

    /**
     * Stores the position and asks for login. postLoginSuccess then runs the wishlist action for
     * that position.
     */
    public void onAddWishlistClicked(int position) {
        mItemClickedPosition = position;
        mLoginPrompt = LoginPrompt.ADD_TO_WISHLIST;
        showLoginHalfCard("loginToAddToWishlist");
    }

    public void onAddWishlistClickedWithoutName(int position) {
        mItemClickedPosition = position;
        showAddNameDialog();
    }

    /**
     * Adds space to the right of each guided-nav item. The constructor multiplies by the display
     * density truncated to an int, so 7 at density 2.75 gives 14 px, and at 3.0 gives 21 px.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public ItemSpacingDecoration(int space) {
            int px = (int) (getResources().getDisplayMetrics().density);
            this.space = space * px;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Views with no adapter position (-1), such as items being removed, get no offset.
            if(pos >= 0){
                outRect.right = space;
            }
        }
    }
}
