/*
 * Shows a user's collections in a two-column grid that loads page by page, with pull-to-refresh, a
 * loading quote, an empty or feature-gated message and an optional create button. onCreate settles
 * which user to load, and onCreateView binds views and starts fetchUserLists(0) unless the feature
 * is gated or a guest opens their own profile. Each response arrives in onSuccess or onFailure.
 * Those two share the isLoading and isFetchingMore flags with the scroll listener, which decides
 * whether a page replaces the adapter or is appended to it. Tapping a card opens the collection or
 * its author and sends analytics.
 */
package com.jalrafen.android.lists.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.lists.adapters.CollectionListAdapter;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.lists.viewholders.CollectionPillViewHolder;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own ServiceCallback, so every fetchUserLists call, whether first page, refresh or
 * next page, reports back to onSuccess or onFailure here.
 */
public class CollectionListFragment extends AbstractBaseFragment implements CreateNewListDialogFragment.ICreatedListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener, ServiceCallback<CollectionGistList> {
    private static final String PREFIX_COLLECTION = "Collection";
    /**
     * Page size passed to every fetch.
     */
    private static final int LISTS_FETCH_LIMIT = 20;
    private static final String NO = "N";
    /**
     * The next page is requested once fewer than this many items remain after the last fully
     * visible position.
     */
    private static final int LISTS_FETCH_THRESHOLD = 10;
    /**
     * Stays 0 unless the arguments carry "hook-id". It is passed to the create dialog, not
     * returned by getHookId.
     */
    private int hookId;

    @BindView(R.id.quote)
    MyntraTextView quote;

