/*
 * Shows a paged feed of components for the feed type and name passed in the fragment arguments.
 * Each fetch goes through FilteredFeedProcessor on the IO scheduler, and results are applied to a
 * ComponentFeedAdapter on the main thread. The first page replaces the adapter contents, scrolling
 * to the end appends older stories, and pull-to-refresh prepends newer ones. The shared isLoading
 * flag is checked by loadFeed and the scroll listener before they fetch, and onBindFooter also
 * reads it to drive the footer spinner. The processor, the cards and the list position are saved
 * to the instance state and restored in onViewCreated, with a network load as the fallback; the
 * fragment also builds the header and footer holders and supplies analytics names for the adapter.
 */
package com.jalrafen.android.feedv2;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.footers.loader.LoadingFooterViewHolder;
import com.jalrafen.android.feedv2.components.headers.filteredfeed.FilteredFeedHeaderViewHolder;
import com.jalrafen.android.feedv2.components.heroes.video.VideoBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.InstaCardService;
import com.jalrafen.android.feedv2.service.filteredfeed.FilteredFeedProcessor;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's header/footer factory and analytics source, and as the header holder's
 * listener, whose refresh click lands in onClickRefresh.
 */
public class FilteredFeedFragment extends BaseTabFragment implements
        ComponentFeedAdapter.IEventHeaderFooterCreator, FilteredFeedHeaderViewHolder.IFilteredFeedHeaderEventsListener {

    private static final String TAG = FilteredFeedFragment.class.getSimpleName();

    /**
     * Used as the "category" value in the event maps for question follow and unfollow, vote and
     * answer.
     */
    private static final String KEY_FORUM = "Forum";

    private static final String BUNDLE_KEY_FEED_PROCESSOR = "feed_processor";
    private static final String BUNDLE_KEY_FEED_CARDS = "feed_cards";
    /**
     * Holds the layout manager's saved state, which is restored only after the saved cards are
     * back in the adapter, so the position has rows to point at.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "recycler_view_";

    @BindView(R.id.common_circular_progress_bar)
    CircularProgressBar circularProgressBar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.feed_recycler_view)
    RecyclerView feedRecyclerView;

    /**
     * Created eagerly so fetches work before any restore; onViewCreated swaps in the saved
     * instance, so whatever it holds between fetches survives recreation.
     */
    private FilteredFeedProcessor filteredFeedProcessor = new FilteredFeedProcessor();
    /**
     * Both this field and feedAdapter are replaced by every initFeedRecyclerView call, and the
     * callbacks read the fields when they run, so a late response lands in the current adapter.
     */
    private LinearLayoutManager layoutManager;
    private ComponentFeedAdapter feedAdapter;
    /**
     * May stay null; the scroll listener then skips the header progress report but still pages.
     */
    private IFilteredFeedEvents iFilteredFeedEvents;
    private String feedType;
    private String feedName;
    private String feedTitle;
    private String topicHeaderImageUrl;
    /**
     * Set in onCreate when feed-type equals "type" in any case; it picks the analytics screen name
     * and the last flag passed to the header.
     */
    private boolean isCardTypeBasedFeed;

    /**
     * Set before each fetch and cleared in both its success and error callbacks, so a failed fetch
     * never leaves paging blocked.
     */
    private boolean isLoading = false;

    /**
     * Held per fragment instance. Each ItemSpacingDecoration adds
     * itself here when constructed, which lets removeDecorations strip every earlier decoration
     * before initFeedRecyclerView adds a new one.
     */
    private ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

    /**
     * The value from the last setUserVisibleHint call; it is only trusted by canSendCardLoadEvent
     * once isUserVisibleMethodCalled is true.
     */
    private boolean isVisible;
    private boolean isUserVisibleMethodCalled;

    private RandomQuoteHelper randomQuoteHelper = new RandomQuoteHelper();

    /**
     * Picked again on every initFeedRecyclerView call and shown in the footer once the feed holds
     * at least four cards.
     */
    private Quote quote;

    /**
     * Running sum of vertical scroll deltas in pixels, reset when the list is rebuilt and after a
     * refresh scrolls back to the top.
     */
    private int scrolledHeight = 0;


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Pixels of extra scrolling needed at the end of the list before another page of older
        // stories is requested.
        private final int SCROLL_THRESHOLD =  100;
        // Grows only while the last item is on screen and is zeroed when a fetch starts, so each
        // further page needs more than 100 px of scrolling past the end.
        private int scrolledDistance = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Nothing is reported or fetched while the adapter has no cards, e.g. before the first
            // page arrives.
            if (feedAdapter.getCards().size() == 0) {
                return;
            }

            if (iFilteredFeedEvents != null) {
                scrolledHeight += dy;
                float ratio = 0;
                // The ratio is scrolledHeight clamped to the header height and divided by it. For
                // example, with a 200 px height, 50 px scrolled gives 0.25 and 300 px gives 1.0;
                // any zero or negative height leaves it at 0.
                int headerHeight = (int)getResources().getDimension(R.dimen.spacing_extra__large);
                if (scrolledHeight > 0 && headerHeight > 0) {
                    ratio = (float) (Math.min(Math.max(scrolledHeight, 0), headerHeight)) / headerHeight;
                }
                iFilteredFeedEvents.onScrollEvent(scrolledHeight, ratio);
            }

            // Visible child count plus the first visible index reaching the item count means the
            // last row is on screen. For example, 5 children starting at index 15 of 20 items
            // gives 20 >= 20.
            if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >=
                    layoutManager.getItemCount()) && !isLoading && layoutManager.getItemCount() != 0) {
                if (scrolledDistance > SCROLL_THRESHOLD) {
                    isLoading = true;
                    // Rebinds the last row, the footer, so onBindFooter sees isLoading set and
                    // shows its spinner while the older page loads.
                    feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                    filteredFeedProcessor.fetchOldStories(feedType, feedName)
                            .map(filteredFeedProcessor.mapBefore())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Feed>() {
                                @Override
                                public void call(Feed feed) {
                                    isLoading = false;
                                    // Callbacks can arrive after the fragment is detached, when
                                    // touching views or resources would fail, so UI work only runs
                                    // while the fragment is added.
                                    if(isAdded()) {
                                        circularProgressBar.setVisibility(View.GONE);

                                        if (CollectionUtils.isEmpty(feed.cards)) {
                                            feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                        } else {
                                            // The new rows start after the header rows and the
                                            // components that were already there. With 1 header
                                            // and 30 components growing to 38, rows 31 to 38 are
                                            // inserted: start 31, count 8.
                                            int originalSize = feedAdapter.getComponents().size();
                                            feedAdapter.insertCardsAfter(feed.cards);
                                            feedAdapter.notifyItemRangeInserted(feedAdapter.getHeaderViewCount() + originalSize,
                                                    feedAdapter.getComponents().size() - originalSize);
                                            // Rebinds the footer once more so its spinner hides
                                            // now that isLoading is false.
                                            feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    isLoading = false;
                                    if(isAdded()) {
                                        circularProgressBar.setVisibility(View.GONE);
                                        feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                    }
                                }
                            });
                    // The counter is zeroed before this scroll's dy is added, so the dy that
                    // triggered the fetch counts toward the next threshold.
                    scrolledDistance = 0;
                }
                scrolledDistance += dy;
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Turned off for the duration of the refresh and turned back on in either callback, or
            // by loadFeed's callbacks when pull-to-refresh is enabled in the config.
            swipeRefreshLayout.setEnabled(false);
            // Only header and footer rows means no card has loaded yet, so a full first-page load
            // runs instead of a fetch for newer stories.
            if (layoutManager.getItemCount() == (feedAdapter.getHeaderViewCount() + feedAdapter.getFooterViewCount())) {
                // this means no new cards have been fetched till now
                loadFeed();
            } else {
                // Marks a fetch in progress so loadFeed and the scroll listener hold off. The
                // pull-to-refresh analytics event below is sent only on this branch, not when
                // falling back to loadFeed.
                isLoading = true;
                filteredFeedProcessor.fetchNewStories(feedType, feedName)
                        .map(filteredFeedProcessor.mapAfter())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Feed>() {
                            @Override
                            public void call(Feed feed) {
                                isLoading = false;
                                if (isAdded()) {
                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setEnabled(true);

                                    if (CollectionUtils.isEmpty(feed.cards)) {
                                        // An empty result leaves the list as it is and shows the
                                        // message carried in feed.meta.messages.pullToRefresh.
                                        U.showInfoCrouton(getActivity(), feed.meta.messages.pullToRefresh);
                                    } else {
                                        // Prepending shifts every existing position, so the whole
                                        // set is redrawn. The fling is stopped before jumping to
                                        // the top, and scrolledHeight is zeroed to match the new
                                        // offset.
                                        feedAdapter.insertCardsBefore(feed.cards);
                                        feedAdapter.notifyDataSetChanged();
                                        feedRecyclerView.stopScroll();

                                        // Scroll to the top
                                        feedRecyclerView.scrollToPosition(0);
                                        scrolledHeight = 0;
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                isLoading = false;
                                if (isAdded()) {
                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setEnabled(true);

                                    U.showAlertCrouton(getActivity(), U.getErrorMessage(throwable.getMessage(), "Failed to load. Pull to try again"));
                                }
                            }
                        });

                // track event
                AnalyticsHelper.sendEvent(MynacoEventBuilder
                        .with()
                        .label("feed-pull-to-refresh")
                        .screenName(getEventScreenName())
                        .type("pull-to-refresh")
                        .category("Social")
                        .action("Feed-Pull-To-Refresh")
                        .build());
            }
        }
    };

    /**
     * The args must hold "feed-type", because onCreate lowercases it and a missing value throws
     * there; "feed-name" may be absent.
     */
    public static FilteredFeedFragment newInstance(Bundle args) {
        FilteredFeedFragment fragment = new FilteredFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedType = getArguments().getString("feed-type");
        // Compares case-insensitively, so "Type" and "TYPE" also mark a card-type feed.
        if (StringUtils.equals(feedType.toLowerCase(), "type")) {
            isCardTypeBasedFeed = true;
        }
        feedName = getArguments().getString("feed-name");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recording that the hint was delivered lets canSendCardLoadEvent prefer this stored value
        // over getUserVisibleHint.
        isVisible = isVisibleToUser;
        isUserVisibleMethodCalled = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the processor, the scroll position and the current cards so onViewCreated can
        // rebuild the list without a network call.
        outState.putSerializable(BUNDLE_KEY_FEED_PROCESSOR, filteredFeedProcessor);
        outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, feedRecyclerView.getLayoutManager().onSaveInstanceState());
        setCardsToSavedInstance(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filtered_feed_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every @BindView field used below is null until it runs.
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(R
                        .color.swipe_refresh_layout_color_1,
                R.color.swipe_refresh_layout_color_2,
                R.color.swipe_refresh_layout_color_3);

        // With the config flag off, the layout is frozen and disabled so a pull does nothing, and
        // the loadFeed callbacks also leave it disabled.
        if (Configurator.getSharedInstance().enableFeedPullToRefresh) {
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

            swipeRefreshLayout.setColorSchemeResources(R
                            .color.swipe_refresh_layout_color_1,
                    R.color.swipe_refresh_layout_color_2,
                    R.color.swipe_refresh_layout_color_3);

        } else {
            swipeRefreshLayout.setLayoutMovementEnabled(false);
            swipeRefreshLayout.setEnabled(false);
        }
        // The central spinner stays up until the first load finishes or the restored cards are
        // shown.
        circularProgressBar.setVisibility(View.VISIBLE);

        // The adapter and layout manager must exist before the restore callbacks below write into
        // them.
        initFeedRecyclerView();

        // use saved data. no need to call network
        if( savedInstanceState != null ) {
            // A failed read is logged, and a null result, from a missing key or a failed cast, is
            // replaced by a fresh processor so fetches still work.
            try {
                filteredFeedProcessor = (FilteredFeedProcessor) savedInstanceState
                        .getSerializable(BUNDLE_KEY_FEED_PROCESSOR);
            } catch(Exception e) {
                Log.e(TAG, "", e);
            }
            if (filteredFeedProcessor == null) {
                filteredFeedProcessor = new FilteredFeedProcessor();
            }
            // The bundle is read on a new thread, and the list is changed only on the main thread.
            getCardsFromSavedInstance(savedInstanceState)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<Component>>() {
                        @Override
                        public void call(ArrayList<Component> cards) {
                            if (CollectionUtils.isNotEmpty(cards)) {
                                // The adapter is emptied and then filled, so restored cards are
                                // never appended to older ones.
                                feedAdapter.getCards().clear();
                                feedAdapter.getComponents().clear();
                                feedAdapter.insertCardsBefore(cards);
                                feedAdapter.notifyDataSetChanged();

                                Parcelable savedRecyclerLayoutState = savedInstanceState.
                                        getParcelable(BUNDLE_RECYCLER_LAYOUT);
                                // The scroll position is restored after notifyDataSetChanged so
                                // that it refers to rows that now exist.
                                feedRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);

                                circularProgressBar.setVisibility(View.GONE);
                            } else {
                                // No saved cards means nothing to show, so the adapter is cleared
                                // and the first page is fetched from the network.
                                feedAdapter.getCardsList().clear();
                                feedAdapter.getComponents().clear();

                                loadFeed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Log.e(TAG, "", e);

                            feedAdapter.getCardsList().clear();
                            feedAdapter.getComponents().clear();

                            loadFeed();
                        }
                    });
        } else {
            loadFeed();
        }
    }

    @Override
    public void refresh() {
        // Builds a fresh, empty adapter and then loads the first page; if isLoading is still set,
        // loadFeed returns without fetching and the new adapter stays empty until another load.
        initFeedRecyclerView();
        loadFeed();
    }

    /**
     * Removes every decoration this fragment has added to the view and then forgets them, so each
     * one is removed only once; a null view or an empty list is a no-op.
     */
    public void removeDecorations(RecyclerView recyclerView) {
        if (recyclerView == null || CollectionUtils.isEmpty(decorations)) {
            return;
        }

        for (ItemSpacingDecoration decoration : decorations) {
            recyclerView.removeItemDecoration(decoration);
        }
        decorations.clear();
    }

    private void initFeedRecyclerView() {
        // The old adapter's scroll listener is removed before feedAdapter is replaced, since
        // afterwards the old listener could no longer be reached. Old decorations are stripped
        // before the new one is added, so item spacing is never applied twice.
        layoutManager = new LinearLayoutManager(getActivity());
        feedRecyclerView.removeOnScrollListener(onScrollListener);
        if (feedAdapter != null) {
            feedRecyclerView.removeOnScrollListener(feedAdapter.getScrollListener());
        }
        scrolledHeight = 0;
        feedAdapter = new ComponentFeedAdapter(this, this);
        removeDecorations(feedRecyclerView);
        // The constructor adds the new decoration to the decorations list, which lets the next
        // rebuild remove it.
        feedRecyclerView.addItemDecoration(new ItemSpacingDecoration());
        feedRecyclerView.addOnScrollListener(onScrollListener);
        feedRecyclerView.addOnScrollListener(feedAdapter.getScrollListener());
        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.setAdapter(feedAdapter);

        quote = randomQuoteHelper.getRandomQuote();
    }

    private Observable<ArrayList<Component>> getCardsFromSavedInstance(final Bundle savedInstanceState) {
        // Deferring puts the bundle read inside the subscription, so it runs on whatever scheduler
        // the caller subscribes on.
        return Observable.defer(new Func0<Observable<ArrayList<Component>>>() {
            @Override
            public Observable<ArrayList<Component>> call() {
                return Observable.just(getCardsFromSavedInstanceBlocking(savedInstanceState));
            }
        });
    }

    private ArrayList<Component> getCardsFromSavedInstanceBlocking(Bundle savedInstanceState) {

        ArrayList<Component> cards;

        try{
           // Any failure in the read or the cast yields an empty list. A missing key yields null,
           // which the caller treats the same as empty because CollectionUtils.isNotEmpty is false
           // for null.
           cards = (ArrayList<Component>) savedInstanceState.getSerializable(BUNDLE_KEY_FEED_CARDS);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            cards = new ArrayList<>();
        }

        return cards;
    }

    private void setCardsToSavedInstance(final Bundle outState) {
        // Subscribing with no scheduler runs the deferred block on the calling thread, so the
        // cards are in the bundle before onSaveInstanceState returns.
        Observable
                .defer(new Func0<Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call() {
                        setCardsToSavedInstanceBlocking(outState);
                        return Observable.just(0);
                    }
                })
                .subscribe();
    }

    private void setCardsToSavedInstanceBlocking(Bundle outState) {
        // The card list must be Serializable at runtime for this cast to succeed.
        outState.putSerializable(BUNDLE_KEY_FEED_CARDS, (Serializable) feedAdapter.getCards());
    }

    private void loadFeed() {
        // Guards against overlapping loads. isLoading stays true until the success or error
        // callback runs.
        if (!isLoading) {
            isLoading = true;

            // Fetches the first page and maps it with mapPage, doing the work on IO and handing
            // the result back on the main thread.
            filteredFeedProcessor.fetchFilteredFeed(feedType, feedName)
                    .map(filteredFeedProcessor.mapPage())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Feed>() {
                        @Override
                        public void call(Feed feed) {
                            isLoading = false;
                            if (isAdded()) {

                                // Set feed-title
                                feedTitle = StringUtils.isNotEmpty(feed.meta.feedTitle) ? feed.meta.feedTitle : feedName;
                                feedTitle = StringUtils.capitalize(feedTitle);
                                topicHeaderImageUrl = feed.meta.feedCoverImageUrl;
                                ((FilteredFeedActivity) getActivity()).setToolbarTitle(feedTitle);

                                circularProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                                    swipeRefreshLayout.setEnabled(true);

                                // The first page replaces the whole content, so stale cards from
                                // an earlier load or restore are dropped.
                                feedAdapter.getCards().clear();
                                feedAdapter.getComponents().clear();
                                feedAdapter.insertCardsAfter(feed.cards);
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "", throwable);
                            isLoading = false;
                            if (isAdded()) {
                                circularProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                if (Configurator.getSharedInstance().enableFeedPullToRefresh)
                                    swipeRefreshLayout.setEnabled(true);

                                // Redraws even on failure, so the header and footer rebind with
                                // isLoading now false.
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // While a video is fullscreen, back only leaves fullscreen; otherwise it falls through to
        // the base handling.
        if (VideoBinder.youTubePlayer != null && VideoBinder.isFullScreen) {
            VideoBinder.youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getHookId() {
        return 517;
    }

    @Override
    public void onBindHeader(BaseComponentViewHolder holder) {
        if (holder instanceof FilteredFeedHeaderViewHolder) {
            FilteredFeedHeaderViewHolder viewHolder = (FilteredFeedHeaderViewHolder) holder;
            // The header gets the title and cover image set by loadFeed, the current card count,
            // the loading state, and false for card-type feeds.
            viewHolder.bind(feedTitle, topicHeaderImageUrl, feedAdapter.getCards().size(), isLoading, !isCardTypeBasedFeed);
        }
    }

    @Override
    public void onBindFooter(BaseComponentViewHolder holder) {
        if (holder instanceof LoadingFooterViewHolder) {
            LoadingFooterViewHolder viewHolder = (LoadingFooterViewHolder) holder;
            // The footer spinner shows only while a fetch runs, the list has rows and the central
            // bar is hidden, so the first load never shows two spinners.
            if (isLoading && layoutManager.getItemCount() > 0 &&
                    (circularProgressBar.getVisibility() != View.VISIBLE)) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }

            // With four or more cards, the footer shows the quote chosen in initFeedRecyclerView;
            // with fewer, the quote, author and separator are hidden.
            if (feedAdapter.getCards().size() >= 4) {
                viewHolder.searchQuote.setText(quote.quote);
                viewHolder.searchQuoteAuthor.setText(quote.author);
                viewHolder.searchQuote.setVisibility(View.VISIBLE);
                viewHolder.searchQuoteAuthor.setVisibility(View.VISIBLE);
                viewHolder.searchQuoteSeparator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.searchQuote.setVisibility(View.GONE);
                viewHolder.searchQuoteAuthor.setVisibility(View.GONE);
                viewHolder.searchQuoteSeparator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_filtered_feed_header, parent, false);
        return new FilteredFeedHeaderViewHolder(view, this);
    }

    @Override
    public BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_question_feed_footer, parent, false);
        return new LoadingFooterViewHolder(view);
    }

    @Override
    public void fetchAndDisplayInstaCard(String instaCardUrl, final Component parentCard) {
        InstaCardService.fetchInstaCard(instaCardUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {
                    @Override
                    public void call(Feed feed) {
                        if (!CollectionUtils.isEmpty(feed.cards)) { // if children cards empty then no use
                            parentCard.getCardVariables().isInstaCardLoaded = true;

                            int position = feedAdapter.getPositionOfCard(parentCard);
                            // The pre-increment places the new cards one slot after the parent
                            // rather than in its position.
                            feedAdapter.insertCardsAt(++position, feed.cards);

                            ArrayList<Component> instaCardsChildren = feed.cards.get(0).children;
                            if(CollectionUtils.isNotEmpty(instaCardsChildren)) {
                                position = feedAdapter.getPositionOfComponent(instaCardsChildren.get(0));

                                int count = 0;
                                for (Component card : feed.cards) {
                                    count += card.children.size();
                                }
                                feedAdapter.notifyItemRangeInserted(position, count);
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
        ((FilteredFeedActivity) getActivity()).showLoginHalfCard();
    }

    @Override
    public void showUserProfile() {

    }

    @Override
    public ArrayList<Component> getCardList() {
        // The cast assumes the adapter's card list is an ArrayList.
        return (ArrayList<Component>) feedAdapter.getCards();
    }

    @Override
    public ArrayList<Component> getHeaderCardList() {
        return null;
    }

    @Override
    public String getEventScreenName() {
        // Card-type feeds report as "/cardtype_feed" and topic feeds as "/topic_feed", both in
        // analytics events and in the pull-to-refresh event.
        return isCardTypeBasedFeed ? "/cardtype_feed" : "/topic_feed";
    }

    @Override
    public String getEventTypeForCardLoad() {
        // This and the following event-type methods read MYNABTest.isStreamEnabled() on every
        // call, returning the "stream-" name when it is on and the "feed-" name otherwise.
        return MYNABTest.isStreamEnabled() ? "stream-card-load" : "feed-card-load";
    }

    @Override
    public String getEventTypeForChildLoad() {
        return MYNABTest.isStreamEnabled() ? "stream-card-child-load" : "feed-card-child-load";
    }

    @Override
    public String getEventTypeForLike() {
        return MYNABTest.isStreamEnabled() ? "stream-card-like" : "feed-card-like";
    }

    @Override
    public String getEventTypeForUnlike() {
        return MYNABTest.isStreamEnabled() ? "stream-card-unlike" : "feed-card-unlike";
    }

    @Override
    public String getEventTypeForShare() {
        return MYNABTest.isStreamEnabled() ? "stream-card-share" : "feed-card-share";
    }

    @Override
    public String getEventTypeForClick() {
        return MYNABTest.isStreamEnabled() ? "stream-card-click" : "feed-card-click";
    }

    @Override
    public String getEventTypeForChildClick() {
        return MYNABTest.isStreamEnabled() ? "stream-card-child-click" : "feed-card-child-click";
    }

    @Override
    public String getEventTypeForVote() {
        return MYNABTest.isStreamEnabled() ? "stream-card-vote" : "feed-card-vote";
    }

    @Override
    public String getEventTypeForAnswer() {
        return MYNABTest.isStreamEnabled() ? "stream-answer-initiated" : "feed-answer-initiated";
    }

    @Override
    public String getEventTypeForQuestionFollow() {
        return MYNABTest.isStreamEnabled() ? "stream-card-question-follow" : "feed-card-question-follow";
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return MYNABTest.isStreamEnabled() ? "stream-card-question-unfollow" : "feed-card-question-unfollow";
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return MYNABTest.isStreamEnabled() ? "stream-card-brand-follow" : "feed-card-brand-follow";
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return MYNABTest.isStreamEnabled() ? "stream-card-brand-not-interested" : "feed-card-brand-not-interested";
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        // The question follow, unfollow, vote and answer maps carry KEY_FORUM as category and the
        // matching event type as action; the remaining maps come back empty.
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("category", KEY_FORUM);
        eventMap.put("action", getEventTypeForQuestionFollow());
        return eventMap;
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("category", KEY_FORUM);
        eventMap.put("action", getEventTypeForQuestionUnFollow());
        return eventMap;
    }

    @Override
    public Map<String, Object> getEventMapForLike() {
        // A new, empty map is built on every call, so the caller may add to it freely.
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getEventMapForUnlike() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getEventMapForShare() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getEventMapForClick() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getEventMapForChildClick() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getEventMapForVote() {
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("category", KEY_FORUM);
        eventMap.put("action", getEventTypeForVote());
        return eventMap;
    }

    @Override
    public Map<String, Object> getEventMapForAnswer() {
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("category", KEY_FORUM);
        eventMap.put("action", getEventTypeForAnswer());
        return eventMap;
    }

    @Override
    public boolean canSendCardLoadEvent() {
        // Once setUserVisibleHint has run, its recorded value decides; before that,
        // getUserVisibleHint is used. In both cases the isLgpLoadEventEnabled flag must also be
        // on.
        boolean eventSend = false;
        if (isUserVisibleMethodCalled) {
            eventSend = isVisible && MYNABTest.isLgpLoadEventEnabled();
        } else {
            eventSend = getUserVisibleHint() && MYNABTest.isLgpLoadEventEnabled();
        }
        return eventSend;
    }

    @Override
    public void onClickRefresh() {
        // Refresh requests from the header view take the same path as refresh(), rebuilding the
        // list and reloading.
        refresh();
    }

    /**
     * The listener receives the cumulative scroll height and the clamped header ratio on every
     * scroll once cards exist.
     */
    public void setiFilteredFeedEvents(IFilteredFeedEvents iFilteredFeedEvents) {
        this.iFilteredFeedEvents = iFilteredFeedEvents;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls resetCardVariables on each card held by the adapter whenever the fragment stops.
        for (Component component : feedAdapter.getCards()) {
            component.resetCardVariables();
        }
    }

    /**
     * Offsets use dp values converted to pixels. The first row and the row after the last
     * component get an 8 dp bottom gap, and component rows take their spacing from their style.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public ItemSpacingDecoration() {
            // Self-registration is what lets removeDecorations find and strip this instance later.
            decorations.add(this);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // A negative position, as for a view being removed, leaves the offsets unchanged.
            if (adapterPosition < 0) {
                return;
            }

            if (adapterPosition == 0) {
                // beginning
                outRect.bottom = U.convertDPTOPixels(8);
            } else if (adapterPosition == (feedAdapter.getComponents().size() + feedAdapter.getHeaderViewCount())) {
                // end
                outRect.bottom = U.convertDPTOPixels(8);
            } else {
                // Header rows come before components, so the header count is subtracted to index
                // into the components list.
                Component component = feedAdapter.getComponents().get(adapterPosition - feedAdapter.getHeaderViewCount());
                outRect.left = U.convertDPTOPixels(component.props.style.leftItemSpacing);
                outRect.right = U.convertDPTOPixels(component.props.style.rightItemSpacing);
                // Only the last child of its parent gets the style's bottom spacing, which sets
                // apart the group of rows making up one card.
                if (component.parent.children.indexOf(component) == component.parent.children.size() - 1) {
                    // add bottom margin to last child
                    outRect.bottom = U.convertDPTOPixels(component.props.style.bottomItemSpacing);
                }
                // Do not apply side margins for types with rows as children
                switch (component.type) {
                    case SLIDESHOW:
                    case IMAGE_POLL:
                    case IMAGE_POLL_VOTED:
                    case PRODUCT_POLL:
                    case PRODUCT_POLL_VOTED:
                    case TEXT_POLL:
                    case TEXT_POLL_VOTED:
                    case IMAGE_CAROUSEL:
                    case CAROUSEL_PILL:
                    case TOPNAV_CAROUSEL:
                    case PRODUCT_RACK:
                    case DIY_RACK:
                    case ANSWER_DETAIL:
                    case PRODUCT:
                    case CAROUSEL_BANNER:
                    case CAROUSEL_CARD:
                    case SLIDER:
                    case PERSONALIZED_TOPICS_RACK:
                        // The types listed above override their styled left and right spacing with
                        // zero.
                        outRect.left = 0;
                        outRect.right = 0;
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host to follow how far the feed has scrolled past the header.
     */
    public interface IFilteredFeedEvents {
        void onScrollEvent(float scrolledHeight, float ratio);
    }
}
