/*
 * Shows a vertically scrolling stream of component cards and a horizontal top-nav strip, each
 * backed by its own ComponentFeedAdapter. On a fresh start the cached stream from LocalFeedSP is
 * shown first, zipped with nav and carousel feeds, and a network load replaces it when the cache
 * is empty or stale. loadMore appends older history when the end of the list is reached.
 * Pull-to-refresh and a heartbeat timer insert newer stories right after the leading nav and
 * carousel pieces counted by streamPieces. The shared flags isLoading and isLoadingFromNetwork
 * keep requests from overlapping, and the footer binding reads them. Cards, top nav and scroll
 * positions are saved to the Bundle and restored when the view is rebuilt.
 */
package com.jalrafen.android.feedv2;

import com.jalrafen.android.activities.PrivateTimelineActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.navigation.L0AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.footers.loader.LoadingFooterViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.models.StreamAppVariables;
import com.jalrafen.android.feedv2.models.StreamUpdateResponse;
import com.jalrafen.android.feedv2.service.InstaCardService;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.feedv2.service.feed.FeedService;
import com.jalrafen.android.feedv2.service.stream.StreamProcessor;
import com.jalrafen.android.feedv2.stream.ComponentAggregator;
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
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;

/**
 * Serves as the header/footer creator for both adapters, so they call back here for footer
 * binding, insta cards, login, profile navigation and analytics event names. onAttach requires the
 * host activity to implement LoginHalfCardRequest.
 */
public class StreamFragment extends BaseTabFragment implements ComponentFeedAdapter.IEventHeaderFooterCreator {

    private static final String TAG = StreamFragment.class.getSimpleName();
    /**
     * These keys are written in onSaveInstanceState and read back in onViewCreated, so the same
     * constant must be used on both sides for a value to be restored.
     */
    private static final String BUNDLE_KEY_STREAM_PROCESSOR = "stream_processor";
    private static final String BUNDLE_KEY_STREAM_PIECES = "stream_pieces";
    private static final String BUNDLE_KEY_RECYCLER_LAYOUT = "recycler_view";
    private static final String BUNDLE_KEY_STREAM_CARDS = "stream_cards";
    private static final String BUNDLE_KEY_ONBOARDING_CARDS = "onboarding-feed-cards";
    private static final String BUNDLE_KEY_TOPNAV_LAYOUT = "topnav_recycler_view";
    private static final String BUNDLE_TOPNAV_CARD = "topnav_card";
    private static final String BUNDLE_KEY_FLOATER_VISIBLE_FLAG = "floater_visible";
    /**
     * Set from the "hook-id" fragment argument in onViewCreated when that argument is present;
     * otherwise it keeps its default of 0.
     */
    public int parentHookId;
    /**
     * Holds every ItemSpacingDecoration built, because each decoration's constructor adds itself
     * here. removeDecorations uses the list to strip old decorations before initFeedRecyclerView
     * adds a new one. It is created in onCreate, which must run before any decoration is
     * constructed.
     */
    private ArrayList<ItemSpacingDecoration> decorations;

    @BindView(R.id.rv_stream)
    RecyclerView feedRecyclerView;