    @BindView(R.id.quote_author)
    MyntraTextView quoteAuthor;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.collections_rv)
    RecyclerView collectionsRV;

    @BindView(R.id.collection_gist_view_switcher)
    ViewSwitcher mFeaturedCollectionsViewSwitcher;

    @BindView(R.id.empty_collections_container)
    RelativeLayout emptyCollectionsContainer;

    @BindView(R.id.empty_collections_tv)
    MyntraTextView emptyCollectionsTextView;

    @BindView(R.id.empty_collections_header)
    MyntraTextView emptyCollectionsHeaderTextView;

    @BindView(R.id.fab)
    FloatingActionsMenu floatingActionsMenu;

    private boolean isPublicProfileId;
    private String publicProfileId;
    private boolean isPrivateProfileView;
    private boolean isMe;
    private String uidx;
    /**
     * Set when a collection is created, so that the next full load scrolls back to the top.
     */
    private boolean isCreateNew = false;

    private CollectionListAdapter collectionsAdapter;
    private GridLayoutManager mLayoutManager;
    private ListHelper listHelper;
    private UserProfileHelper userProfileHelper;
    /**
     * Latest response. Its next field drives both whether more pages are fetched and the page
     * offset passed for them.
     */
    private CollectionGistList currentLoadedLists;
    /**
     * Starts true so the scroll listener does not fetch more before the first response arrives.
     */
    private boolean isLoading = true;
    /**
     * Set from a child screen's result, and read in onResume to force a fresh first-page load.
     */
    private boolean reload = false;
    /**
     * Marks the pending request as a next-page fetch, so that onSuccess appends instead of
     * rebuilding the adapter.
     */
    private boolean isFetchingMore = false;
    /**
     * Last next value seen, reused for analytics when a response reports next as -1.
     */
    private int previousPageNumber = 0;


    /**
     * Arguments are read in onCreate, so they must hold "private-profile", "is-me", "uidx" and
     * optionally "public-profile-id" and "hook-id".
     */
    public static CollectionListFragment newInstance(Bundle args) {

        CollectionListFragment collectionListFragment = new CollectionListFragment();
        collectionListFragment.setArguments(args);
        return collectionListFragment;
    }

    @Override
    public void onSuccess(CollectionGistList result) {
        hideProgress();
        // A response without a list is dropped, leaving isLoading and the swipe state as the
        // request left them.
        if (result == null || result.lists == null || result.lists.getCollectionGistList() == null) return;

        currentLoadedLists = result;
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        // The hosting activity must implement INetworkSuccessListener, or this cast throws.
        if (getActivity() != null) {
            ((INetworkSuccessListener) getActivity()).onNetworkSuccess(result);
        }
        if (collectionsAdapter != null) {
            // Next-page response: clears the flag and appends to the existing adapter, keeping
            // scroll position and the items already shown.
            if (isFetchingMore) {
                isFetchingMore = false;
                collectionsAdapter.addItems(currentLoadedLists.lists.getCollectionGistList());
            } else {
                // Full load, from the first fetch, a refresh or a post-create reload: the adapter
                // is rebuilt from this page alone. An empty page shows the empty message and skips
                // the analytics below.
                initializeAdapter(currentLoadedLists.lists.getCollectionGistList());
                if (CollectionUtils.isEmpty(currentLoadedLists.lists.getCollectionGistList())) {
                    showEmptyCollections(getString(R.string.empty_collection_message), false);
                    return;
                }
                emptyCollectionsContainer.setVisibility(View.GONE);
                collectionsRV.setVisibility(View.VISIBLE);
                // The layout manager and scroll listener are recreated on each full load before
                // the new adapter is attached.
                initUserListsRecyclerView();
                // ^^ Load all views and initializers
                collectionsRV.setAdapter(collectionsAdapter);
                // After a create, the list jumps to position 0, where the new collection is
                // expected once the list is refetched.
                if (isCreateNew) {
                    isCreateNew = false;
                    collectionsRV.smoothScrollToPosition(0);
                }
            }
        } else {
            initializeAdapter(currentLoadedLists.lists.getCollectionGistList());
            // ^^ Load all views and initializers
            initUserListsRecyclerView();
            collectionsRV.setAdapter(collectionsAdapter);
        }

        // Both reload triggers are cleared here, so onResume does not refetch again until a new
        // result or another screen sets them.
        reload = false;
        ListHelper.LIST_RE_RENDER = false;

        //analytics
        ArrayList<Entity> entities = new ArrayList<>();
        // Analytics entities cover only this page's collections, not everything loaded so far.
        for (CollectionGist collectionGist : result.lists.getCollectionGistList()) {
            entities.add(new Entity(collectionGist.id, collectionGist.name, "collection", null));
        }
        Map<String, Object> maMap = new HashMap<>();
        int pageNumber = 0;
        // Page number for analytics: next of 3 gives page 2, and pagination(3, 41) with 20 per
        // page. A next of -1 reuses the previous next. A null next leaves page 0, giving
        // pagination(1, 1).
        if (result.next != null) {
            if (result.next == -1)
                pageNumber = previousPageNumber;
            else
                pageNumber = result.next - 1;
            previousPageNumber = result.next;
        }


        maMap.put("eventType", "widget_load_event");
        maMap.put("eventCategory", "Collection");
        maMap.put("eventName", "collection-list-loaded");

        Screen screen = screenDelegate.getScreenData();
        String ownerUidx = uidx;
        // "me" is swapped for the logged-in user's uidx for the data set only. The screen name
        // still uses "me".
        if (StringUtils.equals(uidx, "me")) {
            if ( UserProfileManager.getInstance().getUser()!=null) {
                ownerUidx = UserProfileManager.getInstance().getUser().getUidx();

            }
        }
        screen.screenName = "Profile/" + uidx + "/Collections";
        screen.dataSet = new SingleDataSet(ownerUidx, null, "user", null);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add(maMap)
                .screenName(screen.screenName)
                .category("Social")
                .action("collection-load")
                .addWidgetItems(
                        MynacoWidgetBuilder.with()
                                .pagination(pageNumber + 1, pageNumber * 20 + 1)
                                .addData(entities)
                                .build()
                )
                .addWidget(MynacoWidgetBuilder
                        .with()
                        .type("collection_list")
                        .build())
                .addScreen(screen)
                .type("collection-load").build());

        // Sent after every successful non-empty page, including appended pages.
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, null, null, null, screen);
    }

    /**
     * Two spans per row: item view type 0 fills one column and type 1 spans both.
     */
    private void initUserListsRecyclerView() {
        mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (collectionsAdapter != null) {
                    int viewType = collectionsAdapter.getItemViewType(position);

                    switch (viewType) {
                        // collection item takes one column
                        case 0:
                            return 1;

                        // full-width footer takes both columns
                        case 1:
                            return 2;
                        default:
                            break;
                    }
                }
                return -1;
            }
        });
        collectionsRV.setLayoutManager(mLayoutManager);
        collectionsRV.setItemAnimator(new DefaultItemAnimator());
        // A fresh layout manager is made here, and the scroll listener reads mLayoutManager, so
        // the two must stay paired.
        collectionsRV.setOnScrollListener(rvScrollListerner);//Fetch new lists when theres a threshold left in the list RV
        floatingActionsMenu.attachRecyclerView(collectionsRV);
    }

    /**
     * Forwards every scroll to the activity, which must implement IScrollListener. While no
     * request is in flight, it either hides the footer or asks for the next page.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getActivity() != null)
                ((IScrollListener) getActivity()).onUserScroll(dy, dx, mLayoutManager.findFirstVisibleItemPosition());
            if (!isLoading) {
                int totalItemCount = mLayoutManager.getItemCount();
                // A negative next means there are no more pages, so the footer spinner is hidden
                // instead of fetching.
                if (currentLoadedLists != null && currentLoadedLists.next != null && currentLoadedLists.next < 0) {
                    collectionsAdapter.hideFooterProgressBar();
                } else {
                    int lastPos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // With 30 items and position 22 as the last fully visible one, 30 - 22 = 8 <
                    // 10, so the next page is requested. fetchMore sets isLoading, which blocks
                    // repeats until the response.
                    if (totalItemCount - lastPos < LISTS_FETCH_THRESHOLD) {
                        fetchMore();
                    }
                }
            }
        }
    };

    /**
     * Resets the same flags as onSuccess, so scrolling can retry a failed page and pull-to-refresh
     * works again.
     */
    @Override
    public void onFailure(final MyntraException e) {
        hideProgress();
        isLoading = false;
        isFetchingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        if (collectionsAdapter != null) {
            collectionsAdapter.hideFooterProgressBar();
        }
        U.showAlertCrouton(getActivity(), e.getMessage());
        Log.e("LISTS_FAILURE", "Service Error");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches page 0 on return only when a result or another screen asked for it, and the
        // collections feature is enabled.
        if ((reload || ListHelper.LIST_RE_RENDER) && Configurator.getSharedInstance().enableCollectionsLoadInActivity) {
            fetchUserLists(0);
        }
    }


    /**
     * Only a positive next starts a request. Zero or null does nothing, and negative values are
     * handled by the scroll listener.
     */
    private void fetchMore() {
        // isFetchingMore is set only when a page fetch follows, so that response is appended.
        if (currentLoadedLists != null && currentLoadedLists.next != null && currentLoadedLists.next > 0) {
            isFetchingMore = true;
            isLoading = true;
            collectionsAdapter.showFooterProgressBar();
            fetchUserLists(currentLoadedLists.next);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        // Only this result code carries the reload flag. Other results and a missing extra leave
        // reload untouched.
        if (resultCode == 4147) {
            reload = data.getBooleanExtra("LIST_GIST", false);
        }
    }

    /**
     * Opens the tapped collection's detail screen. The card's parent view holds the collection and
     * its adapter position as tags.
     */
    private CollectionPillViewHolder.ClickListener clickListener = new CollectionPillViewHolder.ClickListener() {
            @Override
            public void onClick(View v) {
                // Cards without a collection or author tag are ignored.
                CollectionGist collection = (CollectionGist) ((View) v.getParent()).getTag(R.id.tag_object);

                if (collection == null || collection.author == null) return;

                Intent i = new Intent(getActivity(), CollectionDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("LIST_ID", collection.id);
                b.putString("LIST_OWNER_ID", collection.author.getUidx());
                b.putBoolean("OWN_LIST", isPrivateProfileView);
                b.putBoolean("LIST_ACCESS", collection.access.equals("private"));
                b.putString("LIST_TYPE", collection.listType);
                b.putString("LIST_NAME", collection.name);
                b.putString("LIST_DESCRIPTION", collection.description);
                b.putString("public-profile-id", collection.author.getPublicProfileId());
                b.putSerializable("LIST_GIST", collection);
                i.putExtras(b);
                startActivityForResult(i, 4900);

                Map<String, Object> maMap = new HashMap<>();
                maMap.put("eventName", "collection-click");
                maMap.put("eventType", "entity_event");
                maMap.put("eventCategory", "Collection");
                maMap.put("actionOnEntity", "widget_items");

                // Position is reported as row and column of the two-column grid: adapter position
                // 5 gives row 5 / 2 + 1 = 3 and column 5 % 2 + 1 = 2.
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .category("Collection")
                        .action("collection-click")
                        .label(collection.name + "|" + ((View) v.getParent()).getTag(R.id.tag_position))
                        .add(maMap)
                        .addWidgetItems(MynacoWidgetBuilder.with()
                                .name("collection")
                                .position(((Integer) ((View) v.getParent()).getTag(R.id.tag_position)) / 2 + 1, ((Integer) ((View) v.getParent()).getTag(R.id.tag_position)) % 2 + 1)
                                .addData(collection.id, collection.name, "collection", null)
                                .build())
                        .addWidget(MynacoWidgetBuilder
                                .with()
                                .type("collection_list")
                                .build())
                        .addScreen(screenDelegate.getScreenData())
                        .screenName("Profile/Collection")
                        .type("collection-click")
                        .build());
            }
        };
    /**
     * Opens the author's profile by resolving the "/user/<uidx>" path to an intent and passing the
     * author object and current screen as referrer.
     */
    private CollectionPillViewHolder.UserClickListener userClickListener = new CollectionPillViewHolder.UserClickListener() {
        @Override
        public void onClick(View v) {
            CollectionGist collection = (CollectionGist) ((View) v.getParent()).getTag(R.id.tag_object);

            if (collection == null || collection.author == null) return;

            Bundle referrerBundle = new Bundle();
            referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
            Intent intent = MyntraResourceMatcher.intentForURL("/user/" + collection.author.getUidx(), getActivity(), referrerBundle);
            Bundle data = new Bundle();
            data.putSerializable("user-obj", collection.author);
            intent.putExtras(data);

            startActivity(intent);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listHelper = new ListHelper();
        isPrivateProfileView = getArguments().getBoolean("private-profile");
        publicProfileId = getArguments().getString("public-profile-id");

        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }
        isMe = getArguments().getBoolean("is-me");
        uidx = getArguments().getString("uidx");
        // Own-profile views always load as "me" and never by public profile ID. Other views count
        // as public only when a public profile ID was given.
        if (isPrivateProfileView || isMe) {
            uidx = "me";
            isPublicProfileId = false;
        } else {
            isPublicProfileId = publicProfileId != null;
        }
        userProfileHelper = new UserProfileHelper();
    }

    /**
     * Drops the cached lists for this user before refetching page 0, so the refresh reaches the
     * service.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Swipe is disabled until onSuccess or onFailure re-enables it.
            swipeRefreshLayout.setEnabled(false);
            userProfileHelper.removeUserListsCache(uidx);
            fetchUserLists(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection_list, container, false);
        ButterKnife.bind(this, rootView);

        // The create button is set up only when creation is enabled, and it is hidden again unless
        // this is the user's own profile.
        if (Configurator.getSharedInstance().enableCreateCollections) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
            addFloatingButton(floatingActionsMenu);

            if ((isPrivateProfileView || isMe) == false) {
                floatingActionsMenu.setVisibility(View.GONE);
            }
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.default_active_color, R.color.positive_red_button, R.color.startblue);
        // The refresh spinner is offset by the theme's action bar height. It falls back to 0 if
        // the attribute is missing.
        TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        swipeRefreshLayout.setProgressViewOffset(true, 0, mActionBarSize);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // With loading disabled, only the gated message is shown, and no request is ever made from
        // here.
        if (!Configurator.getSharedInstance().enableCollectionsLoadInActivity) {
            showEmptyCollections(Configurator.getSharedInstance().collectionsFeatureGatedMessage, true);
        } else {
            //Render Adapter
            initializeAdapter(new ArrayList<CollectionGist>());
            // An empty adapter is attached first, so the grid exists while the quote loader shows
            // and the first page loads.
            collectionsRV.setAdapter(collectionsAdapter);
            collectionsRV.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            setLoaderQuote();

            //Login in to view Collections
            if ((isMe || isPrivateProfileView) && UserProfileManager.getInstance().isGuest()) {
                hideProgress();
                floatingActionsMenu.setVisibility(View.GONE);
                ((LoginBaseActivity) getActivity()).showLoginHalfCard("loginToViewCollectionList");
            } else {
                fetchUserLists(0);
            }

        }

        return rootView;
    }

    private void addFloatingButton(FloatingActionsMenu floatingActionsMenu) {

        floatingActionsMenu.setMenuButtonIcon(R.drawable.plus_lists_selector);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(this);
    }

    /**
     * The same uidx, public profile ID and page size are used for every page. Only the offset
     * changes.
     */
    private void fetchUserLists(int offset) {
        listHelper.fetchUserLists(uidx, publicProfileId, offset, LISTS_FETCH_LIMIT, this);
    }

    /**
     * Each call replaces the adapter and reattaches both click listeners. Callers must set it on
     * collectionsRV themselves.
     */
    private void initializeAdapter(List<CollectionGist> listGistList) {
        collectionsAdapter = new CollectionListAdapter();
        collectionsAdapter.setItems(listGistList);
        collectionsAdapter.setClickListener(clickListener);
        collectionsAdapter.setUserClickListener(userClickListener);
        collectionsAdapter.notifyDataSetChanged();
    }


    /**
     * Switches from the quote loader to child 1 of the switcher, the content side.
     */
    private void hideProgress() {
        mFeaturedCollectionsViewSwitcher.setDisplayedChild(1);
    }

    private void setLoaderQuote() {
        RandomQuoteHelper rqh = new RandomQuoteHelper();
        Quote q = rqh.getRandomQuote();
        quote.setText(q.quote);
        quoteAuthor.setText(q.author);

        quote.setVisibility(View.VISIBLE);
        quoteAuthor.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the grid with the message. The header text changes only in the feature-gated case.
     * The loader is hidden either way.
     */
    private void showEmptyCollections(String msg, boolean isFeatureGated) {
        emptyCollectionsContainer.setVisibility(View.VISIBLE);
        emptyCollectionsTextView.setText(msg);
        collectionsRV.setVisibility(View.GONE);
        if (isFeatureGated) {
            emptyCollectionsHeaderTextView.setText(getText(R.string.collection_empty_title));
        }
        hideProgress();

    }

    /**
     * Waits one second on the current thread's looper before reloading page 0. isCreateNew makes
     * that load scroll to the top.
     */
    @Override
    public void onCollectionCreated(String collectionID) {
        isCreateNew = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fetchUserLists(0);
            }
        }, 1000);
    }

    @Override
    public void onMenuExpanded() {
        //Nothing to handle here;
    }

    @Override
    public void onMenuCollapsed() {

    }

    @Override
    public void onFabClicked() {
        // To initiate the create new record flow

        CreateNewListDialogFragment dialogFragment = CreateNewListDialogFragment.newInstance(CollectionListFragment.this,hookId);
        // This fragment is passed as the dialog's creation listener, which leads back to
        // onCollectionCreated.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "create_collection_fragment");

        //analytics
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("fab-select")
                .screenName(screenDelegate.getScreenData().screenName)
                .category("Navigation")
                .action("Fab-Select")
                .label("Collection")
                .build());
    }

    /**
     * Returns a fixed value regardless of the hookId field.
     */
    @Override
    public int getHookId() {
        return 522;
    }

    /**
     * Must be implemented by the hosting activity: onSuccess casts getActivity() to it without
     * checking.
     */
    public interface INetworkSuccessListener {
        void onNetworkSuccess(CollectionGistList cgl);
    }

    /**
     * Must be implemented by the hosting activity: the scroll listener casts getActivity() to it
     * on every scroll.
     */
    public interface IScrollListener {
        void onUserScroll(int dy, int dx, int firstVisibleItemPosition);
    }

}
