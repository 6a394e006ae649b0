/*
 * Hosts a scrolling feed of component cards beneath a horizontal top-navigation strip, each list
 * backed by its own ComponentFeedAdapter. On a fresh start it shows the cached navigation and feed
 * read through LocalFeedSP, then asks the network for both. A network feed is zipped with a hot
 * list whose cards are spliced in by sequence number, and each failing request falls back to a
 * bundled JSON asset. Pull-to-refresh prepends newer stories and reaching the end of the list
 * appends older ones; isLoading holds back scroll-triggered appends while a load runs, and
 * isLoadingFromNetwork stops a second full load from starting. Scrolling also slides the strip and
 * moves the activity's toolbar shadow with it. On recreation the FeedProcessor, both card lists
 * and both scroll states go into the saved Bundle and are restored in onViewCreated.
 */
package com.jalrafen.android.feedv2;

import com.jalrafen.android.activities.PrivateTimelineActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.navigation.L0AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.footers.loader.LoadingFooterViewHolder;
import com.jalrafen.android.feedv2.components.heroes.video.VideoBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.InstaCardService;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.feedv2.service.feed.FeedProcessor;
import com.jalrafen.android.feedv2.service.feed.FeedService;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.LoginRegisterHalfCardFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.metrics.collector.MetricsCollector;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.retention.data.models.SubContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Acts as the IEventHeaderFooterCreator for both adapters, so they call back here to build and
 * bind the loading footer, fetch insta cards, open login or a profile, and get the tracking event
 * names and maps for this screen.
 */
public class FeedV2Fragment extends BaseTabFragment implements ComponentFeedAdapter.IEventHeaderFooterCreator {

    private static final String TAG = FeedV2Fragment.class.getSimpleName();
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated; a key renamed in
     * one place must be renamed in the other or the saved state is silently ignored.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "recycler_view_";
    private static final String BUNDLE_TOPNAV_CARD = "topnav_card";
    private static final String BUNDLE_KEY_FEED_CARDS = "feed_cards";
    private static final String BUNDLE_KEY_FEED_PROCESSOR = "feed_processor";
    private static final String BUNDLE_KEY_ONBOARDING_CARDS = "onboarding-feed-cards";
    private static final String BUNDLE_KEY_TOPNAV_LAYOUT = "topnav_recycler_view";
    /**
     * Tag that onActivityResult looks up in the activity's fragment manager when forwarding a
     * login result.
     */
    private static final String K_LOGIN_FRAGMENT_TAG = "login_fragment";

    /**
     * Asset paths read through ResourceAccessHelper when the feed, hot list or navigation header
     * request fails; each file is parsed with the component Gson into a Feed and used only if it
     * holds cards.
     */
    private static final String FALLBACK_FEED_PATH = "feed/feed.json";
    private static final String FALLBACK_HOT_LIST_PATH = "feed/hotlist.json";
    private static final String FALLBACK_NAV_HEADER_PATH = "stream/nav_header.json";