    @BindView(R.id.progress_bar_stream)
    CircularProgressBar circularProgressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rv_nav)
    RecyclerView navRecyclerView;

    @BindView(R.id.updates_floater)
    LinearLayout updatesFloater;

    /**
     * Issues the stream, history, nav, carousel and update-check requests. It can be replaced by
     * the copy saved in the Bundle when onViewCreated restores state.
     */
    private StreamProcessor streamProcessor = new StreamProcessor();
    /**
     * Supplies a new random quote each time the footer row is bound.
     */
    private RandomQuoteHelper randomQuoteHelper = new RandomQuoteHelper();
    /**
     * Its navBar and carousel flags are set when the merged feed is built. getStreamPiecesCount
     * then gives the index after which newer stories are inserted.
     */
    private StreamProcessor.StreamPieces streamPieces = streamProcessor.new StreamPieces();

    /**
     * True while a stream request is in flight. The scroll listener and pull-to-refresh check it
     * before starting a load, and onBindFooter reads it to show the footer spinner.
     */
    private boolean isLoading = false;
    /**
     * Guards loadFeed alone: a second full network load is ignored until the first one succeeds or
     * fails.
     */
    private boolean isLoadingFromNetwork = false;
    /**
     * isVisible and isUserVisibleMethodCalled mirror setUserVisibleHint, and canSendCardLoadEvent
     * prefers them once that method has been called.
     */
    private boolean isVisible;
    private boolean isUserVisibleMethodCalled;
    /**
     * bindFloaterFor clears this for a delay, so the scroll listener does not slide a newly shown
     * update floater straight back out.
     */
    private boolean shouldAnimate = true;

    /**
     * The scroll listener sets this once the user has moved far enough from the position captured
     * in onResume. The heartbeat only runs an update check while it is true, and onResume resets
     * it to false.
     */
    private boolean shouldCheckForUpdate = false;

    /**
     * {@code true} if the floating update has been asked for to be animated for "IN" motion.
     * Relevant only when the floating update is visible (and attached to the view).
     * <p/>
     * Flag is being used in order to prevent repetitive animation calls when the view is being "evented" rapidly
     * because of user interaction (vigorous vertical scroll, in this case).
     *
     * @see #makeUpdateFloaterAnimation(AnimDirection)
     */
    boolean floatingAnimating = false;
    /**
     * Hides the footer's load-more button while an older page of the stream is being loaded.
     */
    private boolean shouldHideLoadMore = false;
    /**
     * Indicates whether the Feed API call was successful. Only then is the fetched feed saved to the
     * Shared Preference data cache.
     */
    private boolean isFeedCallSuccessful = false;
    /**
     * First visible item recorded in onResume. The scroll listener measures scroll distance from
     * this position to decide when to arm the update check.
     */
    private int firstCapturedVisiblePosition = 0;

    /**
     * Pre-incremented for each update the server reports and used as the analytics label, so the
     * first auto refresh is labelled 1.
     */
    private int autoRefreshCount = 0;
    /**
     * Counters and timestamps sent with checkMoreCards. The refresh paths add to it, refresh
     * replaces it with a new instance, and onDestroy drops it.
     */
    private StreamAppVariables streamAppVariables = new StreamAppVariables();

    /**
     * Kept so onPause can unsubscribe and onResume can tell whether the timer is already running.
     */
    private Subscription streamHeartBeatSubscription;

    /**
     * Ticks every streamAutoRefreshIntervalInMilliseconds, a value read once from config when the
     * field is initialised. timeInterval wraps each tick with the elapsed time. Nothing runs until
     * onResume subscribes, and ticks are observed on the main thread, so the action can touch the
     * adapter and views.
     */
    private Observable streamHeartBeatObservable = Observable
            .interval(
                    Configurator.getSharedInstance().streamConfig.streamAutoRefreshIntervalInMilliseconds,
                    TimeUnit.MILLISECONDS
            )
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

    /**
     * Runs on each heartbeat tick. It does nothing unless auto refresh is enabled in config and
     * the user has scrolled far enough since resuming. It passes the adapter's current card list,
     * cast to ArrayList, to the update check.
     */
    private Action1<TimeInterval<Long>> streamHeartBeatAction = new Action1<TimeInterval<Long>>() {
        @Override
        public void call(TimeInterval<Long> longTimeInterval) {
            if (Configurator.getSharedInstance().streamConfig.enableStreamAutoRefresh &&
                    shouldCheckForUpdate) {
                checkForUpdateAndLoad(streamAppVariables, (ArrayList<Component>) feedAdapter.getCards());
            }
        }
    };

    private ComponentFeedAdapter feedAdapter;
    private ComponentFeedAdapter toolbarNavAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager topNavLayoutManager;
    private long sessionStartTimestamp;
    /**
     * When navCache or slideshowCache holds cards, the load methods reuse it instead of fetching
     * again. loadFeed clears both after every network load.
     */
    private Feed navCache;
    private Feed slideshowCache;
    private Feed d7Cache;
    /**
     * On every scroll event this listener drives the header toggle animation, the top-nav slide,
     * the update floater, paging of older items, pull-to-refresh enabling and arming of the update
     * check.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Scroll distance that must build up while the end of the list is visible before loadMore
        // fires.
        private final int SCROLL_THRESHOLD = 100;
        // Minimum absolute dy in one event that moves the floater in or out, so small scroll
        // jitters leave it where it is.
        private final int FLOATER_THRESHOLD = 20;
        // One event faster than this lets the nav follow the scroll even deep in the list.
        private final int TOP_NAV_THRESHOLD = 40;
        private int scrolledDistance = 0;
        // Allows a scroll with dy < 0 to pull the hidden nav partly back. A fast event or being
        // near the top sets it, and the nav becoming fully hidden clears it.
        boolean shouldTranslateY = false;

        // Makes the detach and attach callbacks fire once per transition rather than on every
        // scroll event.
        boolean isTopNavDetached = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int absDy = Math.abs(dy);

            // The header toggle animation runs only after the full-screen progress bar has gone.
            if (circularProgressBar.getVisibility() != View.VISIBLE) {
                animateMyntra();
            }

            // Sliding the top nav applies only with enableNavHeader on. With it off, loadFeed
            // places the nav cards inside the stream instead.
            if (Configurator.getSharedInstance().enableNavHeader) {
                // Near the top (first visible position 5 or less), or on a fast flick, the nav may
                // follow the scroll. A slow scroll back deep in the list leaves it hidden.
                if (absDy > TOP_NAV_THRESHOLD || layoutManager.findFirstVisibleItemPosition() <= 5) {
                    shouldTranslateY = true;
                }

                // Offset for this event: 20% of dy minus the current translation. The translation
                // is zero or negative, so subtracting it adds the part already hidden. Example:
                // translation -30 and dy 50 give 10 + 30 = 40, so a 120 px nav moves to -40.
                float titleYOffset = (float) dy * 0.2f - navRecyclerView.getTranslationY();

                if (dy > 0) {
                    if (titleYOffset < navRecyclerView.getHeight()) {
                        navRecyclerView.setTranslationY(-titleYOffset);
                    } else {
                        // Once the offset reaches the nav height, the strip is parked exactly one
                        // height up, fully hidden, and the partial follow is disabled.
                        shouldTranslateY = false;
                        navRecyclerView.setTranslationY(-navRecyclerView.getHeight());

                        if (!isTopNavDetached) {
                            isTopNavDetached = true;

                            // Each nav holder that is currently bound is told the strip went off
                            // screen. Holders for unbound positions come back null and are
                            // skipped.
                            for (int i = 0; i < toolbarNavAdapter.getCards().size(); i++) {

                                RecyclerView.ViewHolder viewHolder = navRecyclerView.findViewHolderForAdapterPosition(i);

                                if (viewHolder != null) {
                                    toolbarNavAdapter.onTopNavHeaderDetached((BaseComponentViewHolder) viewHolder);
                                }

                            }
                        }
                    }

                } else if (dy < 0) {
                    // A negative offset means the nav would pass its resting place. Example:
                    // translation -10 and dy -100 give -20 + 10 = -10, so the nav is pinned at 0
                    // and the holders are told it is back.
                    if (titleYOffset < 0) {
                        navRecyclerView.setTranslationY(0);

                        if (isTopNavDetached) {
                            isTopNavDetached = false;

                            for (int i = 0; i < toolbarNavAdapter.getCards().size(); i++) {

                                RecyclerView.ViewHolder viewHolder = navRecyclerView.findViewHolderForAdapterPosition(i);

                                if (viewHolder != null) {
                                    toolbarNavAdapter.onTopNavHeaderAttached((BaseComponentViewHolder) viewHolder);
                                }
                            }
                        }

                    } else if (shouldTranslateY) {
                        // Partial follow on the way back. Example: translation -100 and dy -200
                        // give -40 + 100 = 60, so the nav moves to -60.
                        navRecyclerView.setTranslationY(-titleYOffset);
                    }
                }

                // Keeps the toolbar shadow, the floater and the refresh spinner offset aligned
                // with the nav's new position.
                setToolbarShadow();
            }

            // A fast scroll with dy > 0 slides the floater out and a fast scroll back brings it
            // in. floatingAnimating stops the same direction from being requested twice in a row.
            if (isFloaterVisible && shouldAnimate) {
                if (dy > 0 && absDy > FLOATER_THRESHOLD) {
                    if (!floatingAnimating) {
                        makeUpdateFloaterAnimation(AnimDirection.OUT);
                    }
                } else if (dy < 0 && absDy > FLOATER_THRESHOLD) {
                    if (floatingAnimating) {
                        makeUpdateFloaterAnimation(AnimDirection.IN);
                    }
                }
            }

            // True when the last item is on screen: visible children plus the first visible index
            // reach the item count. Example: 4 children starting at index 16 in a 20-item list
            // give 20 >= 20.
            if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                if (!isLoading) {
                    // An empty adapter returns from onScrolled here, which also skips the
                    // pull-to-refresh and update-check handling below.
                    if (layoutManager.getItemCount() == 0)
                        return;
                    // Auto paging needs more than SCROLL_THRESHOLD of built-up scroll and
                    // U.isConnectivityBad() returning false. When it returns true, onBindFooter
                    // shows a load-more button instead. After firing, the distance resets and then
                    // this event's dy is added, which can be negative.
                    if (scrolledDistance > SCROLL_THRESHOLD && !U.isConnectivityBad()) {
                        loadMore();
                        scrolledDistance = 0;
                    }
                    scrolledDistance += dy;
                }
            }

            // Pull-to-refresh is allowed only while the first item is fully visible. Reaching the
            // top also dismisses the update floater.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                makeUpdateFloaterGone();
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }

            // Arms the update check once the first visible position has moved at least
            // minComponentForAutoRefresh items in either direction. Example: captured at 3, now at
            // 13, with a minimum of 10, so the check is armed.
            if (Math.abs(layoutManager.findFirstVisibleItemPosition() - firstCapturedVisiblePosition) >=
                    Configurator.getSharedInstance().streamConfig.minComponentForAutoRefresh) {
                shouldCheckForUpdate = true;
            }
        }
    };
    /**
     * Load-more path from the footer button, which onBindFooter shows when auto paging is off
     * because of connectivity.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };
    /**
     * If the floater is showing, newer stories are already in the list, so the pull stops the
     * spinner and replays the floater tap, which scrolls to the top. Otherwise it fetches newer
     * stories unless another load is running.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (updatesFloater.getVisibility() == View.VISIBLE) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                updatesFloater.performClick();
            } else {
                // Counted for every pull that reaches this branch, even when a load in progress
                // skips the fetch. The count travels in streamAppVariables with the next
                // checkMoreCards.
                streamAppVariables.setPullToRefreshCount(streamAppVariables.getPullToRefreshCount() + 1);
                if (!isLoading) {
                    isLoading = true;
                    // Swipe stays disabled until the request settles. The success and error
                    // handlers both enable it again.
                    swipeRefreshLayout.setEnabled(false);
                    streamProcessor.fetchStreamMore().map(new Func1<Feed, Feed>() {

                        @Override
                        public Feed call(Feed feed) {
                            // The cache append is started by its own subscribe() inside the map,
                            // separate from this chain's result.
                            LocalFeedSP.appendLocalFeedObservable(feed).subscribe();
                            return feed;
                        }
                    }).map(new Func1<Feed, Feed>() {

                        @Override
                        public Feed call(Feed feed) {
                            // Records how many new cards arrived and stamps timestampLast.
                            // checkForUpdateAndLoad later parses that timestamp as the "since last
                            // fetch" time.
                            streamAppVariables.setNewStoriesFetchedCount(streamAppVariables.getNewStoriesFetchedCount() + feed.cards.size());
                            streamAppVariables.timestampLast = String.valueOf(System.currentTimeMillis());
                            return feed;
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Feed>() {
                                @Override
                                public void call(Feed feed) {
                                    // The views and adapter are touched only while the fragment is
                                    // still added.
                                    if (isAdded()) {
                                        isLoading = false;
                                        circularProgressBar.setVisibility(View.GONE);
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeRefreshLayout.setEnabled(true);
                                        // An empty page shows the server-supplied pull-to-refresh
                                        // message and leaves the list unchanged.
                                        if (CollectionUtils.isEmpty(feed.cards)) {
                                            U.showInfoCrouton(getActivity(), feed.meta.messages.pullToRefresh);
                                        } else {
                                            int streamPiecesCount = streamPieces.getStreamPiecesCount();

                                            // New stories go right after the leading nav and
                                            // carousel pieces. A zero count from insertCardsAt
                                            // falls back to a full rebind. Example: 2 pieces and 6
                                            // inserted items give notifyItemRangeInserted(3, 6).
                                            int itemsInserted = feedAdapter.insertCardsAt(streamPiecesCount, feed.cards);
                                            if (itemsInserted == 0) {
                                                feedAdapter.notifyDataSetChanged();
                                            } else {
                                                feedAdapter.notifyItemRangeInserted(streamPiecesCount + 1, itemsInserted);
                                            }
                                            // The fling is stopped before jumping to the top, and
                                            // the nav is reset to fully shown so the new stories
                                            // are visible.
                                            feedRecyclerView.stopScroll();
                                            feedRecyclerView.scrollToPosition(0);
                                            navRecyclerView.setTranslationY(0);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e(TAG, "", throwable);
                                    if (isAdded()) {
                                        isLoading = false;
                                        circularProgressBar.setVisibility(View.GONE);
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeRefreshLayout.setEnabled(true);
                                        // The alert uses the error's message when
                                        // U.getErrorMessage yields one, and otherwise the fixed
                                        // retry text.
                                        U.showAlertCrouton(getActivity(), U.getErrorMessage(throwable.getMessage(), "Failed to load. Pull to try again"));
                                    }
                                }
                            });
                }

                // Building or sending the analytics event can throw, and the catch keeps such a
                // failure from breaking the refresh.
                try {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with().label("stream-pull-to-refresh").screenName("/stream").add("eventName", "streamPullToRefresh").type("stream-pull-to-refresh").category("Social").action("Stream-Pull-To-Refresh").build());
                } catch (Exception e) {
                    if (StringUtils.isNotEmpty(e.getMessage())) {
                        L.e(e.getMessage());
                    }
                }
            }
        }
    };
    private boolean isFloaterVisible;

    /**
     * Maps the last visible item to its parent card's position and asks the L0AbstractActivity
     * host to switch its header animation when that position crosses 10. Above 10 it switches one
     * way if not already toggled; below 10 it switches back; exactly 10 changes nothing. Any
     * exception is caught and logged, including a host of another type or an index past the
     * component list.
     */
    private void animateMyntra() {
        try {
            final int SCROLL_M_ANIMATE_THRESHOLD = 10;
            if (layoutManager.findLastVisibleItemPosition() <= feedAdapter.getComponents().size()) {
                int parentIndex = feedAdapter.getPositionOfCard(feedAdapter.getComponents().get(layoutManager.findLastVisibleItemPosition() - feedAdapter.getHeaderViewCount()).parent);
                if (parentIndex > SCROLL_M_ANIMATE_THRESHOLD && !((L0AbstractActivity) getActivity()).isToggleMyntra()) {
                    ((L0AbstractActivity) getActivity()).animateMyntratoM();
                } else if (parentIndex < SCROLL_M_ANIMATE_THRESHOLD && ((L0AbstractActivity) getActivity()).isToggleMyntra()) {
                    ((L0AbstractActivity) getActivity()).animateMtoMyntra();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            L.e(e);
        }
    }

    /**
     * Pages older history onto the end of the list. The flags are set first so that the posted
     * rebind of the last item shows the footer spinner and hides the load-more button. Posting
     * moves the notification out of the scroll callback, because RecyclerView rejects adapter
     * changes made during one.
     */
    private void loadMore() {
        isLoading = true;
        shouldHideLoadMore = true;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                }
            }
        });

        streamProcessor.fetchStreamHistory().map(new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                // Counts the older stories fetched; the count is sent with later update checks.
                streamAppVariables.setOldStoriesFetchedCount(streamAppVariables.getOldStoriesFetchedCount() + feed.cards.size());
                return feed;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (isAdded()) {
                            isLoading = false;
                            shouldHideLoadMore = false;
                            circularProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                            if (CollectionUtils.isEmpty(feed.cards)) {
                                // An empty page inserts nothing; the footer is only rebound so the
                                // spinner and button reflect the cleared flags.
                                feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                            } else {
                                // The component count is taken before insertion, so the new
                                // components are reported starting where the old ones ended. The footer is then rebound so
                                // its spinner and button reflect isLoading being cleared.
                                int originalSize = feedAdapter.getComponents().size();
                                feedAdapter.insertCardsAfter(feed.cards);
                                // Example: 30 components and 1 header view before, 42 components
                                // after, give notifyItemRangeInserted(31, 12).
                                feedAdapter.notifyItemRangeInserted(originalSize + feedAdapter.getHeaderViewCount(), feedAdapter.getComponents().size() - originalSize);
                                feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isAdded()) {
                            isLoading = false;
                            shouldHideLoadMore = false;
                            circularProgressBar.setVisibility(View.GONE);
                            // On failure no message is shown. The footer is rebound so the
                            // load-more button can reappear when connectivity is poor.
                            feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                        }

                    }
                });
    }

    /**
     * Obtains global authority from {@link LocalFeedSP} that whether the feed is stale and needs to be
     * refreshed.
     */
    private void refreshFeed() {

        LocalFeedSP.shouldRefreshFeedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean shouldRefresh) {
                        // Only a true answer triggers loadFeed. A false answer or an error leaves
                        // the current list as it is.
                        if (shouldRefresh) {
                            loadFeed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Visibility and isFloaterVisible change together, so the scroll listener stops animating a
     * floater that is gone.
     */
    private void makeUpdateFloaterGone() {
        updatesFloater.setVisibility(View.GONE);
        isFloaterVisible = false;
    }

    /**
     * IN slides the floater in and clears floatingAnimating. OUT slides it out and sets the flag,
     * which the scroll listener checks before asking for the opposite move.
     */
    private void makeUpdateFloaterAnimation(final AnimDirection direction) {

        if (direction == AnimDirection.IN) {
            FeedUtils.animatefloater(getContext(), updatesFloater, true);
            floatingAnimating = false;

        } else if (direction == AnimDirection.OUT) {
            FeedUtils.animatefloater(getContext(), updatesFloater, false);
            floatingAnimating = true;
        }
    }

    /**
     * Builds new layout managers and adapters on every call, so refresh drops the current card
     * lists. Old spacing decorations are removed first so repeated calls don't stack offsets, and
     * scroll listeners are cleared before being added again for the same reason.
     */
    private void initFeedRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        // The top nav is horizontal but refuses horizontal scrolling: its items stay fixed and the
        // strip as a whole is moved through translationY.
        topNavLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        feedAdapter = new ComponentFeedAdapter(this, this, screenDelegate);
        toolbarNavAdapter = new ComponentFeedAdapter(this, this, screenDelegate);

        removeDecorations(feedRecyclerView);

        // The nav adapter has no header or footer rows, so its adapter positions match its item
        // indexes.
        toolbarNavAdapter.setFooterViewCount(0);
        toolbarNavAdapter.setHeaderViewCount(0);
        navRecyclerView.setAdapter(toolbarNavAdapter);
        navRecyclerView.setLayoutManager(topNavLayoutManager);

        feedRecyclerView.addItemDecoration(new ItemSpacingDecoration());
        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.setAdapter(feedAdapter);

        feedRecyclerView.clearOnScrollListeners();
        feedRecyclerView.addOnScrollListener(onScrollListener);
        feedRecyclerView.addOnScrollListener(feedAdapter.getScrollListener());
    }

    /**
     * A null view or an empty list does nothing. The list is not cleared, so a later call removes
     * the earlier decorations again.
     */
    public void removeDecorations(RecyclerView recyclerView) {
        if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
            for (ItemSpacingDecoration decoration : decorations) {
                recyclerView.removeItemDecoration(decoration);
            }
        }
    }

    /**
     * Shows the cached stream quickly. The stored feed, mapped through streamProcessor.mapPage(),
     * is zipped with nav and carousel feeds taken from the in-memory caches when they hold cards,
     * and fetched otherwise. zip needs all three, so nav and carousel errors become bundled
     * fallback assets or empty feeds. An empty cached stream or an error on the cache side falls
     * through to loadFeed.
     */
    private void loadLocalFeed() {
        isLoading = true;

        final Observable<Feed> navObservable;

        if (navCache != null && CollectionUtils.isNotEmpty(navCache.cards)) {
            navObservable = Observable.just(navCache);
        } else {
            navObservable = streamProcessor.fetchNav();
        }

        final Observable<Feed> slideshowObservable;

        if (slideshowCache != null && CollectionUtils.isNotEmpty(slideshowCache.cards)) {
            slideshowObservable = Observable.just(slideshowCache);
        } else {
            slideshowObservable = streamProcessor.fetchCarousel();
        }

        Observable<Feed> localfeedObservable = LocalFeedSP.getLocalFeedObservable().map(streamProcessor.mapPage()).map(new Func1<Feed, Feed>() {

            @Override
            public Feed call(Feed feed) {
                return feed;
            }
        });

        Observable.zip(
                localfeedObservable,
                navObservable.onErrorReturn(new Func1<Throwable, Feed>() {

                    @Override
                    public Feed call(Throwable throwable) {

                        Feed error;

                        try {
                            // Reads the bundled nav asset. A null or card-less parse and any
                            // exception both give an empty Feed, so zip still emits.
                            Feed _error = GsonHelper.getInstance().componentGson.fromJson(
                                    ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_PATH), Feed.class);

                            if (_error == null || !CollectionUtils.isNotEmpty(_error.cards)) {
                                error = new Feed();
                            } else {
                                error = _error;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            L.e(e);
                            error = new Feed();
                        }
                        return error;
                    }
                }),
                slideshowObservable.onErrorReturn(new Func1<Throwable, Feed>() {
                    @Override
                    public Feed call(Throwable throwable) {

                        Feed error;

                        try {
                            // Same fallback for the carousel, using its own bundled asset.
                            Feed _error = GsonHelper.getInstance().componentGson.fromJson(
                                    ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_CAROUSEL_PATH), Feed.class);

                            if (_error == null || !CollectionUtils.isNotEmpty(_error.cards)) {
                                error = new Feed();
                            } else {
                                error = _error;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            L.e(e);
                            error = new Feed();
                        }
                        return error;
                    }
                }),
                new Func3<Feed, Feed, Feed, Feed>() {
                    @Override
                    public Feed call(Feed feed, Feed nav, Feed carousel) {
                        // No cached stream cards gives an empty result, which the subscriber
                        // treats as no cache and hands to loadFeed.
                        if (CollectionUtils.isEmpty(feed.cards)) {
                            return new Feed();
                        }

                        // navBar is set only when nav cards exist and the nav is not a separate
                        // header strip; with the header on it is cleared. carousel is set here but
                        // not cleared.
                        if (nav != null && CollectionUtils.isNotEmpty(nav.cards) && !Configurator.getSharedInstance().enableNavHeader) {
                            streamPieces.navBar = true;
                        } else if (nav != null && CollectionUtils.isNotEmpty(nav.cards) && Configurator.getSharedInstance().enableNavHeader) {
                            streamPieces.navBar = false;
                        }

                        if (carousel != null && CollectionUtils.isNotEmpty(carousel.cards)) {
                            streamPieces.carousel = true;
                        }

                        // Merged order: nav cards (header off only), then carousel cards, then the
                        // stream's own cards. page and count come from the stream feed.
                        Feed stream = new Feed();
                        stream.page = feed.page;
                        stream.count = feed.count;

                        if (nav != null && !Configurator.getSharedInstance().enableNavHeader) {
                            stream.cards.addAll(nav.cards);
                        }

                        if (carousel != null) {
                            stream.cards.addAll(carousel.cards);
                        }

                        stream.cards.addAll(feed.cards);

                        return stream;
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {

                    @Override
                    public void call(Feed feed) {

                        if (feed != null && !CollectionUtils.isEmpty(feed.cards)) {

                            // With the header on, one more is added to the piece count. Example: 2
                            // pieces give 3, so an item count of 4 passes (3 <= 3), while 5 or
                            // more leaves the list alone. A list already filled beyond the leading
                            // pieces is therefore not overwritten by the cache.
                            int actualStreamCount = streamPieces.getStreamPiecesCount();

                            if (Configurator.getSharedInstance().enableNavHeader) {
                                actualStreamCount++;
                            }

                            if (isAdded()) {
                                if (layoutManager == null || (layoutManager.getItemCount() - 1 <= actualStreamCount)) {
                                    isLoading = false;
                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setEnabled(true);
                                    feedAdapter.getCards().clear();
                                    feedAdapter.getComponents().clear();
                                    feedAdapter.insertCardsAfter(feed.cards);
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            //No local feed cache found
                            loadFeed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure reading the cache also falls back to a network load.
                        loadFeed();
                    }
                });
    }

    /**
     * Places the host's toolbar shadow and the update floater at the nav's bottom edge,
     * translation plus height. Example: a 120 px nav at -40 puts them at 80. The refresh spinner
     * range is moved to start below the nav. Nothing changes while the nav adapter is empty. The
     * host is cast to HomeActivity and AbstractBaseActivity.
     */
    private void setToolbarShadow() {
        if (toolbarNavAdapter.getItemCount() != 0) {
            ((HomeActivity) getActivity()).getToolbarShadow().setTranslationY(navRecyclerView.getTranslationY() + navRecyclerView.getHeight());
            updatesFloater.setTranslationY(navRecyclerView.getTranslationY() + navRecyclerView.getHeight());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbstractBaseActivity) getActivity()).toolbar.setElevation(0);
            }

            swipeRefreshLayout.setProgressViewOffset(true, navRecyclerView.getHeight(),
                    navRecyclerView.getHeight() + Utils.dpToPx(50));
        }
    }

    /**
     * Shows the nav at rest and moves the shadow up by the nav height. A nav that has not been
     * laid out yet has height 0, which leaves the shadow at 0.
     */
    private void resetToolbarShadow() {
        navRecyclerView.setTranslationY(0);
        ((HomeActivity) getActivity()).getToolbarShadow().setTranslationY(-navRecyclerView.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AbstractBaseActivity) getActivity()).toolbar.setElevation(0);
        }
    }

    /**
     * Fills the top nav from its cached copy, then calls loadHeaderNav for a network copy whether
     * or not the cache had cards. A cache error uses the bundled header asset instead and does not
     * call loadHeaderNav.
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
                                    // The nav height is 0 until layout, and the first stream
                                    // item's top offset is that height (see
                                    // ItemSpacingDecoration). Rebinding is therefore repeated on
                                    // each layout pass until the height is positive, and then the
                                    // listener removes itself.
                                    navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {

                                            toolbarNavAdapter.notifyDataSetChanged();
                                            feedAdapter.notifyDataSetChanged();
                                            setToolbarShadow();

                                            if (navRecyclerView.getHeight() > 0) {
                                                navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });

                                    navRecyclerView.requestLayout();

                                } else {
                                    feedAdapter.notifyDataSetChanged();
                                }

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
                            try {                                                       //error condition
                                Feed error = GsonHelper.getInstance().componentGson.fromJson(
                                        ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_HEADER_PATH), Feed.class);

                                if (error != null && CollectionUtils.isNotEmpty(error.cards)) {
                                    toolbarNavAdapter.insertCardsAfter(error.cards);
                                    if (Configurator.getSharedInstance().enableNavHeader) {

                                        circularProgressBar.setVisibility(View.GONE);
                                        toolbarNavAdapter.notifyDataSetChanged();
                                        navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {

                                                setToolbarShadow();

                                                // Unlike the success path, the stream is rebound
                                                // once, after the nav has a height.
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

    /**
     * Fetches the header nav and saves it locally whatever it holds, but shows it only if the nav
     * adapter is still empty. A nav already on screen from the cache is kept until the next load.
     * On failure the bundled asset is saved as the cached nav and shown under the same empty
     * check.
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
                                if (CollectionUtils.isNotEmpty(headerNav.cards)) {
                                    toolbarNavAdapter.insertCardsAfter(headerNav.cards);
                                }

                                if (Configurator.getSharedInstance().enableNavHeader) {
                                    navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {

                                            toolbarNavAdapter.notifyDataSetChanged();
                                            feedAdapter.notifyDataSetChanged();
                                            setToolbarShadow();

                                            if (navRecyclerView.getHeight() > 0) {
                                                navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });

                                    navRecyclerView.requestLayout();

                                } else {
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        if (isAdded()) {
                            try {
                                Feed error = GsonHelper.getInstance().componentGson.fromJson(
                                        ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_HEADER_PATH), Feed.class);

                                if (error != null && CollectionUtils.isNotEmpty(error.cards)) {

                                    LocalFeedSP.saveTopNav(error);

                                    if (toolbarNavAdapter.getCards().size() <= 0) {
                                        toolbarNavAdapter.insertCardsAfter(error.cards);

                                        if (Configurator.getSharedInstance().enableNavHeader) {

                                            circularProgressBar.setVisibility(View.GONE);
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

    /**
     * Full network load that replaces the stream. isLoadingFromNetwork makes concurrent calls do
     * nothing, so onViewCreated, refresh and refreshFeed can all request it safely. The stream,
     * nav and carousel are zipped, and each input maps its errors to a bundled asset or an empty
     * feed, so a failed request still yields a feed.
     */
    private void loadFeed() {
        if (!isLoadingFromNetwork) {
            isLoading = true;
            isLoadingFromNetwork = true;

            final Observable<Feed> navObservable;

            if (navCache != null && CollectionUtils.isNotEmpty(navCache.cards)) {
                navObservable = Observable.just(navCache);
            } else {
                navObservable = streamProcessor.fetchNav();
            }

            final Observable<Feed> slideshowObservable;

            if (slideshowCache != null && CollectionUtils.isNotEmpty(slideshowCache.cards)) {
                slideshowObservable = Observable.just(slideshowCache);
            } else {
                slideshowObservable = streamProcessor.fetchCarousel();
            }

            Observable.zip(
                    streamProcessor.fetchStream().map(new Func1<Feed, Feed>() {

                        @Override
                        public Feed call(Feed feed) {
                            // Marks a real server response. The combiner reads this flag to decide
                            // whether to cache the stream.
                            isFeedCallSuccessful = true;
                            return feed;

                        }
                    }).onErrorReturn(new Func1<Throwable, Feed>() {

                        @Override
                        public Feed call(Throwable throwable) {

                            Feed error;

                            try {
                                // On a stream failure the bundled stream asset is shown. The flag
                                // stays false, so the asset is not written to the local cache.
                                Feed _error = GsonHelper.getInstance().componentGson.fromJson(
                                        ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_STREAM_PATH), Feed.class);

                                if (_error == null || !CollectionUtils.isNotEmpty(_error.cards)) {
                                    isFeedCallSuccessful = false;
                                    error = new Feed();
                                } else {
                                    isFeedCallSuccessful = false;
                                    error = _error;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                                L.e(e);
                                isFeedCallSuccessful = false;
                                error = new Feed();
                            }

                            return error;
                        }
                    }),
                    navObservable.onErrorReturn(new Func1<Throwable, Feed>() {

                        @Override
                        public Feed call(Throwable throwable) {

                            Feed error;

                            try {
                                Feed _error = GsonHelper.getInstance().componentGson.fromJson(
                                        ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_NAV_PATH), Feed.class);

                                if (_error == null || !CollectionUtils.isNotEmpty(_error.cards)) {
                                    error = new Feed();
                                } else {
                                    error = _error;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                                L.e(e);
                                error = new Feed();
                            }
                            return error;
                        }
                    }),
                    slideshowObservable.onErrorReturn(new Func1<Throwable, Feed>() {
                        @Override
                        public Feed call(Throwable throwable) {

                            Feed error;

                            try {
                                Feed _error = GsonHelper.getInstance().componentGson.fromJson(
                                        ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_CAROUSEL_PATH), Feed.class);

                                if (_error == null || !CollectionUtils.isNotEmpty(_error.cards)) {
                                    error = new Feed();
                                } else {
                                    error = _error;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                                L.e(e);
                                error = new Feed();
                            }
                            return error;
                        }
                    }),
                    new Func3<Feed, Feed, Feed, Feed>() {
                        @Override
                        public Feed call(Feed feed, Feed nav, Feed carousel) {

                            if (nav != null && CollectionUtils.isNotEmpty(nav.cards) && !Configurator.getSharedInstance().enableNavHeader) {
                                streamPieces.navBar = true;
                            } else if (nav != null && CollectionUtils.isNotEmpty(nav.cards) && Configurator.getSharedInstance().enableNavHeader) {
                                streamPieces.navBar = false;
                            }

                            if (carousel != null && CollectionUtils.isNotEmpty(carousel.cards)) {
                                streamPieces.carousel = true;
                            }

                            Feed stream = new Feed();
                            stream.page = feed.page;
                            stream.count = feed.count;

                            if (nav != null && !Configurator.getSharedInstance().enableNavHeader) {
                                stream.cards.addAll(nav.cards);
                            }

                            if (carousel != null) {
                                stream.cards.addAll(carousel.cards);
                            }

                            // Only a successful fetch with a non-zero count is saved. The raw
                            // stream is saved without nav or carousel cards, which loadLocalFeed
                            // adds back when it reads the cache.
                            if (isFeedCallSuccessful && feed.count != 0) {
                                LocalFeedSP.saveLocalFeedObservable(feed).subscribe();
                            }
                            stream.cards.addAll(feed.cards);

                            return stream;
                        }
                    }
            )
                    .map(new Func1<Feed, Feed>() {
                        @Override
                        public Feed call(Feed feed) {
                            // The in-memory nav and carousel caches are dropped after each network
                            // load. A merged feed with no cards at all is replaced by the bundled
                            // stream asset, or by an empty Feed if the asset can't be read.
                            navCache = null;
                            slideshowCache = null;
                            if (feed != null && CollectionUtils.isEmpty(feed.cards)) {
                                try {
                                    Feed error = GsonHelper.getInstance().componentGson.fromJson(
                                            ResourceAccessHelper.getJsonData(getActivity(), FALLBACK_STREAM_PATH), Feed.class);

                                    if (error != null && CollectionUtils.isNotEmpty(error.cards)) {
                                        return error;
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "", e);
                                    L.e(e);
                                }

                                return new Feed();
                            }

                            return feed;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Feed>() {
                        @Override
                        public void call(Feed feed) {
                            if (isAdded()) {
                                // The adapter contents are replaced, not merged, and the list
                                // scrolls to the top. Both loading flags are cleared here and in
                                // the error handler so the next loadFeed can run.
                                isLoading = false;
                                isLoadingFromNetwork = false;
                                circularProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(true);
                                feedAdapter.getCards().clear();
                                feedAdapter.getComponents().clear();
                                feedAdapter.insertCardsAfter(feed.cards);
                                feedRecyclerView.scrollToPosition(0);
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "", throwable);
                            if (isAdded()) {
                                isLoading = false;
                                isLoadingFromNetwork = false;
                                circularProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(true);
                                feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                            }
                        }
                    });


        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so showLogin's cast of the host to LoginHalfCardRequest cannot
        // fail later.
        if (!(activity instanceof LoginHalfCardRequest))
            throw new RuntimeException("Activity must implement:" + LoginHalfCardRequest.class.getSimpleName());
    }

    @Override
    public void refresh() {
        // Full reset: flushes the cached stream, rebuilds both adapters, shows the nav at rest,
        // reloads the header nav from cache and then the network, starts a network stream load and
        // resets the counters.
        super.refresh();
        LocalFeedSP.flushLocalFeed();
        initFeedRecyclerView();
        resetToolbarShadow();
        loadLocalHeaderNav();
        loadFeed();
        streamAppVariables = new StreamAppVariables();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initFeedRecyclerView, whose ItemSpacingDecoration adds itself to this
        // list.
        decorations = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only with networking available. After a stay in the background longer than
        // feedStaleTTL, the background time is reset and the whole stream refreshed. The heartbeat
        // is resubscribed if it is not running. The scroll baseline is captured and the update
        // check disarmed, so the user must scroll again before auto refresh checks run.
        if (Reachability.isNetworkingAvailable(MyntraApplication.getInstance())) {
            if (MyntraApplication.getInstance().getTimeSpentInBackground() > Configurator.getSharedInstance().feedStaleTTL) {
                MyntraApplication.getInstance().resetTimeSpentInBackground();
                refresh();
            }

            if (streamHeartBeatSubscription == null || streamHeartBeatSubscription.isUnsubscribed()) {
                streamHeartBeatSubscription = streamHeartBeatObservable.subscribe(streamHeartBeatAction, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.nonFatal(throwable, TAG);
                    }
                });
            }

            if (layoutManager != null) {
                firstCapturedVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                shouldCheckForUpdate = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops heartbeat ticks while paused. onResume subscribes again because an unsubscribed
        // subscription counts as not running.
        if (streamHeartBeatSubscription != null)
            streamHeartBeatSubscription.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stream, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds views, sets up pull-to-refresh per config, builds the lists, then either restores
        // saved cards or loads cached content. A restore needs both stream cards and top-nav
        // cards. If either is missing it calls loadLocalFeed and returns early, which skips the
        // session timestamp, the metrics call and refreshFeed below.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (MYNViewControllersDataProvider.getHookData(getHookId()) != null && MYNViewControllersDataProvider.getHookData(getHookId()) instanceof SubContainerDataSource) {
            SubContainerDataSource sub = (SubContainerDataSource) MYNViewControllersDataProvider.getHookData(getHookId());
        }

        if (getArguments() != null && getArguments().containsKey("hook-id")) {
            parentHookId = getArguments().getInt("hook-id");
        }

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.stream_refresh_a, R.color.stream_refresh_b, R.color.stream_refresh_c);

        // With pull-to-refresh disabled in config, the layout neither moves nor triggers a
        // refresh.
        if (Configurator.getSharedInstance().streamConfig.enableStreamPullToRefresh) {
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            swipeRefreshLayout.setColorSchemeResources(R.color.stream_refresh_a, R.color.stream_refresh_b, R.color.stream_refresh_c);
        } else {
            swipeRefreshLayout.setLayoutMovementEnabled(false);
            swipeRefreshLayout.setEnabled(false);
        }

        // The full-screen spinner stays up until a load or restore hides it. The footer spinner
        // and the header animation both check its visibility.
        circularProgressBar.setVisibility(View.VISIBLE);

        initFeedRecyclerView();
        if (savedInstanceState != null) {
            ArrayList<Component> cards = new ArrayList<>();
            ArrayList<Component> topNav = new ArrayList<>();

            resetToolbarShadow();

            // Each Bundle read is wrapped separately so a bad entry loses only that value. A
            // missing streamPieces is rebuilt empty.
            try {
                cards = (ArrayList<Component>) savedInstanceState.getSerializable(BUNDLE_KEY_STREAM_CARDS);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            try {
                topNav = (ArrayList<Component>) savedInstanceState.getSerializable(BUNDLE_TOPNAV_CARD);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            try {
                streamPieces = (StreamProcessor.StreamPieces) savedInstanceState.getSerializable(BUNDLE_KEY_STREAM_PIECES);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            if (streamPieces == null) {
                streamPieces = streamProcessor.new StreamPieces();
            }

            if (CollectionUtils.isEmpty(cards)) {
                loadLocalFeed();
                return;
            } else if (CollectionUtils.isEmpty(topNav)) {
                loadLocalFeed();
                return;
            }

            try {
                // The processor is restored only after the early returns, so a fallback load uses
                // the default processor created with the fragment.
                streamProcessor = (StreamProcessor) savedInstanceState.getSerializable(BUNDLE_KEY_STREAM_PROCESSOR);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            if (streamProcessor == null) {
                streamProcessor = new StreamProcessor();
            }

            navRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable(BUNDLE_KEY_TOPNAV_LAYOUT));
            toolbarNavAdapter.getCards().clear();
            toolbarNavAdapter.getComponents().clear();
            toolbarNavAdapter.insertCardsBefore(topNav);

            feedAdapter.getCards().clear();
            feedAdapter.getComponents().clear();
            feedAdapter.insertCardsBefore(cards);

            feedRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable(BUNDLE_KEY_RECYCLER_LAYOUT));

            // With the header on, the nav is rebound once laid out, and the shadow and stream
            // rebind are posted until after the nav has a measured height, because the first
            // stream item's top offset is that height.
            if (Configurator.getSharedInstance().enableNavHeader) {
                navRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (navRecyclerView.getMeasuredHeight() > 0) {
                            navRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        toolbarNavAdapter.notifyDataSetChanged();
                        navRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    setToolbarShadow();
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            } else {
                feedAdapter.notifyDataSetChanged();
            }

            circularProgressBar.setVisibility(View.GONE);
            // A floater that was visible when state was saved is slid back in.
            isFloaterVisible = savedInstanceState.getBoolean(BUNDLE_KEY_FLOATER_VISIBLE_FLAG);

            if (isFloaterVisible) {
                makeUpdateFloaterAnimation(AnimDirection.IN);
            }

        } else {
            // On a fresh start, loading is posted so it runs after the nav view is attached. The
            // cached header nav and the cached stream then load side by side.
            navRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        loadLocalHeaderNav();
                        loadLocalFeed();
                    }
                }
            });
        }
        // Session start for the update aggregation. checkForUpdateAndLoad also uses it when
        // timestampLast is empty or not a number.
        sessionStartTimestamp = System.currentTimeMillis();
        MetricsCollector.getSharedInstance().stopTimingEvent("native-stream-load", "View Load Time");
        // Asks LocalFeedSP whether the cache is stale; if so, a network load follows the cached
        // one.
        refreshFeed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Floater tap: stop any fling, scroll to the top, hide the floater, then send analytics.
        // The pull-to-refresh listener reuses this handler through performClick.
        updatesFloater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedRecyclerView.stopScroll();
                smoothScrollToTop();
                makeUpdateFloaterGone();
                try {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .category("feed-auto-refresh")
                            .add("eventName", "streamAutoRefreshCroutonClick")
                            .type("stream-auto-refresh-crouton-click")
                            .action("crouton-tap")
                            .screenName("/stream")
                            .build()
                    );
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null) {
            Fragment loginFrag = getActivity().getSupportFragmentManager().findFragmentByTag(K_LOGIN_FRAGMENT_TAG);
            // Only LOGIN_FROM_HALF_CARD is passed on to the login fragment; other results stop here.
            if (loginFrag != null && requestCode == LoginRegisterHalfCardFragment.LOGIN_FROM_HALF_CARD)
                loginFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded so canSendCardLoadEvent can use this value once it has been set.
        this.isVisible = isVisibleToUser;
        isUserVisibleMethodCalled = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The card lists are cast to Serializable, so the adapters' lists must be serializable at
        // runtime or saving fails.
        outState.putSerializable(BUNDLE_KEY_STREAM_PROCESSOR, streamProcessor);
        outState.putParcelable(BUNDLE_KEY_RECYCLER_LAYOUT, feedRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putSerializable(BUNDLE_KEY_STREAM_CARDS, (Serializable) feedAdapter.getCards());
        outState.putSerializable(BUNDLE_KEY_STREAM_PIECES, streamPieces);
        outState.putBoolean(BUNDLE_KEY_FLOATER_VISIBLE_FLAG, isFloaterVisible);
        outState.putParcelable(BUNDLE_KEY_TOPNAV_LAYOUT, navRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putSerializable(BUNDLE_TOPNAV_CARD, (Serializable) toolbarNavAdapter.getCards());
    }

    @Override
    public void onBindHeader(BaseComponentViewHolder holder) {

    }

    @Override
    public void onBindFooter(BaseComponentViewHolder holder) {
        if (holder instanceof LoadingFooterViewHolder) {
            LoadingFooterViewHolder viewHolder = (LoadingFooterViewHolder) holder;

            // The footer spinner shows only while a load runs, the list is not empty and the
            // full-screen spinner is gone.
            if (isLoading && layoutManager.getItemCount() > 0 && circularProgressBar.getVisibility() != View.VISIBLE) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            // A new random quote is picked on every bind, so the footer text can change whenever
            // it is rebound.
            Quote quote = randomQuoteHelper.getRandomQuote();

            viewHolder.searchQuote.setText(quote.quote);
            viewHolder.searchQuoteAuthor.setText(quote.author);

            viewHolder.searchQuote.setVisibility(View.VISIBLE);
            viewHolder.searchQuoteAuthor.setVisibility(View.VISIBLE);

            // The button appears with more than 3 items, U.isConnectivityBad() true and no load
            // hiding it. This is the exact state in which the scroll listener stops auto paging.
            if (layoutManager.getItemCount() > 3 && U.isConnectivityBad() && !shouldHideLoadMore) {
                viewHolder.loadMoreButton.setVisibility(View.VISIBLE);
                viewHolder.loadMoreButton.setOnClickListener(loadMoreClickListener);
                viewHolder.searchQuoteSeparator.setVisibility(View.GONE);
            } else {
                viewHolder.loadMoreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Footer row for paging, bound by onBindFooter.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_card_loading, parent, false);
        return new LoadingFooterViewHolder(view);
    }

    /**
     * Fetches extra cards for a parent card and inserts them right after it. isInstaCardLoaded is
     * set on success and cleared on error, so the parent can ask again after a failure.
     */
    @Override
    public void fetchAndDisplayInstaCard(String instaCardUrl, final Component parentCard) {
        InstaCardService.fetchInstaCard(instaCardUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (!CollectionUtils.isEmpty(feed.cards)) {
                            parentCard.getCardVariables().isInstaCardLoaded = true;

                            int position = feedAdapter.getPositionOfCard(parentCard) + 1;
                            feedAdapter.insertCardsAt(position, feed.cards);

                            ArrayList<Component> firstCardsChildren = feed.cards.get(0).children;
                            if (CollectionUtils.isNotEmpty(firstCardsChildren)) {
                                // The notified range starts at the adapter position of the first
                                // child of the first new card and spans the children of all new
                                // cards. Example: two cards with 3 and 2 children give 5 items
                                // from that position.
                                int componentPosition = feedAdapter.getPositionOfComponent(firstCardsChildren.get(0));
                                int componentCount = 0;
                                for (Component componentCard : feed.cards) {
                                    componentCount += componentCard.children.size();
                                }
                                feedAdapter.notifyItemRangeInserted(componentPosition, componentCount);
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

    @Override
    public ArrayList<Component> getCardList() {
        return (ArrayList<Component>) feedAdapter.getCards();
    }

    @Override
    public ArrayList<Component> getHeaderCardList() {
        return (ArrayList<Component>) toolbarNavAdapter.getCards();
    }

    /**
     * Fixed screen name and event type strings the adapters attach to card analytics events.
     */
    @Override
    public String getEventScreenName() {
        return "/stream";
    }

    @Override
    public String getEventTypeForChildLoad() {
        return "stream-card-child-load";
    }

    @Override
    public String getEventTypeForCardLoad() {
        return "stream-card-load";
    }

    @Override
    public String getEventTypeForLike() {
        return "stream-card-like";
    }

    @Override
    public String getEventTypeForUnlike() {
        return "stream-card-unlike";
    }

    @Override
    public String getEventTypeForShare() {
        return "stream-card-share";
    }

    @Override
    public String getEventTypeForClick() {
        return "stream-card-click";
    }

    @Override
    public String getEventTypeForChildClick() {
        return "stream-card-child-click";
    }

    @Override
    public String getEventTypeForVote() {
        return "stream-card-vote";
    }

    @Override
    public String getEventTypeForAnswer() {
        return "stream-answer-initiated";
    }

    @Override
    public String getEventTypeForQuestionFollow() {
        return "stream-card-question-follow";
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return "stream-card-question-unfollow";
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return "stream-card-brand-follow";
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return "stream-card-brand-not-interested";
    }

    @Override
    public void showUserProfile() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PrivateTimelineActivity.class);

            // The referrer extra is added only when the screen delegate has screen data.
            if(screenDelegate.getScreenData() != null) {
                intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
            }

            startActivity(intent);
        }
    }

    @Override
    public Map<String, Object> getEventMapForLike() {
        // Each event-map getter returns a new, empty HashMap on every call.
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForUnlike() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForShare() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForClick() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForChildClick() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForVote() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForAnswer() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        return new HashMap();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        return new HashMap();
    }

    @Override
    public boolean canSendCardLoadEvent() {
        // Before setUserVisibleHint is called, getUserVisibleHint() is used instead. In both cases
        // the A/B flag must also be on.
        if (isUserVisibleMethodCalled)
            return isVisible && MYNABTest.isLgpLoadEventEnabled();
        else
            return getUserVisibleHint() && MYNABTest.isLgpLoadEventEnabled();
    }

    /**
     * Far from the top (last visible beyond 20), the list first jumps to item 20, so the smooth
     * scroll crosses at most about 20 items. Example: last visible 150 jumps to 20, then glides to
     * 0.
     */
    public void smoothScrollToTop() {
        if (feedRecyclerView != null && layoutManager != null) {
            final int SCROLL_THRESHOLD = 20;
            int lastItem = layoutManager.findLastVisibleItemPosition();

            if (lastItem > SCROLL_THRESHOLD) {
                feedRecyclerView.scrollToPosition(SCROLL_THRESHOLD);
            }

            feedRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getHookId() {
        return 515;
    }

    /**
     * Does nothing while the floater is visible. It computes cards seen and average time spent
     * since the last fetch and since session start, stores both in streamAppVariables, then asks
     * the server whether newer stories exist. A positive answer sends an event and calls
     * loadMoreStories; errors change nothing.
     */
    private void checkForUpdateAndLoad(StreamAppVariables streamAppVariables, ArrayList<Component> feedCards) {
        if (updatesFloater.getVisibility() != View.VISIBLE) {
            long timeStamp;

            try {
                // An empty timestampLast, or one that is not a number, falls back to
                // sessionStartTimestamp, making both aggregations cover the same span.
                timeStamp = StringUtils.isEmpty(streamAppVariables.timestampLast) ? sessionStartTimestamp : Long.parseLong(streamAppVariables.timestampLast);
            } catch (NumberFormatException e1) {
                timeStamp = sessionStartTimestamp;
            }

            ComponentAggregator.AggregateResult aggregateResult = new ComponentAggregator()
                    .with(feedCards)
                    .numberOfCardsSeenSince(timeStamp)
                    .averageTimeSpentSince(timeStamp)
                    .execute();

            streamAppVariables.setCountCardsSeenSinceLastFetch(aggregateResult.cards.size());
            streamAppVariables.setAvgTimeSpendOnCardsSinceLastFetch(String.valueOf(aggregateResult.averageTimeSpent));

            aggregateResult = new ComponentAggregator()
                    .with(feedCards)
                    .numberOfCardsSeenSince(sessionStartTimestamp)
                    .averageTimeSpentSince(sessionStartTimestamp)
                    .execute();

            streamAppVariables.setCountCardsSeenInSession(aggregateResult.cards.size());
            streamAppVariables.setAvgTimeSpendOnCardInSession(String.valueOf(aggregateResult.averageTimeSpent));
            streamAppVariables.timestampCurrent = String.valueOf(System.currentTimeMillis());

            streamProcessor.checkMoreCards(streamAppVariables)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<StreamUpdateResponse>() {
                        @Override
                        public void call(StreamUpdateResponse streamUpdateResponse) {
                            if (isAdded()) {
                                if (streamUpdateResponse.update) {

                                    try {
                                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                                .add("eventName", "streamAutoRefreshLoad")
                                                .type("stream-auto-refresh-load")
                                                .label(++autoRefreshCount + "")
                                                .screenName("/stream")
                                                .build()
                                        );
                                    } catch (Exception e) {
                                        L.e(e);
                                    }

                                    loadMoreStories();
                                } else
                                    Log.d(TAG, "no more stories");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (isAdded()) {

                            }
                        }
                    });
        }
    }

    /**
     * Heartbeat version of the pull path: the same insertion after the stream pieces, but the list
     * is not scrolled. When the user is not at the top, the floater is shown and bindFloaterFor
     * pauses scroll-driven floater animation for floaterVisibleThreshold ms, so it stays visible
     * for that time.
     */
    private void loadMoreStories() {
        isLoading = true;

        streamProcessor.fetchStreamMore().map(new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                LocalFeedSP.appendFeed(feed);
                return feed;
            }
        }).map(new Func1<Feed, Feed>() {
            @Override
            public Feed call(Feed feed) {
                streamAppVariables.setNewStoriesFetchedCount(streamAppVariables.getNewStoriesFetchedCount() + feed.cards.size());
                streamAppVariables.timestampLast = String.valueOf(System.currentTimeMillis());
                return feed;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (isAdded()) {
                            isLoading = false;
                            circularProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);

                            if (CollectionUtils.isEmpty(feed.cards)) {
                                U.showInfoCrouton(getActivity(), feed.meta.messages.pullToRefresh);

                            } else if (feed.cards.size() > 0) {
                                int streamPiecesCount = streamPieces.getStreamPiecesCount();

                                int itemsInserted = feedAdapter.insertCardsAt(streamPiecesCount, feed.cards);
                                if (itemsInserted == 0) {
                                    feedAdapter.notifyDataSetChanged();
                                } else {
                                    feedAdapter.notifyItemRangeInserted(streamPiecesCount + 1, itemsInserted);
                                }

                                // At position 0 the new stories are already on screen, so no
                                // floater is shown.
                                if (layoutManager.findFirstVisibleItemPosition() != 0) {
                                    isFloaterVisible = true;

                                    makeUpdateFloaterAnimation(AnimDirection.IN);
                                    updatesFloater.setVisibility(View.VISIBLE);
                                    bindFloaterFor(Configurator.getSharedInstance().streamConfig.floaterVisibleThreshold);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "", throwable);
                        if (isAdded()) {
                            isLoading = false;
                            circularProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                            U.showAlertCrouton(getActivity(), U.getErrorMessage(throwable.getMessage(), "Failed to load. Pull to try again"));
                        }

                    }
                });
    }

    /**
     * Tries to make the {@link #shouldAnimate} field allow one animation around.
     *
     * @param threshold - time to allow the animation. (in millis)
     */
    private void bindFloaterFor(long threshold) {
        shouldAnimate = false;
        // Each call posts its own runnable, so calls that overlap re-enable animation when the
        // earliest delay ends.
        MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldAnimate = true;
            }
        }, threshold);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls resetCardVariables on each stream card when the fragment stops.
        for (Component component : feedAdapter.getCards()) {
            component.resetCardVariables();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the heartbeat and counter references when the fragment is destroyed.
        decorations = null;
        streamHeartBeatSubscription = null;
        streamHeartBeatAction = null;
        streamHeartBeatObservable = null;
        streamAppVariables = null;
    }

    /**
     * Bundled JSON assets read through ResourceAccessHelper when the matching request fails or
     * returns no cards.
     */
    private static final String FALLBACK_STREAM_PATH = "stream/stream.json";
    private static final String FALLBACK_CAROUSEL_PATH = "stream/carousel.json";
    private static final String FALLBACK_NAV_PATH = "stream/nav.json";
    private static final String FALLBACK_NAV_HEADER_PATH = "stream/nav_header.json";
    /**
     * Tag used to find the login half-card fragment in onActivityResult.
     */
    private static final String K_LOGIN_FRAGMENT_TAG = "login_fragment";

    /**
     * IN shows the floater and OUT hides it.
     */
    private enum AnimDirection {
        IN, OUT
    }

    /**
     * The first row gets side margins and a top offset equal to the nav height, the row just past
     * the last component gets a bottom margin, and each component takes its style's side spacing,
     * with bottom spacing only on a parent's last child. The constructor registers the decoration
     * in decorations.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public ItemSpacingDecoration() {
            decorations.add(this);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Views without an adapter position (-1, such as during removal animations) get no
            // offsets.
            if (adapterPosition >= 0) {
                if (adapterPosition == 0) {
                    outRect.left = U.convertDPTOPixels(8.0F);
                    outRect.right = U.convertDPTOPixels(8.0F);
                    outRect.bottom = U.convertDPTOPixels(8.0F);
                    outRect.bottom = U.convertDPTOPixels(11.0F);
                    // The first item starts below the overlaid nav strip. This is why the stream
                    // is rebound once the nav has been laid out.
                    outRect.top = navRecyclerView.getHeight();

                } else if (adapterPosition == feedAdapter.getComponents().size() + feedAdapter.getHeaderViewCount()) {
                    outRect.bottom = U.convertDPTOPixels(8.0F);
                } else {
                    // Subtracting the header rows from the adapter position gives the component
                    // index.
                    Component component = feedAdapter.getComponents().get(adapterPosition - feedAdapter.getHeaderViewCount());

                    outRect.left = U.convertDPTOPixels(component.props.style.leftItemSpacing);
                    outRect.right = U.convertDPTOPixels(component.props.style.rightItemSpacing);

                    // Bottom spacing goes only after a parent's last child, separating cards
                    // rather than their children. Example: a parent with 3 children gets spacing
                    // below index 2 only.
                    if (component.parent.children.indexOf(component) == component.parent.children.size() - 1) {
                        outRect.bottom = U.convertDPTOPixels(component.props.style.bottomItemSpacing);
                    }

                    // These full-width types drop side spacing whatever their style says.
                    switch (component.type) {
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
                        case PRODUCT:
                        case ANSWER_DETAIL:
                        case CAROUSEL_BANNER:
                        case CAROUSEL_PILL:
                        case TOPNAV_CAROUSEL:
                        case CAROUSEL_CARD:
                        case SLIDER:
                        case PERSONALIZED_TOPICS_RACK:
                            outRect.left = 0;
                            outRect.right = 0;
                            break;
                    }
                }
            }
        }
    }
}
