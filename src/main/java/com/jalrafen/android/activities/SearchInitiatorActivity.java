/*
 * Drives the search entry screen: a text box with debounced suggestions, a saved list of recent
 * searches, a "shop for" category list, voice search and image-based search. Typing goes through
 * mSearchTextWatcher, which either shows recent searches for an empty box or posts a delayed
 * message to suggestionRequestHandler. That handler asks SearchService for suggestions, and the
 * results come back to onSuccess. Every typed, suggested, recent, spoken or assistant query ends
 * in executeSearch, which records it in the recent-search preference and opens the screen matched
 * from the query. onCreate must bind views and inject the service before anything uses them, and
 * onResume reloads history and reattaches the watcher.
 */
package com.jalrafen.android.activities;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.listadapters.ShopForAdapter;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.search.SearchSuggestion;
import com.jalrafen.retail.sdk.model.topnav.Category;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the image chooser listener so ImageChooserDialog can report a picked image through
 * onImagePicked, and ServiceCallback so suggestion results arrive at onSuccess and onError.
 */
public class SearchInitiatorActivity extends PermissionsActivity
        implements ImageChooserDialog.IPiceSelectionListener, ServiceCallback<List<SearchSuggestion>> {

    private static final String TAG = SearchInitiatorActivity.class.getSimpleName();

    /**
     * Filled by activityComponent().inject in onCreate and null until then, so no suggestion or
     * category request may run before that call.
     */
    @Inject
    SearchService mSearchService;

    @BindView(R.id.search_query)
    EditText mSearchEditText;

    @BindView(R.id.recent_search_list)
    ListView mRecentSearchesListView;

    @BindView(R.id.shop_for_list)
    ListView mShopForListView;

    @BindView(R.id.search_suggestions)
    ListView mSuggestionsListView;

    @BindView(R.id.recent_search_container)
    LinearLayout mRecentSearchContainer;

    @BindView(R.id.search_suggestions_container)
    LinearLayout mSearchSuggestionContainer;

    @BindView(R.id.clear_query)
    ImageView clearQuery;

    @BindView(R.id.iv_visual_search)
    ImageView ivVisualSearch;

    /**
     * Request code that links the speech-recognition launch in onClickVoiceSearch to its result in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    // search queries
    private ArrayList<String> mRecentSearches;

    /**
     * Adapter over tempArrayList; the "show more" footer changes that list and calls
     * notifyDataSetChanged on this adapter instead of building a new one.
     */
    private SearchQueriesAdapter mSearchQueryAdapter;

    private boolean mIsLabelSuggestions = false;

    private SharedPreferences mSharedPrefs;

    /**
     * Inflated on first need and then reused; showRecentSearches removes it before adding it
     * again, so repeated calls do not stack footers.
     */
    private View footerView;
    /**
     * Last header added to mShopForListView, kept so populateCategoriesView can remove it before
     * adding a fresh one.
     */
    private View headerView;
    private View dividerView;

    /**
     * Set in onCreate from whether any installed activity handles speech recognition; the text
     * watcher reads it to choose which search button to show when the box is emptied.
     */
    boolean isVoiceSupported = true;

    private TextView.OnEditorActionListener mSearchQueryActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consumed = false;
                    // A null event means an IME action. With a key event, only the down press
                    // counts, so one Enter press does not search twice, once on down and once on
                    // up.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            EditText e = (EditText) v;
                            InputMethodManager mgr = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(e.getWindowToken(), 0);

                            // The event is sent here because runSearchQuery is called with a null
                            // view and then sends none itself, so a keyboard search with text
                            // sends one SearchFired event.
                            if (!TextUtils.isEmpty(e.getText().toString())) {
                                sendSearchFiredEvent(SearchInitiatorActivity.K_SEARCH_RANK, "NONE",
                                        false, false);
                            }

                            runSearchQuery(null);
                            consumed = true;
                        }
                    }
                    return consumed;
                }
            };

    /**
     * Message code used both to post pending suggestion requests and to cancel them.
     */
    private int TRIGGER_SEARCH = 1;
    /**
     * Debounce window: each keystroke cancels the pending message and posts it again, so a request
     * only goes out once typing pauses for half a second.
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
    /**
     * Handler() binds to the looper of the thread that constructs the activity, the main thread,
     * so these messages run there.
     */
    private Handler suggestionRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TRIGGER_SEARCH) {
                // Only text longer than three characters asks for suggestions: "shirt" (5) does,
                // while "shi" (3) and an empty box do not.
                if (!StringUtils.isNotEmpty(mCurrentSearchText) || !(mCurrentSearchText.length()
                        > 3)) {
                    return;
                }
                mSearchService.getSearchSuggestions(mCurrentSearchText,
                        U.SEARCH_SUGGESTIONS_COUNT, SearchInitiatorActivity.this);
            }
        }
    };

    /**
     * Last text seen by the watcher. It does not change when an adapter sets text with the watcher
     * detached, so it keeps what the user actually typed.
     */
    private String mCurrentSearchText = "";

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While there is text, the clear button replaces the voice, text and visual search
            // buttons.
            if (StringUtils.isNotEmpty(s)) {
                findViewById(R.id.clear_query).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_search_by_text_voice).setVisibility(View.GONE);
                findViewById(R.id.btn_search_by_text).setVisibility(View.GONE);
                findViewById(R.id.iv_visual_search).setVisibility(View.GONE);
            } else {
                findViewById(R.id.clear_query).setVisibility(View.GONE);
                // For an empty box, voice search is shown if a recognizer exists, otherwise the
                // plain search button. The visual search icon returns only when both the config
                // flag and the test flag allow it.
                if (isVoiceSupported) {
                    findViewById(R.id.btn_search_by_text_voice).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_search_by_text).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_search_by_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_search_by_text_voice).setVisibility(View.GONE);
                }
                if (Configurator.getSharedInstance().enableVisualSearch &&
                        MYNABTest.isVisualSearchEnabled()) {
                    findViewById(R.id.iv_visual_search).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any pending request is cancelled first, so only the latest text is sent after the
            // delay.
            suggestionRequestHandler.removeMessages(TRIGGER_SEARCH);
            mCurrentSearchText = s.toString();
            // Clearing the box switches straight back to the recent-search list without waiting
            // for the delay.
            if (0 == s.length()) {
                mIsLabelSuggestions = false;
                showRecentSearches();
            } else {
                // send message with delay because text change might be followed with other
                // text change
                suggestionRequestHandler.sendEmptyMessageDelayed(TRIGGER_SEARCH,
                        SEARCH_TRIGGER_DELAY_IN_MS);
            }
        }
    };

    private List<Category> mCategoriesList;

    private List<String> tempArrayList;
    /**
     * Resource types a "shop for" subcategory's link must have for the subcategory to be listed;
     * each type is lowercased before it is compared against this list.
     */
    private List<String> supportedResourceTypes = new ArrayList<String>() {
        {
            add("shop-page");
            add("recently-viewed");
            add("search");
            add("web-view");
        }
    };

    private ServiceCallback<List<Category>> searchCategoriesServiceCallback =
            new ServiceCallback<List<Category>>() {
                @Override
                public void onSuccess(List<Category> categories) {
                    // Drops results that arrive after the screen has started finishing.
                    if (!isFinishing()) {
                        populateCategoriesView(categories);
                    }
                }

                @Override
                public void onError(MyntraException e) {
                    try {
                        // When the request fails, categories are read from a local
                        // searchCategories.json and translated the same way as a server response.
                        // If reading fails, the error is logged and the list is left as it was.
                        String pageData = ResourceAccessHelper.getJsonData(
                                MyntraSDKApplication.getCurrentInstance(), "searchCategories.json");
                        JsonObject jsonObject = new JsonParser().parse(pageData).getAsJsonObject();

                        List<Category> categories =
                                ResponseTranslator.getSharedInstance().translateSearchCategories
                                        (jsonObject);

                        populateCategoriesView(categories);
                    } catch (IOException ioException) {
                        L.e(ioException);
                    }

                }
            };


    @Override
    protected int getActivityLayout() {
        return R.layout.search_initiator;
    }

    @Override
    public int getHookId() {
        return 19;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any code below touches them, and injection must come before
        // the categories request that uses mSearchService.
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        activityComponent().inject(this);

        mSearchEditText.setHint(Configurator.getSharedInstance().searchHintText);
        mSearchEditText.setOnEditorActionListener(mSearchQueryActionListener);

        Typeface bgregular = Typeface.createFromAsset(getAssets(),
                getString(R.string.avenir_ns_black));
        mSearchEditText.setTypeface(bgregular);

        // populateCategoriesView clears and refills this list, so it must exist before the
        // categories request returns.
        if (mCategoriesList == null) {
            mCategoriesList = new ArrayList<>();
        }

        mSearchService.getSearchCategories(searchCategoriesServiceCallback);

        // Looks for any installed handler of the speech recognition intent; if there is none, the
        // voice button is hidden and the plain search button is shown.
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() > 0) {
            isVoiceSupported = true;
            findViewById(R.id.btn_search_by_text).setVisibility(View.GONE);
        } else {
            isVoiceSupported = false;
            findViewById(R.id.btn_search_by_text_voice).setVisibility(View.GONE);
            findViewById(R.id.btn_search_by_text).setVisibility(View.VISIBLE);
        }


        initVisualSearch();

        // Runs last because it may set text and start a search, which needs bound views and the
        // injected service. The text watcher is only attached in onResume, so this setText starts
        // no suggestion request.
        handleOkGoogleVoiceSearch(getIntent());
    }

    @Override
    public Screen getScreen() {
        return MynacoScreenBuilder.with().name("Search Initiated").build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * Sends the screen view with one extra custom key whose value marks this as an intermediate
     * screen.
     */
    @Override
    protected void sendScreenViewEvent() {

        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new
                HashMap<String, String>() {
                    {
                        put("&cg1", "Intermediate Screen");
                    }
                }, null, null, screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor after any existing text.
        mSearchEditText.setSelection(mSearchEditText.getText().length());

        mIsLabelSuggestions = false;

        // History is rebuilt on each resume; if no saved key exists, the list stays empty and the
        // recent-search views are not refreshed.
        mRecentSearches = new ArrayList<String>();
        if (mSharedPrefs.contains("recent_searches")) {
            showRecentSearches();
        }

        // onResume can run many times, so the watcher is removed before being added again; the
        // adapters remove it before setting text so a tapped entry does not start a new suggestion
        // request.
        if (Configurator.getSharedInstance().enableSearchAutoSuggest) {
            mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
            mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        }
    }

    /**
     * The camera icon is shown and wired only when both the config flag and the test flag allow
     * visual search. A click logs an initiate event and opens ImageChooserDialog, whose choice
     * comes back through onImagePicked.
     */
    private void initVisualSearch() {
        if (Configurator.getSharedInstance().enableVisualSearch
                && MYNABTest.isVisualSearchEnabled()) {
            ivVisualSearch.setVisibility(View.VISIBLE);
            ivVisualSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Map<String, Object> maMap = new HashMap<>();
                    maMap.put("eventType", "initiate_event");
                    maMap.put("eventName", "visual-search-initiated");
                    maMap.put("eventCategory", "Visual Search");

                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with().
                            add(maMap).
                            addScreen(new Screen("Visual Search", screen.screenName, null)).
                            category("Discovery").action("Visual search").
                            label("Initiated").screenName(screen.screenName).
                            type("camera-search-click").build());
                    ImageChooserDialog dialogFragment = new ImageChooserDialog();
                    dialogFragment.show(getSupportFragmentManager(),
                            ImageChooserDialog.class.getSimpleName());
                }
            });
        }
    }

    private void showRecentSearches() {
        // Recent searches are stored as one preference string whose entries are joined by a double
        // backtick.
        String searches = mSharedPrefs.getString("recent_searches", null);
        if (!TextUtils.isEmpty(searches)) {
            List<String> templist = Arrays.asList(TextUtils.split(searches, "``"));
            mRecentSearches = new ArrayList<String>(templist);
            tempArrayList = new ArrayList<>();
            // With more than two entries, only the first two are shown, plus a footer that expands
            // the list to all of them. For example, a stored "a``b``c" shows a and b with "show
            // more".
            if (mRecentSearches.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    tempArrayList.add(mRecentSearches.get(i));
                }

                // Removing the existing footer before adding it again keeps a single footer across
                // repeated calls.
                if (footerView != null) {
                    mRecentSearchesListView.removeFooterView(footerView);
                } else {
                    footerView = View.inflate(this, R.layout.view_search_suggstion_footaer, null);
                }

                ((TypefaceTextView) footerView.findViewById(R.id.tv_show_more))
                        .setText(R.string.search_show_more);
                footerView.setOnClickListener(clickOnMoreRecentSearches);
                mRecentSearchesListView.addFooterView(footerView, null, true);
            } else {
                if (footerView != null) {
                    mRecentSearchesListView.removeFooterView(footerView);
                }
                // With two or fewer entries, all of them are shown and any footer is dropped.
                tempArrayList.clear();
                tempArrayList.addAll(mRecentSearches);
            }
            // The adapter keeps tempArrayList itself, so later edits to that list followed by
            // notifyDataSetChanged update the rows.
            mSearchQueryAdapter = new SearchQueriesAdapter(this, R.layout.view_recent_search_item,
                    tempArrayList);
            mRecentSearchesListView.setAdapter(mSearchQueryAdapter);
            mRecentSearchesListView.setVisibility(View.VISIBLE);
        } else {
            mRecentSearchesListView.setVisibility(View.GONE);
        }
        // Whether or not history exists, the recent-search area takes the place of the suggestion
        // area.
        mSearchSuggestionContainer.setVisibility(View.GONE);
        mRecentSearchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * search for the current query in search box
     */
    public void runSearchQuery(View v) {
        if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            L.put("Search", mSearchEditText.getText().toString());

            String query = mSearchEditText.getText().toString().trim();

            // A non-null view means a layout button click, the only caller that still needs a
            // SearchFired event; the editor action and the adapter rows send their own and pass
            // null.
            if (v != null) {
                sendSearchFiredEvent(SearchInitiatorActivity.K_SEARCH_RANK, "NONE",
                        false, false);
            }

            executeSearch(query);
        }
    }


    /**
     * Logs what was cleared ("EMPTY" when the box was already blank) and then clears the box. With
     * the watcher attached, the empty text brings back the recent-search list.
     */
    public void clearQuery(View v) {
        String searchText = mSearchEditText.getText().toString();
        if (StringUtils.isEmpty(searchText)) {
            searchText = "EMPTY";
        }

        HashMap<String, Object> payLoad = new HashMap<String, Object>();
        payLoad.put("searchText", searchText);

        AnalyticsHelper.sendEvent(
                MynacoEventBuilder.with().add("eventName", "SearchCleared")
                        .add("eventCategory", "Search")
                        .add("eventType", "other")
                        .addScreen(screen)
                        .addUserData(payLoad)
                        .label(searchText)
                        .screenName(screen.screenName).type("search-query-cleared")
                        .category("Discovery").action("Search Cleared").build());

        mSearchEditText.getText().clear();
    }

    /**
     * add query to view/history
     */
    private void addQueryToHistory(String query) {
        // History is loaded from preferences here only if this instance has not created the list
        // yet; onResume normally creates it.
        if (mRecentSearches == null) {
            String searches = mSharedPrefs.getString("recent_searches", null);
            mRecentSearches = new ArrayList<String>();
            if (!TextUtils.isEmpty(searches)) {
                mRecentSearches.addAll(Arrays.asList(TextUtils.split(searches, "``")));
            }
        }

        // A repeated query is not added again and keeps its old position, while a new one goes to
        // the front.
        if (!mRecentSearches.contains(query)) {
            mRecentSearches.add(0, query);
        }

        if (mRecentSearches.size() > 5) {
            for (int i = 5; i < mRecentSearches.size(); i++) {
                mRecentSearches.remove(i);
            }
        }

        // The whole list is saved back as one joined string; apply writes it asynchronously.
        mSharedPrefs.edit().putString("recent_searches",
                TextUtils.join("``", mRecentSearches)).apply();
    }

    /**
     * The same index is used for both lists. This works because the shown list is always a prefix
     * of the full history: either its first two entries or all of them.
     */
    private void removeQueryFromHistory(int position) {
        if (CollectionUtils.isNotEmpty(tempArrayList) && tempArrayList.size() > position) {
            tempArrayList.remove(position);
        }

        if (CollectionUtils.isNotEmpty(mRecentSearches) && mRecentSearches.size() > position) {
            mRecentSearches.remove(position);
        }

        mSharedPrefs.edit().putString("recent_searches",
                TextUtils.join("``", mRecentSearches)).apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar's home button acts like back.
            case android.R.id.home:
                super.onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSuccess(List<SearchSuggestion> searchSuggestions) {
        // Drops a response if the text has since shrunk to three characters or fewer, so stale
        // suggestions do not replace the recent-search list.
        if (StringUtils.isEmpty(mCurrentSearchText) || mCurrentSearchText.length() <= 3) {
            return;
        }
        // A null result is shown as an empty list rather than skipped, so old suggestions are
        // cleared.
        if (null == searchSuggestions) {
            List<SearchSuggestion> dummy = new ArrayList<>();
            mSuggestionsListView.setAdapter(
                    new SearchSuggestionsAdapter(this, R.layout.view_search_suggestion_item,
                            dummy));
        } else {
            mSuggestionsListView.setAdapter(
                    new SearchSuggestionsAdapter(this, R.layout.view_search_suggestion_item,
                            searchSuggestions));
        }
        if (!mIsLabelSuggestions) {
            mIsLabelSuggestions = true;
        }
        // Suggestions take the place of the recent-search area.
        mSearchSuggestionContainer.setVisibility(View.VISIBLE);
        mRecentSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void onError(MyntraException e) {
        // Suggestion errors are only logged, and whatever list was showing stays on screen.
        L.w(e.toString());
    }

    //***************** Custom Adapters *******************

    private class SearchQueriesAdapter extends ArrayAdapter<String> {

        public SearchQueriesAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is only inflated when there is none to recycle. The listeners below are set
            // again on every call, so a recycled row acts for its new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.view_recent_search_item, parent, false);
            }

            TypefaceTextView query = (TypefaceTextView) convertView.findViewById(R.id.query);
            query.setText(getItem(position));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaching the watcher before setText stops the chosen text from starting a
                    // suggestion request; onResume attaches it again.
                    mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
                    mSearchEditText.setText(getItem(position));

                    // Logged as a history click at depth position + 1, so the second row gives the
                    // label "<query>|History|2".
                    sendSearchFiredEvent(position, "NONE", false, true);
                    runSearchQuery(null);
                }
            });

            // The last row hides its divider.
            if (getCount() == position + 1) {
                convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

            ImageView remove = (ImageView) convertView.findViewById(R.id.remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from both the shown list and the saved history, then
                    // redraws. The adapter's list is tempArrayList itself, so the row disappears.
                    removeQueryFromHistory(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    private class SearchSuggestionsAdapter extends ArrayAdapter<SearchSuggestion> {

        public SearchSuggestionsAdapter(Context context, int resource,
                                        List<SearchSuggestion> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.view_search_suggestion_item, parent, false);
            }
            TypefaceTextView query = (TypefaceTextView) convertView.findViewById(R.id.suggestion_query);
            // Shows the suggestion's label. A click searches that label and logs the suggestion's
            // category as the suggestion type.
            query.setText(getItem(position).getLabel());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
                    // As in the history rows, the watcher is detached, so mCurrentSearchText still
                    // holds what the user typed; the analytics label reports it next to the chosen
                    // text.
                    mSearchEditText.setText(getItem(position).getLabel());

                    String searchSuggestion = "";
                    if (getItem(position) != null && getItem(position) instanceof SearchSuggestion) {
                        searchSuggestion = getItem(position).getCategory();
                    }

                    sendSearchFiredEvent(position, searchSuggestion, true, false);
                    runSearchQuery(null);
                }
            });

            TypefaceTextView resultcount = (TypefaceTextView) convertView.findViewById(R.id.resultcount);

            // A null count leaves the count cell blank.
            if (null != getItem(position).getCount()) {
                resultcount.setText(String.valueOf(getItem(position).getCount()));
            } else {
                resultcount.setText("");
            }

            return convertView;
        }
    }

    /**
     * Click depth recorded for searches that were not picked from the suggestion list.
     */
    public static final int K_SEARCH_RANK = 1000;

    /**
     * Builds the SearchFired analytics event. If the user typed "red s" and picked the third
     * suggestion "red shirts", the depth is 3 and the label is "red shirts|red s|Auto|3". A
     * keyboard search for "shoes" typed with the watcher active gives "shoes|shoes|Manual|1000".
     * The first history row "shoes" gives "shoes|History|1".
     */
    private void sendSearchFiredEvent(int position, String searchSuggestion,
                                      boolean isSuggestionClick,
                                      boolean isHistoryClick) {

        HashMap<String, Object> payLoad = new HashMap<String, Object>();
        payLoad.put("suggestUsage", isSuggestionClick);
        payLoad.put("suggestType", searchSuggestion);
        payLoad.put("searchText", mCurrentSearchText);
        payLoad.put("suggestText", mSearchEditText.getText().toString());

        if (isSuggestionClick) {
            payLoad.put("suggestClickDepth", position + 1);
        } else {
            payLoad.put("suggestClickDepth", K_SEARCH_RANK);
        }

        String label;
        if (isHistoryClick) {
            label = mSearchEditText.getText().toString() + "|History|" + (position + 1);
        } else {
            label = mSearchEditText.getText().toString() + "|" + mCurrentSearchText +
                    "|" + (isSuggestionClick ? "Auto" : "Manual") + "|" +
                    (isSuggestionClick ? position + 1 : K_SEARCH_RANK);
        }


        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add("eventName", "SearchFired")
                .add("eventCategory", "Search")
                .add("eventType", "other")
                .addScreen(screen).addUserData(payLoad).label(label).screenName(screen.screenName)
                .type("search-fired").category("Discovery")
                .action("Search Fired").build());
    }

    /**
     * Logs the click and launches speech recognition in the device language; the spoken text comes
     * back through onActivityResult. If no recognizer is found, a toast is shown instead.
     */
    public void onClickVoiceSearch(View v) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Discovery")
                .action("voiceSearchClick")
                .type("voice-search-click")
                .screenName(screen.screenName).build());

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImagePicked(Intent intent, ImageChooserDialog.PicMode mode) {

        String errorMessage = intent.getStringExtra("image_upload_error_message");

        // An upload error reported by the chooser is shown, and the flow stops there.
        if (StringUtils.isNotEmpty(errorMessage)) {
            U.showAlertCrouton(this, errorMessage);
        } else {
            File file = (File) intent.getSerializableExtra("file");

            String label = "";
            Uri fileUri = null;

            // Camera results carry only the file, while gallery results also pass the picked
            // image's URI from the intent data.
            switch (mode) {
                case CAMERA:
                    label = "camera";
                    break;

                case GALLERY:
                    label = "gallery";
                    fileUri = intent.getData();
                    break;
                default:
                    break;
            }

            // Opens the product list as a visual search for similar items, then logs which source
            // was used.
            startProductList(fileUri, file);
            sendVisualModeSelectedEvent(label);

        }

    }

    private void sendVisualModeSelectedEvent(String label) {
        final Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventType", "entity_event");
        maMap.put("eventName", "Visual-search-chooser");
        maMap.put("eventCategory", "Visual Search");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().
                add(maMap).
                addWidget(MynacoWidgetBuilder.with().
                        type("image_chooser").
                        name("select_photo").build()).
                addWidgetItems(MynacoWidgetBuilder.with().
                        type("image_input").
                        name(label).build()).
                addScreen(new Screen("Visual Search", screen.screenName, null)).
                category("Discovery").action("Visual search").
                label(label).screenName(screen.screenName).
                type("vs-mode-select").build());
    }

    /**
     * Receiving speech input
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result with data is used. The first candidate is trimmed and
                // searched directly, so no SearchFired event is sent for voice.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String query = result.get(0).trim();
                    executeSearch(query);
                }
                break;
            }
        }
    }

    private void executeSearch(String query) {
        // The query is stored in history before navigating, so it shows up in the recent list when
        // the user returns.
        addQueryToHistory(query);

        Bundle referrerBundle = new Bundle();
        referrerBundle.putSerializable("_referrer_", getScreenPopulatedReferrer());

        // The query is turned into a slashed URL path and matched to a destination screen, with
        // this screen passed as the referrer.
        Intent intent = MyntraResourceMatcher.intentForURL(U.slashedUrl(query),
                this, referrerBundle);
        intent.putExtra("intent_user_query", true);
        startActivity(intent);
    }

    public void clickOnBack(View view) {
        onBackPressed();
    }

    /**
     * Expands the list from two entries to the full history in place and removes the footer,
     * working through the adapter's own backing list.
     */
    View.OnClickListener clickOnMoreRecentSearches = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tempArrayList.clear();
            tempArrayList.addAll(mRecentSearches);
            if (footerView != null) {
                mRecentSearchesListView.removeFooterView(footerView);
            }
            mSearchQueryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Gives the incoming screen no enter animation and plays snappy_out_down as this screen
        // exits.
        overridePendingTransition(0, R.anim.snappy_out_down);
    }

    /**
     * Rebuilds the shop-for list from scratch on each call. Only a category named "shop for" (in
     * any case) contributes, and only its subcategories that have a name and a supported link
     * resource type.
     */
    private void populateCategoriesView(List<Category> categories) {
        String shopFor = "shop for";

        mCategoriesList.clear();

        // pick out 'shop for' category
        if (CollectionUtils.isNotEmpty(categories)) {
            for (Category category : categories) {
                if (shopFor.equalsIgnoreCase(category.getName())) {
                    if (CollectionUtils.isNotEmpty(category.getCategories())) {
                        for (Category subCategory : category.getCategories()) {
                            // For example, a subcategory whose link type is "Search" is kept
                            // because the type is lowercased to "search"; a type missing from
                            // supportedResourceTypes is dropped.
                            if (StringUtils.isNotEmpty(subCategory.getName()) && supportedResourceTypes
                                    .contains(subCategory.getLinkUrl().getResourceType()
                                            .toLowerCase())) {
                                mCategoriesList.add(subCategory);
                            }
                        }
                    }

                    // The old header is removed before a new one is inflated, so the list shows
                    // only one header.
                    if (headerView != null) {
                        mShopForListView.removeHeaderView(headerView);
                    }

                    headerView = View.inflate(this, R.layout.view_search_header, null);
                    ((MyntraTextView) headerView
                            .findViewById(R.id.tv_header_shop_for))
                            .setText(category.getName());
                    // The header is added as not selectable. It takes position 0, which is why
                    // item clicks subtract one.
                    mShopForListView.addHeaderView(headerView, null, false);
                }
            }
        }

        // The list is shown only when at least one subcategory passed the filter; otherwise it is
        // hidden.
        if (mCategoriesList != null && mCategoriesList.size() > 0) {
            mShopForListView.setAdapter(
                    new ShopForAdapter(this, R.layout.view_search_category_message, mCategoriesList));
            mShopForListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                    // Position 0 is the header. A click at position 3, for example, opens
                    // mCategoriesList entry 2, and only if its link has a non-empty resource
                    // value.
                    if (position != 0) {
                        Category category = mCategoriesList.get(position - 1);
                        if (category != null && category.getLinkUrl() != null &&
                                StringUtils.isNotEmpty(category.getLinkUrl().getResourceValue())) {
                            onClickNavDrawerItem(mCategoriesList.get(position - 1));
                        }
                    }
                }
            });
            mShopForListView.setVisibility(View.VISIBLE);
        } else {
            mShopForListView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the image either as a URI (gallery) or as a file (camera), along with a fixed query
     * title and flags marking this as a visual, user-started search.
     */
    private void startProductList(Uri imageUri, File tempFile) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("temp_file", tempFile);
        intent.putExtra("query", "Similar Items");
        intent.putExtra("is_visual_search", true);
        intent.putExtra("userQuery", true);
        intent.putExtra("intent_user_query", true);
        startActivity(intent);
    }

    /**
     * Intent action for search requests that come from the system assistant.
     */
    private static final String ACTION_VOICE_SEARCH =
            "com.google.android.gms.actions.SEARCH_ACTION";

    /**
     * Searches only for that action and only when the query extra is non-empty, although the text
     * box receives the query value either way.
     */
    private void handleOkGoogleVoiceSearch(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ACTION_VOICE_SEARCH.equalsIgnoreCase(intent.getAction())) {
            return;
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        mSearchEditText.setText(query);
        if (StringUtils.isNotEmpty(query)) {
            executeSearch(query);
        }
    }

}