    /**
     * Set from the "hook-id" argument in onViewCreated when that key is present; otherwise it
     * keeps its default of 0.
     */
    public int parentHookId;
    @BindView(R.id.circular_progress_bar)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.feedv2_recyclerview)
    RecyclerView feedRecyclerView;
    @BindView(R.id.topnav_recyclerview)
    RecyclerView navRecyclerView;
    @BindView(R.id.feedv2_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fetches and maps feed pages for the initial load, pull-to-refresh and load-more; it is
     * stored with putSerializable, and onViewCreated swaps in the saved copy, or a new one if that
     * read fails.
     */
    private FeedProcessor feedProcessor = new FeedProcessor();


    /**
     * Set by every load and cleared in its result handlers; while true the scroll listener will
     * not call loadMore and the footer may show its spinner.
     */
    private boolean isLoading = false;
    /**
     * Guards only loadFeed: a call made while an earlier full load is still running does nothing,
     * which matters because refresh and loadLocalFeed can both call loadFeed.
     */
    private boolean isLoadingFromNetwork = false;
    private LinearLayoutManager topNavLayoutManager;
    private LinearLayoutManager layoutManager;
    private ComponentFeedAdapter feedAdapter;
    private ComponentFeedAdapter toolbarNavAdapter;
    /**
     * Set by the scroll listener on a fast scroll or near the top, and cleared once the strip is
     * pushed fully out of view; while false, scrolling back up does not move the strip unless its
     * offset drops below zero.
     */
    boolean shouldTranslateY = false;
    /**
     * Every ItemSpacingDecoration adds itself here from its constructor, so removeDecorations can
     * detach the old ones before initFeedRecyclerView adds another; created in onCreate and set to
     * null in onDestroy.
     */
    private ArrayList<ItemSpacingDecoration> decorations;
    /**
     * True while loadMore is running, so onBindFooter keeps the load-more button hidden during the
     * request.
     */
    private boolean shouldHideLoadMore = false;
    /**
     * Written from the feed stream inside loadFeed and read by the zip merge and by the
     * main-thread subscriber to decide whether to cache the result and whether to replace the
     * cards on screen.
     */
    private boolean isFeedCallSuccessful = false;
    /**
     * isVisible holds the last hint passed to setUserVisibleHint; canSendCardLoadEvent trusts it
     * only once isUserVisibleMethodCalled shows that the hint has been set at least once.
     */
    private boolean isVisible;
    private boolean isUserVisibleMethodCalled;
    /**
     * Supplies the quote shown in the footer, picked again on each footer bind.
     */
    private RandomQuoteHelper randomQuoteHelper = new RandomQuoteHelper();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot show the login half card, because showLogin casts
        // getActivity() to LoginHalfCardRequest without checking.
        if (activity instanceof LoginHalfCardRequest) {
        } else {
            throw new RuntimeException("Activity must implement:" + LoginHalfCardRequest.class.getSimpleName());
        }
    }

    /**
     * Bound to the footer's load-more button, which onBindFooter shows only on a list of more than
     * three rows with bad connectivity; it calls loadMore directly, without the scroll listener's
     * threshold.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };
    /**
     * Runs on every feed scroll and drives three things in order: the header animation check, the
     * navigation strip offset with the toolbar shadow, and the infinite-scroll trigger at the end
     * of the list.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // SCROLL_THRESHOLD is the net downward scroll in pixels that must build up at the end of
        // the list before loadMore runs; TOP_NAV_THRESHOLD is the per-event dy above which the
        // strip may be moved; scrolledFeedDistance collects dy between loads.
        private final int SCROLL_THRESHOLD = 100;
        private final int TOP_NAV_THRESHOLD = 40;
        private int scrolledFeedDistance = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int offset = Math.abs(dy);

            // The header animation is checked only after the full-screen spinner is gone, that is
            // once some content has been shown.
            if (circularProgressBar.getVisibility() != View.VISIBLE) {
                animateMyntra();
            }

            // The strip follows the feed only when the navigation header is enabled in the
            // Configurator; otherwise it stays put and the shadow is left alone.
            if (Configurator.getSharedInstance().enableNavHeader) {

                // A large single step or a position among the first six rows lets the strip be
                // dragged back into view when scrolling up.
                if (offset > TOP_NAV_THRESHOLD || layoutManager.findFirstVisibleItemPosition() <= 5) {
                    shouldTranslateY = true;
                }

                // The strip moves by a fifth of dy on top of its current offset. Example: at
                // translation -10 with dy 50, titleYOffset = 10 + 10 = 20 and the strip moves to
                // -20; once titleYOffset reaches the strip's height it is pinned at minus its
                // height, fully hidden.
                float titleYOffset = dy * 0.2f - navRecyclerView.getTranslationY();

                if (dy > 0) {
                    if (titleYOffset < navRecyclerView.getHeight())
                        //scrolling feed recyclerview up so nav should go up, that's why offset negative
                        navRecyclerView.setTranslationY(-titleYOffset);
                    else {
                        shouldTranslateY = false;
                        navRecyclerView.setTranslationY(-navRecyclerView.getHeight());
                    }
                } else if (dy < 0) {
                    // Scrolling up, e.g. translation -40 with dy -50 gives titleYOffset = -10 + 40
                    // = 30, so the strip moves to -30 if shouldTranslateY is set; a negative
                    // titleYOffset, as with translation -5, snaps it back to 0, fully shown.
                    if (titleYOffset < 0)
                        navRecyclerView.setTranslationY(0);
                    else {
                        if (shouldTranslateY) {
                            navRecyclerView.setTranslationY(-titleYOffset);
                        }
                    }
                }
                // Keeps the toolbar shadow and the refresh spinner's start position aligned with
                // the strip's new offset.
                setToolbarShadow();
            }


            // True once the laid-out children reach the end of the adapter. Example: 6 children
            // starting at position 14 in a 20-row adapter gives 6 + 14 = 20 >= 20.
            if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                if (!isLoading) {
                    // An empty adapter has nothing to extend, so no load starts.
                    if ((layoutManager.getItemCount() == 0))
                        return;

                    // loadMore runs only after more than 100 pixels of scroll have built up at the
                    // end and connectivity is not bad; the counter resets only when a load
                    // actually starts.
                    if (scrolledFeedDistance > SCROLL_THRESHOLD) {
                        if (!U.isConnectivityBad()) {
                            loadMore();
                            scrolledFeedDistance = 0;
                        }
                    }

                    // Added after the check, so upward scrolling at the end subtracts and the user
                    // must net more than 100 pixels downward before the next load.
                    scrolledFeedDistance += dy;
                }
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling is turned off until this request ends; each result handler turns it back on
            // only when enableFeedPullToRefresh is set.
            swipeRefreshLayout.setEnabled(false);

            // If the adapter holds only its header and footer rows there is nothing to put new
            // stories in front of, so a full loadFeed runs instead of fetching newer stories.
            if (layoutManager.getItemCount() == (feedAdapter.getHeaderViewCount() + feedAdapter.getFooterViewCount())) {
                // is loading complete feed
                loadFeed();
            } else {
                isLoading = true;

                // Newer stories are mapped with mapAfter; each fetched Feed is also handed to
                // LocalFeedSP.appendLocalFeedObservable, subscribed without handlers, before it
                // reaches the main thread.
                feedProcessor.fetchNewStories()
                        .map(feedProcessor.mapAfter())
                        .map(new Func1<Feed, Feed>() {
                            @Override
                            public Feed call(Feed feed) {
                                LocalFeedSP.appendLocalFeedObservable(feed).subscribe();
                                return feed;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Feed>() {
                            @Override
                            public void call(Feed feed) {
                                // Results that arrive after the fragment is detached are dropped,
                                // since the handler would otherwise touch views and getActivity().
                                if (isAdded()) {
                                    isLoading = false;

                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                                        swipeRefreshLayout.setEnabled(true);


                                    Log.v(TAG, "card-size before removal" + feedAdapter.getCards().size());
                                    Log.v(TAG, "card-size after removal" + feedAdapter.getCards().size());


                                    // An empty page means nothing new, so the pull-to-refresh
                                    // message from the response's meta is shown instead of
                                    // changing the list.
                                    if (CollectionUtils.isEmpty(feed.cards))
                                        U.showInfoCrouton(getActivity(), feed.meta.messages.pullToRefresh);
                                    else {
                                        // New cards go in front, and the list jumps to the top
                                        // with the strip fully shown so the newest stories are on
                                        // screen.
                                        feedAdapter.insertCardsBefore(feed.cards);
                                        feedAdapter.notifyDataSetChanged();
                                        feedRecyclerView.stopScroll();
                                        feedRecyclerView.scrollToPosition(0);
                                        navRecyclerView.setTranslationY(0);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (isAdded()) {
                                    isLoading = false;

                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                                        swipeRefreshLayout.setEnabled(true);

                                    // U.getErrorMessage turns the throwable's message into the
                                    // alert text, with the fixed sentence given as the default.
                                    U.showAlertCrouton(getActivity(), U.getErrorMessage(throwable.getMessage(), "Failed to load. Pull to try again"));
                                }
                            }
                        });

                // Analytics errors are caught and logged, so a failed event never aborts the
                // refresh that has already started.
                try {
                    AnalyticsHelper.sendEvent(
                            MynacoEventBuilder.with()
                                    .label("feed-pull-to-refresh")
                                    .screenName("/feed")
                                    .add("eventName", "feedPullToRefresh")
                                    .type("pull-to-refresh")
                                    .category("Social")
                                    .action("Feed-Pull-To-Refresh")
                                    .build());
                } catch (Exception e) {
                    L.e(e);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before initFeedRecyclerView builds the first ItemSpacingDecoration, because
        // that constructor adds itself to this list.
        decorations = new ArrayList<>();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        isUserVisibleMethodCalled = true;
    }

    /**
     * Saves the processor, both scroll states and both card lists; the feed cards go in last
     * through setCardsToSavedInstance, which runs on this thread because its Observable has no
     * scheduler.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // feed processor object
        outState.putSerializable(BUNDLE_KEY_FEED_PROCESSOR, feedProcessor);

        // recycler view layout
        outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, feedRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putParcelable(BUNDLE_KEY_TOPNAV_LAYOUT, navRecyclerView.getLayoutManager().onSaveInstanceState());
        // Stored as Serializable so onViewCreated can read it back as an ArrayList of Component.
        outState.putSerializable(BUNDLE_TOPNAV_CARD, (Serializable) toolbarNavAdapter.getCards());

        //save cards objects
        setCardsToSavedInstance(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the @BindView fields from the inflated layout; every later access to the lists,
        // spinner and refresh layout needs this to run first.
        ButterKnife.bind(this, view);


        if (MYNViewControllersDataProvider.getHookData(getHookId()) != null && MYNViewControllersDataProvider.getHookData(getHookId()) instanceof SubContainerDataSource) {
            SubContainerDataSource data = (SubContainerDataSource) MYNViewControllersDataProvider.getHookData(getHookId());
        }

        // Optional argument; without it parentHookId keeps its previous value.
        if (getArguments() != null && getArguments().containsKey("hook-id"))
            parentHookId = getArguments().getInt("hook-id");


        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.os_indigo, R.color.os_blue, R.color.os_blue_dark);


        // With pull-to-refresh turned off, the layout is also kept from moving when the user
        // drags.
        if (Configurator.getSharedInstance().enableFeedPullToRefresh) {
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            swipeRefreshLayout.setColorSchemeResources(R.color.os_indigo, R.color.os_blue, R.color.os_blue_dark);
        } else {
            swipeRefreshLayout.setLayoutMovementEnabled(false);
            swipeRefreshLayout.setEnabled(false);
        }

        // The full-screen spinner covers the screen until the first content arrives; the load
        // result handlers hide it.
        circularProgressBar.setVisibility(View.VISIBLE);
        // Adapters and layout managers must exist before either the restore path or the load path
        // touches them.
        initFeedRecyclerView();

        if (savedInstanceState != null) {
            ArrayList<Component> topNav = new ArrayList<>();

            // Puts the strip back at offset 0 and the shadow one strip-height up before anything
            // is restored.
            resetToolbarShadow();

            try {
                // feed processor object
                feedProcessor = (FeedProcessor) savedInstanceState.getSerializable(BUNDLE_KEY_FEED_PROCESSOR);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            // A failed or missing read leaves null here, and every later fetch would dereference
            // it, so a new processor is made.
            if (feedProcessor == null) //make sure feedprocessor is defined
                feedProcessor = new FeedProcessor();

            try {
                topNav = (ArrayList<Component>)savedInstanceState.getSerializable(BUNDLE_TOPNAV_CARD);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            // No saved navigation cards means the saved state is treated as unusable and the
            // cached feed is loaded instead; the early return also skips refreshFeed and the
            // metrics call below.
            if (CollectionUtils.isEmpty(topNav)) {
                loadLocalFeed();
                return;
            }

            // The strip's scroll state is restored before its cards are inserted.
            navRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable(BUNDLE_KEY_TOPNAV_LAYOUT));

            toolbarNavAdapter.getCards().clear();
            toolbarNavAdapter.getComponents().clear();
            toolbarNavAdapter.insertCardsBefore(topNav);

            // restore feed onto background thread
            getCardsFromSavedInstance(savedInstanceState)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ArrayList<Component>, ArrayList<Component>>() {
                        @Override
                        public ArrayList<Component> call(ArrayList<Component> cards) {
                            return cards;
                        }
                    })
                    .subscribe(new Action1<ArrayList<Component>>() {
                        @Override
                        public void call(ArrayList<Component> cards) {
                            // Restored cards replace whatever the fresh adapter holds.
                            if (CollectionUtils.isNotEmpty(cards)) {
                                feedAdapter.getCards().clear();
                                feedAdapter.getComponents().clear();
                                feedAdapter.insertCardsBefore(cards);

                                // The feed waits for the strip to lay out because the first row's
                                // top spacing is the strip's height; the listener keeps running on
                                // each layout until the strip has a measured height, then removes
                                // itself.
                                if (Configurator.getSharedInstance().enableNavHeader) {
                                    navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {

                                            if (navRecyclerView.getMeasuredHeight() > 0) {
                                                navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }

                                            toolbarNavAdapter.notifyDataSetChanged();
                                            // Posted so the shadow and the feed refresh read the
                                            // strip's height after the current layout pass has
                                            // finished.
                                            navRecyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setToolbarShadow();

                                                    //update items preloaded
                                                    feedAdapter.notifyDataSetChanged();
                                                }
                                            });

                                        }
                                    });
                                } else
                                    feedAdapter.notifyDataSetChanged();

                                // cards are loaded into adapter, restore state of recycler view
                                Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
                                // Restoring the layout state after the cards are in the adapter
                                // lets the saved scroll position find its rows.
                                feedRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);

                                circularProgressBar.setVisibility(View.GONE);

                            } else {
                                // An empty restore clears both lists and falls back to the cached
                                // feed.
                                feedAdapter.getCardsList().clear();
                                feedAdapter.getComponents().clear();
                                loadLocalFeed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Log.e(TAG, "", e);

                            // A failed restore is logged and handled the same way as an empty one.
                            feedAdapter.getCardsList().clear();
                            feedAdapter.getComponents().clear();
                            loadLocalFeed();
                        }
                    });
        } else {
            // Posted to the strip's queue so both local loads start after the strip has been
            // attached.
            navRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadLocalHeaderNav();
                    loadLocalFeed();
                }
            });
        }

        // Runs on the fresh path and on a successful restore; LocalFeedSP decides whether a
        // network reload is due.
        refreshFeed();

        MetricsCollector.getSharedInstance().stopTimingEvent("native-feed-load", "View Load Time");
    }

    @Override // passes activity result to any fragments spawned from here
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager childFragmentManager = activity.getSupportFragmentManager();
            Fragment loginFrag = childFragmentManager.findFragmentByTag(K_LOGIN_FRAGMENT_TAG);

            // Only LOGIN_FROM_HALF_CARD is passed on, and only to a fragment tagged
            // "login_fragment". That fragment is looked up in the activity's fragment manager.
            if (loginFrag != null && requestCode == LoginRegisterHalfCardFragment.LOGIN_FROM_HALF_CARD) {
                loginFrag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds new adapters, shows the cached feed and navigation, then starts a full network load.
     * loadLocalFeed is called before initFeedRecyclerView replaces feedAdapter, but its result is
     * delivered later on the main thread, after this method returns, so it lands in the new
     * adapter.
     */
    @Override
    public void refresh() {
        loadLocalFeed();
        initFeedRecyclerView();
        // load header nav
        resetToolbarShadow();
        loadLocalHeaderNav();
        // load feeds
        loadFeed();
    }

    public void removeDecorations(RecyclerView recyclerView) {
        // Does nothing for a null view or before any decoration exists; the list itself is not
        // cleared, so every decoration created so far is removed again on each call.
        if (recyclerView == null || CollectionUtils.isEmpty(decorations))
            return;

        for (ItemSpacingDecoration decoration : decorations)
            recyclerView.removeItemDecoration(decoration);
    }

    private void initFeedRecyclerView() {

        // New layout managers and adapters are made on every call; the old adapters and their
        // cards are dropped with them.
        layoutManager = new LinearLayoutManager(getActivity());
        feedAdapter = new ComponentFeedAdapter(this, this, screenDelegate);

        // The strip is a horizontal list whose own horizontal scrolling is turned off.
        topNavLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        toolbarNavAdapter = new ComponentFeedAdapter(this, this, screenDelegate);
        // The strip has no header or footer rows, so its row positions match its card positions.
        toolbarNavAdapter.setFooterViewCount(0);
        toolbarNavAdapter.setHeaderViewCount(0);
        navRecyclerView.setAdapter(toolbarNavAdapter);
        navRecyclerView.setLayoutManager(topNavLayoutManager);

        // This may run more than once, from onViewCreated and from refresh. The old decorations
        // and scroll listeners are removed first.
        removeDecorations(feedRecyclerView);
        // Removing old decorations first keeps spacing from being applied once per earlier call.
        feedRecyclerView.addItemDecoration(new ItemSpacingDecoration());

        // Clearing also drops the previous adapter's scroll listener, so only the new adapter's
        // listener is added back.
        feedRecyclerView.clearOnScrollListeners();
        feedRecyclerView.addOnScrollListener(onScrollListener);
        feedRecyclerView.addOnScrollListener(feedAdapter.getScrollListener());

        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.setAdapter(feedAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the network is up and the app has spent longer than feedStaleTTL in
        // the background; the timer is reset first so the next resume does not refresh again.
        if (Reachability.isNetworkingAvailable(MyntraApplication.getInstance()) && MyntraApplication.getInstance().getTimeSpentInBackground() > Configurator.getSharedInstance().feedStaleTTL) {
            MyntraApplication.getInstance().resetTimeSpentInBackground();
            refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each card's own variables are reset when the screen stops.
        for (Component component : feedAdapter.getCards())
            component.resetCardVariables();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this no ItemSpacingDecoration can be built, so initFeedRecyclerView must not run
        // past onDestroy.
        decorations = null;
    }

    private Observable<ArrayList<Component>> getCardsFromSavedInstance(final Bundle savedInstanceState) {
        // defer postpones the Bundle read until subscription, so it runs on the scheduler that
        // subscribeOn supplies.
        return Observable.defer(new Func0<Observable<ArrayList<Component>>>() {
            @Override
            public Observable<ArrayList<Component>> call() {
                return Observable.just(getCardsFromSavedInstanceBlocking(savedInstanceState));
            }
        });
    }

    private ArrayList<Component> getCardsFromSavedInstanceBlocking(final Bundle savedInstanceState) {
        ArrayList<Component> cards;
        try {
            // A failed cast yields an empty list and a missing key yields null; the caller's
            // isNotEmpty check treats both as nothing to restore.
            cards = (ArrayList<Component>) savedInstanceState.getSerializable(BUNDLE_KEY_FEED_CARDS);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            cards = new ArrayList<>();
        }
        return cards;
    }

    private void setCardsToSavedInstance(final Bundle outState) {
        // No scheduler is applied, so the write happens on the calling thread before
        // onSaveInstanceState returns.
        Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                setCardsToSavedInstanceBlocking(outState);
                return Observable.just(0);
            }
        }).subscribe();
    }

    private void setCardsToSavedInstanceBlocking(Bundle outState) {
        // cards object
        outState.putSerializable(BUNDLE_KEY_FEED_CARDS, (Serializable) feedAdapter.getCards());
    }

    /**
     * Finds the card that owns the last visible row and switches the L0AbstractActivity's toggle
     * animation when that card's position crosses 10; a position of exactly 10 triggers neither
     * branch. Errors, including a host that is not an L0AbstractActivity, are logged and ignored.
     */
    private void animateMyntra() {
        try {
            int SCROLL_M_ANIMATE_THRESHOLD = 10;

            Component visibleCard = null;

            if (layoutManager.findLastVisibleItemPosition() <= feedAdapter.getComponents().size()) {
                // Adapter positions are shifted by the header count to index the flat component
                // list, and the parent card's position is what is compared.
                visibleCard = feedAdapter.getComponents().get(layoutManager.findLastVisibleItemPosition() - feedAdapter.getHeaderViewCount());
                int position = feedAdapter.getPositionOfCard(visibleCard.parent);
                if (position > SCROLL_M_ANIMATE_THRESHOLD && !((L0AbstractActivity) getActivity()).isToggleMyntra()) {
                    ((L0AbstractActivity) getActivity()).animateMyntratoM();
                } else if (position < SCROLL_M_ANIMATE_THRESHOLD && ((L0AbstractActivity) getActivity()).isToggleMyntra()) {
                    ((L0AbstractActivity) getActivity()).animateMtoMyntra();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            L.e(e);
        }
    }

    /**
     * Adds spacing around each row, mostly from the row component's style values in dp, with the
     * first row and the row after the last component handled separately.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public ItemSpacingDecoration() {
            decorations.add(this);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows with no adapter position, such as ones being removed, report a negative number
            // and get no offsets.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0) {

                // Row 0 is pushed down by the strip's height plus 8 dp so the first row starts
                // below the strip; its height is 0 until the strip is laid out.
                if (position == 0) {
                    outRect.left = U.convertDPTOPixels(8);
                    outRect.right = U.convertDPTOPixels(8);
                    outRect.top = navRecyclerView.getHeight() + U.convertDPTOPixels(8);

                    return;
                } else if (position == feedAdapter.getComponents().size() + feedAdapter.getHeaderViewCount()) {
                    outRect.bottom = U.convertDPTOPixels(8);
                    return;
                }

                Component childComponent = feedAdapter.getComponents().get(position - feedAdapter.getHeaderViewCount());

                outRect.left = U.convertDPTOPixels(childComponent.props.style.leftItemSpacing);
                outRect.right = U.convertDPTOPixels(childComponent.props.style.rightItemSpacing);

                // Bottom spacing is added only after the last child of its parent card, which
                // separates cards rather than children. Example: for children A, B and C of one
                // card, only C gets bottomItemSpacing.
                int itemPositionInChildList = childComponent.parent.children.indexOf(childComponent);
                int itemCountChildInList = childComponent.parent.children.size();
                if (itemPositionInChildList == itemCountChildInList - 1) {
                    outRect.bottom = U.convertDPTOPixels(childComponent.props.style.bottomItemSpacing);
                }

                // exceptions
                switch (childComponent.type) {
                    case SLIDESHOW:
                    case IMAGE_POLL:
                    case IMAGE_POLL_VOTED:
                    case PRODUCT_POLL:
                    case PRODUCT_POLL_VOTED:
                    case TEXT_POLL:
                    case TEXT_POLL_VOTED:
                    case IMAGE_CAROUSEL:
                    case PRODUCT_RACK:
                    case PRODUCT_RACK_BIG:
                    case DIY_RACK:
                    case ANSWER_DETAIL:
                    case CAROUSEL_BANNER:
                    case CAROUSEL_PILL:
                    case TOPNAV_CAROUSEL:case CAROUSEL_CARD:
                    case PRODUCT:
                    case SLIDER:
                    case PERSONALIZED_TOPICS_RACK:
                        outRect.left = 0;
                        outRect.right = 0;
                        break;
                }
            }
        }
    }

    private void loadMore() {
        // The footer is rebound on the next turn of this thread's looper so it shows the spinner
        // and hides the button.
        isLoading = true;
        shouldHideLoadMore = true;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
            }
        });

        // Older stories are mapped with mapBefore and delivered on the main thread.
        feedProcessor.fetchOldStories()
                .map(feedProcessor.mapBefore())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (isAdded()) {
                            isLoading = false;
                            shouldHideLoadMore = false;

                            circularProgressBar.setVisibility(View.GONE);

                            // No older cards: only the footer is rebound so its spinner goes away.
                            if ((CollectionUtils.isEmpty(feed.cards))) {
                                // positions: #items+header+footer-1
                                final int footerPosition = layoutManager.getItemCount() - 1;
                                feedAdapter.notifyItemChanged(footerPosition);
                            } else {
                                // The row count is read before the cards are added, so the new
                                // rows are reported just before the footer.
                                final int itemCountBefore = feedAdapter.getItemCount();
                                final int positionStart = itemCountBefore - feedAdapter.getFooterViewCount();
                                feedAdapter.insertCardsAfter(feed.cards);

                                // Example: 12 rows with one footer gives positionStart 11; if the
                                // new cards add 5 rows the count becomes 17, so rows 11 to 15 are
                                // reported as inserted and the footer moves to 16.
                                feedAdapter.notifyItemRangeInserted(positionStart, feedAdapter.getItemCount() - itemCountBefore);
                                final int footerPosition = layoutManager.getItemCount() - 1;
                                feedAdapter.notifyItemChanged(footerPosition);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the flags are cleared and the footer is rebound, so its
                        // spinner hides and the button can show again.
                        if (isAdded()) {
                            isLoading = false;
                            shouldHideLoadMore = false;
                            circularProgressBar.setVisibility(View.GONE);

                            final int footerPosition = layoutManager.getItemCount() - 1;
                            feedAdapter.notifyItemChanged(footerPosition);
                        }
                    }
                });
    }

    /**
     * Shows the cached navigation cards, then fetches fresh ones through loadHeaderNav on both
     * success branches; if reading the cache fails, the bundled navigation asset is shown instead
     * and no network fetch is made.
     */
    private void loadLocalHeaderNav() {
        LocalFeedSP.getTopNavObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed headerNav) {
                        if (isAdded()) {
                            if (CollectionUtils.isNotEmpty(headerNav.cards)) {

                                toolbarNavAdapter.insertCardsAfter(headerNav.cards);
                                if (Configurator.getSharedInstance().enableNavHeader) {
                                    // The listener refreshes both lists and the shadow on each
                                    // layout until the strip has a non-zero height; requestLayout
                                    // makes sure at least one pass happens.
                                    navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            //update items preloaded
                                            toolbarNavAdapter.notifyDataSetChanged();
                                            feedAdapter.notifyDataSetChanged();

                                            setToolbarShadow();

                                            if (navRecyclerView.getHeight() > 0) {
                                                navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }

                                        }
                                    });
                                    navRecyclerView.requestLayout();
                                } else
                                    feedAdapter.notifyDataSetChanged();
                                loadHeaderNav();
                            } else {
                                loadHeaderNav();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isAdded()) {
                            try {
                                // Failing to read or parse the asset is logged; the strip then
                                // stays empty.
                                Feed fallback = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_HEADER_PATH), Feed.class);
                                if (fallback != null && CollectionUtils.isNotEmpty(fallback.cards)) {
                                    toolbarNavAdapter.insertCardsAfter(fallback.cards);
                                    if (Configurator.getSharedInstance().enableNavHeader) {
                                        circularProgressBar.setVisibility(View.GONE);
                                        //update items preloaded
                                        toolbarNavAdapter.notifyDataSetChanged();
                                        // The feed is refreshed only once the strip has a height,
                                        // so row 0's top spacing is measured correctly.
                                        navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                setToolbarShadow();
                                                if (navRecyclerView.getHeight() > 0) {
                                                    navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                    feedAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                                L.e(e);
                            }
                        }
                    }
                });

    }

    private void refreshFeed() {
        // Asks LocalFeedSP whether the cache is due for a reload and calls loadFeed if so; errors
        // are ignored.
        LocalFeedSP.shouldRefreshFeedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean shouldRefresh) {
                        if (shouldRefresh)
                            loadFeed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Saves the fetched navigation to the cache whenever the fragment is attached, but shows it
     * only when the strip is still empty, so cards already on screen stay until the next load.
     */
    private void loadHeaderNav() {
        FeedService.fetchHeaderNav()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed headerNav) {
                        if (isAdded()) {
                            LocalFeedSP.saveTopNav(headerNav);
                            if (toolbarNavAdapter.getCards().size() <= 0) {
                                if (CollectionUtils.isNotEmpty(headerNav.cards))
                                    toolbarNavAdapter.insertCardsAfter(headerNav.cards);

                                if (Configurator.getSharedInstance().enableNavHeader) {
                                    navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            //update items preloaded
                                            toolbarNavAdapter.notifyDataSetChanged();
                                            feedAdapter.notifyDataSetChanged();

                                            setToolbarShadow();

                                            if (navRecyclerView.getHeight() > 0) {
                                                navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }

                                        }
                                    });
                                    navRecyclerView.requestLayout();
                                } else
                                    feedAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isAdded()) {
                            try {
                                // The bundled fallback is written to the cache too, so a later
                                // loadLocalHeaderNav reads it from there.
                                Feed fallback = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_HEADER_PATH), Feed.class);
                                if (fallback != null && CollectionUtils.isNotEmpty(fallback.cards)) {
                                    LocalFeedSP.saveTopNav(fallback);
                                    if (toolbarNavAdapter.getCards().size() <= 0) {
                                        toolbarNavAdapter.insertCardsAfter(fallback.cards);
                                        if (Configurator.getSharedInstance().enableNavHeader) {
                                            circularProgressBar.setVisibility(View.GONE);
                                            //update items preloaded
                                            toolbarNavAdapter.notifyDataSetChanged();
                                            navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    setToolbarShadow();
                                                    if (navRecyclerView.getHeight() > 0) {
                                                        navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                        feedAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } else {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                                L.e(e);
                            }
                        }
                    }
                });
    }

    private void loadLocalFeed() {
        // A cached feed with cards replaces the adapter contents. A missing or empty cache falls
        // through to a network load. An error also falls through to a network load.
        isLoading = true;

        // The cached feed goes through mapPage just as a network page does.
        LocalFeedSP.getLocalFeedObservable()
                .map(feedProcessor.mapPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        // The empty check runs before isAdded, so an empty or missing cache calls
                        // loadFeed even when the fragment is not attached.
                        if ((feed != null && !(CollectionUtils.isEmpty(feed.cards)))) {
                            if (isAdded()) {
                                isLoading = false;
                                circularProgressBar.setVisibility(View.GONE);

                                swipeRefreshLayout.setRefreshing(false);
                                if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                                    swipeRefreshLayout.setEnabled(true);
                                // Clearing both lists first makes this a replacement rather than
                                // an append.
                                feedAdapter.getCards().clear();
                                feedAdapter.getComponents().clear();
                                feedAdapter.insertCardsAfter(feed.cards);
                                feedAdapter.notifyDataSetChanged();
                            }
                        } else
                            loadFeed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadFeed();
                    }
                });
    }

    private void loadFeed() {

        // Calls made while a full load is running return at once.
        if (!isLoadingFromNetwork) {
            isLoading = true;
            isLoadingFromNetwork = true;

            // Zips the paged feed with the hot list; each stream turns its own errors into a
            // bundled asset or an empty Feed, so a network failure alone still produces a merged
            // Feed.
            Observable.zip(feedProcessor.fetchFeed()
                            .map(feedProcessor.mapPage())
                            .map(new Func1<Feed, Feed>() {
                                @Override
                                public Feed call(Feed feed) {
                                    // This is set only when the network call succeeds. The error
                                    // branch clears it below.
                                    isFeedCallSuccessful = true;
                                    return feed;
                                }
                            })
                            .onErrorReturn(new Func1<Throwable, Feed>() {
                                @Override
                                public Feed call(Throwable throwable) {
                                    Feed r;
                                    // Falls back to the bundled feed; an unreadable or empty asset
                                    // gives an empty Feed.
                                    isFeedCallSuccessful = false;
                                    try {
                                        r = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_FEED_PATH), Feed.class);
                                        if (r != null && CollectionUtils.isNotEmpty(r.cards))
                                            return r;
                                    } catch (Exception e) {
                                        Log.e(TAG, "", e);
                                        L.e(e);
                                    }

                                    isFeedCallSuccessful = false;
                                    r = new Feed();
                                    return r;
                                }
                            }),

                    FeedService.fetchHotList(MYNABTest.getStoreVariant())
                            .onErrorReturn(new Func1<Throwable, Feed>() {
                                @Override
                                public Feed call(Throwable throwable) {
                                    Feed r;
                                    try {
                                        r = GsonHelper.getInstance().componentGson.fromJson(ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_HOT_LIST_PATH), Feed.class);
                                        if (r != null && CollectionUtils.isNotEmpty(r.cards))
                                            return r;
                                    } catch (Exception e) {
                                        Log.e(TAG, "", e);
                                        L.e(e);
                                    }

                                    r = new Feed();
                                    return r;
                                }
                            }),

                    new Func2<Feed, Feed, Feed>() {
                        @Override
                        public Feed call(Feed data0, Feed hotList) {

                            Feed temp;
                            try {
                                temp = new Feed();

                                //merge both lists

                                if (Configurator.getSharedInstance().enableNavHeader && CollectionUtils.isNotEmpty(toolbarNavAdapter.getCards())) {
                                    temp.cards.addAll(data0.cards);
                                } else {
                                    temp.cards.addAll(mergeFeedAndHotList(data0.cards, hotList.cards));
                                }


                                //save feed

                                if (isFeedCallSuccessful && data0.count != 0) {

                                    temp.page = data0.page;
                                    temp.count = data0.count;
                                    temp.meta = data0.meta;

                                    LocalFeedSP.saveLocalFeedObservable(temp).subscribe();
                                }

                                // Page, count and meta are copied whether or not the feed was
                                // cached.
                                temp.page = data0.page;
                                temp.count = data0.count;
                                temp.meta = data0.meta;

                            } catch (Exception e) {
                                // The merge is tried again without the save; an exception here
                                // goes to the subscriber's error handler.
                                L.e(e);
                                Log.e(TAG, "Func3. failed to merge d0, feed, hotList. ", e);
                                temp = new Feed();

                                // add feed
                                if (Configurator.getSharedInstance().enableNavHeader && CollectionUtils.isNotEmpty(toolbarNavAdapter.getCards())) {
                                    temp.cards.addAll(data0.cards);
                                } else {
                                    temp.cards.addAll(mergeFeedAndHotList(data0.cards, hotList.cards));
                                }


                                temp.page = data0.page;
                                temp.count = data0.count;
                                temp.meta = data0.meta;

                            }

                            return temp;
                        }

                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Feed>() {
                @Override
                public void call(Feed feed) {
                    if (isAdded()) {
                        // A fallback or empty result replaces the adapter contents only when the
                        // list is nearly empty (three or fewer rows, which allows for header and
                        // footer). Otherwise cached cards already on screen are kept.
                        isLoading = false;
                        isLoadingFromNetwork = false;
                        circularProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                            swipeRefreshLayout.setEnabled(true);
                        // Example: a fallback arriving after 10 cached rows are shown leaves them
                        // alone, while one arriving with three rows or fewer fills the list.
                        if (isFeedCallSuccessful || layoutManager.getItemCount() <= 3) {

                            feedAdapter.getCards().clear();
                            feedAdapter.getComponents().clear();
                            feedAdapter.insertCardsAfter(feed.cards);
                            feedRecyclerView.scrollToPosition(0);
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Reached when the merge or a later step throws; rebinding the footer hides
                    // its spinner.
                    Log.e(TAG, "", throwable);
                    if (isAdded()) {

                        isLoading = false;
                        isLoadingFromNetwork = false;
                        circularProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                            swipeRefreshLayout.setEnabled(true);

                        final int footerPosition = layoutManager.getItemCount() - 1;
                        feedAdapter.notifyItemChanged(footerPosition);
                    }
                }
            });
        }
    }

    /**
     * Each hot card goes in at the index named by its sequence string, counted in the list as
     * built so far. Example: a feed of 5 with hot sequences "2" and "9": the first lands at index
     * 2, the list grows to 6, and the second is appended because 6 < 9. A missing or non-numeric
     * sequence is logged and that card goes to index 0.
     */
    private ArrayList<Component> mergeFeedAndHotList(ArrayList<Component> data0, ArrayList<Component> hotList) {
        ComponentCardProps props;

        // add feed
        ArrayList<Component> components = new ArrayList<>(data0.size() + hotList.size());
        components.addAll(data0);


        for (Component hot : hotList) {
            props = (ComponentCardProps) hot.props;
            int seqInt = 0;
            try {
                String seq = props.sequence;
                seqInt = Integer.parseInt(seq);
            } catch (Exception e) {
                Log.e(TAG, "", e);
                L.e(e);
            }

            // A sequence past the end, or equal to the size, appends instead of inserting.
            if (components.size() < seqInt)
                components.add(hot);
            else
                components.add(seqInt, hot);
        }
        return components;
    }

    /**
     * With any rows in the strip, puts the HomeActivity toolbar shadow at the strip's bottom edge,
     * removes the toolbar's elevation on Lollipop and later, and moves the refresh spinner below
     * the strip. Example: a 120-pixel strip translated to -30 puts the shadow at 90.
     */
    private void setToolbarShadow() {
        if (this.toolbarNavAdapter.getItemCount() != 0) {
            ((HomeActivity) getActivity()).getToolbarShadow().setTranslationY(navRecyclerView.getTranslationY() + this.navRecyclerView.getHeight());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ((AbstractBaseActivity) getActivity()).toolbar.setElevation(0);
            }
            // The refresh spinner starts at the strip's height and travels 50 dp further.
            swipeRefreshLayout.setProgressViewOffset(true, navRecyclerView.getHeight(), navRecyclerView.getHeight() + Utils.dpToPx(50));
        }
    }

    /**
     * Shows the strip at rest and places the shadow one strip-height above its origin; with the
     * strip not yet laid out its height is 0, so the shadow sits at 0.
     */
    private void resetToolbarShadow() {
        navRecyclerView.setTranslationY(0);
        ((HomeActivity) getActivity()).getToolbarShadow().setTranslationY(-navRecyclerView.getHeight());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((AbstractBaseActivity) getActivity()).toolbar.setElevation(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video when the shared player is full screen; only
        // otherwise does it go to the base handling.
        if (VideoBinder.youTubePlayer != null && VideoBinder.isFullScreen) {
            VideoBinder.youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBindHeader(BaseComponentViewHolder holder) {
    }

    @Override
    public void onBindFooter(BaseComponentViewHolder holder) {


        if (holder instanceof LoadingFooterViewHolder) {
            LoadingFooterViewHolder viewholder = (LoadingFooterViewHolder) holder;
            // The footer spinner shows only while a load runs on a non-empty list and the
            // full-screen spinner is hidden, so both are not shown at once.
            if (isLoading && layoutManager.getItemCount() > 0 && circularProgressBar.getVisibility() != View.VISIBLE)
                viewholder.progressBar.setVisibility(View.VISIBLE);
            else
                viewholder.progressBar.setVisibility(View.GONE);

            // A new quote is set on every bind, including the rebinds done by loadMore and
            // loadFeed.
            Quote randomQuote = randomQuoteHelper.getRandomQuote();

            viewholder.searchQuote.setText(randomQuote.quote);
            viewholder.searchQuoteAuthor.setText(randomQuote.author);
            viewholder.searchQuote.setVisibility(View.VISIBLE);
            viewholder.searchQuoteAuthor.setVisibility(View.VISIBLE);

            // show load more only if items > 3, connectivity is bad and
            // load more is not hidden
            if (layoutManager.getItemCount() > 3 && U.isConnectivityBad() && !shouldHideLoadMore) {
                viewholder.loadMoreButton.setVisibility(View.VISIBLE);
                viewholder.loadMoreButton.setOnClickListener(loadMoreClickListener);
                // The quote separator is hidden while the button shows.
                viewholder.searchQuoteSeparator.setVisibility(View.GONE);
            } else {
                viewholder.loadMoreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header row is built here.
        return null;
    }

    @Override
    public BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Footer row from load_more_view_v2; onBindFooter fills in its spinner, quote and button.
        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.load_more_view_v2, parent, false);
        return new LoadingFooterViewHolder(loadingView);
    }

    @Override
    public void fetchAndDisplayInstaCard(final String instaCardUrl, final Component parentCard) {
        // Inserts the fetched cards just after the parent card and marks the parent loaded; rows
        // are reported from the first child of the first new card, counting the children of every
        // new card. Example: two cards with 3 and 4 children report 7 inserted rows. On failure
        // the parent's flag is set back to false.
        InstaCardService.fetchInstaCard(instaCardUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Feed>() {
            @Override
            public void call(Feed feed) {
                if (!CollectionUtils.isEmpty(feed.cards)) {
                    parentCard.getCardVariables().isInstaCardLoaded = true;
                    // The card slot right after the parent, in card positions rather than row
                    // positions.
                    int parentCardPositionToImageGrid = feedAdapter.getPositionOfCard(parentCard) + 1;

                    feedAdapter.insertCardsAt(parentCardPositionToImageGrid, feed.cards);

                    ArrayList<Component> children = feed.cards.get(0).children;
                    if (CollectionUtils.isNotEmpty(children)) {
                        int startPosition = feedAdapter.getPositionOfComponent(children.get(0));
                        int numberItemsInCardAfter = 0;
                        for (Component componentCard : feed.cards)
                            numberItemsInCardAfter += componentCard.children.size();
                        feedAdapter.notifyItemRangeInserted(startPosition, numberItemsInCardAfter);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                parentCard.getCardVariables().isInstaCardLoaded = false;
            }
        });
    }

    @Override
    public void showLogin() {
        ((LoginHalfCardRequest) getActivity()).showLoginHalfCard();
    }

    // -----------------------------Tracking Methods-----------------


    @Override
    public String getEventScreenName() {
        // Same screen name that the pull-to-refresh event reports.
        return "/feed";
    }

    @Override
    public String getEventTypeForCardLoad() {
        return "feed-card-load";
    }

    @Override
    public String getEventTypeForChildLoad() {
        return "feed-card-child-load";
    }

    @Override
    public String getEventTypeForLike() {
        return "feed-card-like";
    }

    @Override
    public String getEventTypeForUnlike() {
        return "feed-card-unlike";
    }

    @Override
    public String getEventTypeForShare() {
        return "feed-card-share";
    }

    @Override
    public String getEventTypeForClick() {
        return "feed-card-click";
    }

    @Override
    public String getEventTypeForChildClick() {
        return "feed-card-child-click";
    }

    @Override
    public String getEventTypeForVote() {
        return "feed-card-vote";
    }

    @Override
    public String getEventTypeForAnswer() {
        return "feed-answer-initiated";
    }

    @Override
    public String getEventTypeForQuestionFollow() {
        return "feed-card-question-follow";
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return "feed-card-question-unfollow";
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return "feed-card-brand-follow";
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return "feed-card-brand-not-interested";
    }

    @Override
    public void showUserProfile() {
        if (getActivity() != null) {
            Intent it = new Intent(getActivity(), PrivateTimelineActivity.class);

            // The referrer is added under "_referrer_" only when screenDelegate has screen data.
            if (screenDelegate.getScreenData() != null) {
                Bundle eventReferrer = new Bundle();
                eventReferrer.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                it.putExtras(eventReferrer);
            }

            startActivity(it);
        }
    }

    @Override
    public ArrayList<Component> getCardList() {

        // Returns the feed adapter's cards, cast to ArrayList.
        return (ArrayList<Component>)feedAdapter.getCards();
    }

    @Override
    public ArrayList<Component> getHeaderCardList() {
        // Returns the strip adapter's cards, cast to ArrayList.
        return (ArrayList<Component>)toolbarNavAdapter.getCards();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        // Each event map starts empty; this screen adds no extra fields.
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForLike() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForUnlike() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForShare() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForClick() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForChildClick() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForVote() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForAnswer() {
        return new HashMap<>();
    }

    @Override
    public boolean canSendCardLoadEvent() {
        // Card load events need both visibility and the MYNABTest flag; before any hint is
        // recorded, getUserVisibleHint stands in for isVisible.
        if (isUserVisibleMethodCalled)
            return isVisible && MYNABTest.isLgpLoadEventEnabled();
        else
            return (getUserVisibleHint() && MYNABTest.isLgpLoadEventEnabled());
    }





    public void smoothScrollToTop(){
        if(feedRecyclerView != null && layoutManager != null) {
            // Reads the last visible position; beyond row 20 it first jumps to row 20. Example: at
            // row 150 it jumps to 20 and then animates the last 20 rows up.
            int firstItem = layoutManager.findLastVisibleItemPosition();
            int smoothScrollBackPos = 20;
            // jump close to the top first so the smooth scroll stays short
            if (firstItem > smoothScrollBackPos) {
                feedRecyclerView.scrollToPosition(smoothScrollBackPos);
            }
            feedRecyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    public int getHookId() {
        // onViewCreated looks up hook data under this id.
        return 500;
    }
}
