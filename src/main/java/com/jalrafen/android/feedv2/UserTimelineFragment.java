/*
 * Shows a user's profile timeline as a RecyclerView feed with a profile header and a loading
 * footer, or shows a login or private-profile screen in place of the feed. Profile identity is
 * read from the fragment arguments into userProfileState in onAttach. onViewCreated then either
 * restores cards, paging state and scroll position from the saved Bundle, or loads the feed, the
 * user and the counts. Feed pages pass through timelineProcessor; a locally cached feed is tried
 * first when isPrivateProfileView is set, and pull-to-refresh replaces the cards. The shared
 * isLoading flag gates paging on scroll, skips duplicate initial loads and drives the footer
 * spinner, while RxBus events rebind the header or refresh the own profile.
 */
package com.jalrafen.android.feedv2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.EditProfileActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.footers.loader.LoadingFooterViewHolder;
import com.jalrafen.android.feedv2.components.heroes.video.VideoBinder;
import com.jalrafen.android.feedv2.components.profile.ProfileCardViewHolder;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Feed;
import com.jalrafen.android.feedv2.service.timeline.TimelineCountsService;
import com.jalrafen.android.feedv2.service.timeline.TimelineProcessor;
import com.jalrafen.android.feedv2.utils.BaseProfileFragment;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.LoginRegisterHalfCardFragment;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.fragments.SingleInputDialogFragment;
import com.jalrafen.android.fragments.UserProfileLoginFragment;
import com.jalrafen.android.fragments.UserProfilePrivacyPrivateFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.helpers.UserSyncManager;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileState;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserTimelineFragment extends BaseProfileFragment
        implements ComponentFeedAdapter.IEventHeaderFooterCreator,
        ProfilePicDialogFragment.IPicModeSelectionListener,
        SingleInputDialogFragment.ISingleInputListerner, UserProfileUtils.IUserAuthorizor,
        ServiceCallback<User> {

    // Bundle Keys
    private static final String BUNDLE_KEY_FEED_CARDS = "feed_cards";
    /**
     * Key for the serialized TimelineProcessor, so paging state survives recreation; onViewCreated
     * falls back to a new processor when it is absent or unreadable.
     */
    private static final String BUNDLE_KEY_TIMELINE_PROCESSOR = "timeline_processor";
    /**
     * Key for the layout manager's saved state, which is restored only after the saved cards have
     * been put back into the adapter.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "_recycler_view_";

    // Logging
    private static final String TAG = UserTimelineFragment.class.getSimpleName();

    // Events
    private static final String KEY_SOCIAL = "Social";

    // UI
    @BindView(R.id.feed_recycler_view) RecyclerView feedRecyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.login_container) FrameLayout loginContainer;
    @BindView(R.id.timeline_container) FrameLayout timelineContainer;
    @BindView(R.id.progress_bar) CircularProgressBar circularProgressBar;
    // Root feed layout
    @BindView(R.id.layout_feed) RelativeLayout layoutFeed;

    // Feed adapter
    private ComponentFeedAdapter feedAdapter;

    // Timeline paging and parsing
    private TimelineProcessor timelineProcessor = new TimelineProcessor();

    // Rx subscription
    private Subscription rxSubscription;

    // Layout Manager
    private LinearLayoutManager layoutManager;

    // Used when adding components on reaching the bottom of the page
    private boolean isLoading = false;

    // Quote for searchQuote card
    private RandomQuoteHelper randomQuoteHelper = new RandomQuoteHelper();
    /**
     * Quote shown in the footer; picked in initFeedRecyclerView and read in onBindFooter once
     * there are at least four cards.
     */
    private Quote quote;

    // User Profile
    private UserProfileHelper userProfileHelper;

    /**
     * Optional host listener, set through setiUserProfileEvents; it is told when a user is loaded
     * and, on each scroll, of the header transition ratio.
     */
    private IUserTimelineEvents iUserTimelineEvents;

    /**
     * Host hook that receives the feed RecyclerView once it is configured.
     */
    private IAttachScrollListener iAttachScrollListener;

    // Login screen fragment
    private static final String K_LOGIN_FRAGMENT_TAG = "login_fragment";

    // private user profile fragment
    private static final String K_USER_PROFILE_PRIVATE_FRAG_TAG = "private_user_profile";

    /**
     * Read from the is_special_brand_profile argument in onAttach; when true, the header is
     * omitted, the list gets a 48dp top padding and scroll deltas go to the activity.
     */
    private boolean isSpecialBrandTimeline = false;

    /**
     * Read from the hook-id argument in onAttach and in refresh, and passed to the private-profile
     * fragment in init.
     */
    private int hookId;
    /**
     * When true, canSendCardLoadEvent checks only the A/B flag and ignores getUserVisibleHint.
     */
    private boolean isUserVisibleMethodCalled;

    /**
     * Subscribes to the shared RxBus; onResume and refresh both call this, and the guard keeps a
     * single live subscription, which onDestroy ends.
     */
    private void subscribeToTabActions() {

        // A subscription that has ended, by unsubscribe or after an error, is replaced by a new
        // one.
        if (rxSubscription == null || rxSubscription.isUnsubscribed()) {

            rxSubscription = RxBus.getSharedInstance()
                    .toObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {

                            // Bus events only concern the signed-in user's own profile; for other
                            // profiles they are ignored.
                            if (userProfileState.isMe) {

                                if (o instanceof RightNavModelGenerator.ProfileCountUpdater) {
                                    // Counts changed, rebind the profile header
                                    feedAdapter.notifyItemChanged(0);
                                }

                                if (o instanceof GenericEvent) {

                                    String eventName = ((GenericEvent) o).name;

                                    // Picture and follow-count updates only need the header at
                                    // position 0 rebound; a profile update changes the feed
                                    // itself, so the local cache is dropped and everything
                                    // reloads.
                                    switch (eventName) {
                                        case "userProfilePicUpdate":
                                        case "followCountUpdate":
                                            feedAdapter.notifyItemChanged(0);
                                            break;
                                        case "userProfileUpdate":
                                            LocalFeedSP.flushLocalFeed();
                                            refresh();
                                            break;
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are logged as non-fatal. The subscription ends after an
                            // error, and the next onResume or refresh subscribes again.
                            L.nonFatal(throwable, UserTimelineFragment.class.getSimpleName());
                        }
                    });
        }
    }

    /**
     * Wraps the Bundle read in defer so the deserialization runs when subscribed, on the scheduler
     * the caller chooses, not at call time.
     */
    private Observable<ArrayList<Component>> getCardsFromSavedInstance(final Bundle savedInstanceState) {

        return Observable.defer(new Func0<Observable<ArrayList<Component>>>() {

            @Override
            public Observable<ArrayList<Component>> call() {
                ArrayList<Component> cards = getCardsFromSavedInstanceBlocking(savedInstanceState);
                return Observable.just(cards);
            }
        });
    }

    private ArrayList<Component> getCardsFromSavedInstanceBlocking(Bundle savedInstanceState) {

        ArrayList<Component> cards = null;

        // A key that was never written yields null, and a failed read or cast yields an empty
        // list; the caller treats both as nothing to restore.
        try {
            cards = (ArrayList<Component>) savedInstanceState.getSerializable(BUNDLE_KEY_FEED_CARDS);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            cards = new ArrayList<>();
        }

        return cards;
    }

    /**
     * Subscribing without a scheduler runs the deferred body on the calling thread, so outState
     * holds the cards before onSaveInstanceState returns; the emitted 0 only marks completion.
     */
    private void setCardsToSavedInstance(final Bundle outState) {

        Observable.defer(new Func0<Observable<Integer>>() {

            @Override
            public Observable<Integer> call() {
                setCardsToSavedInstanceBlocking(outState);
                return Observable.just(0);
            }
        }).subscribe();
    }

    private void setCardsToSavedInstanceBlocking(final Bundle outState) {
        // The stored value is the cards list of a new Feed filled from the adapter, which
        // onViewCreated later reads back as ArrayList<Component>.
        Feed feed = new Feed();
        feed.cards.addAll(feedAdapter.getCards());
        outState.putSerializable(BUNDLE_KEY_FEED_CARDS, feed.cards);
    }

    /**
     * Validates the host and reads the arguments before any view exists; getArguments must be
     * non-null here.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // showLogin casts the activity to LoginHalfCardRequest, so an unsuitable host fails here
        // rather than at the first login prompt.
        if (!(activity instanceof BaseTabFragment.LoginHalfCardRequest)) {
            throw new RuntimeException("Activity must implement:"
                    + BaseTabFragment.LoginHalfCardRequest.class.getSimpleName());
        }

        // Keys are checked first so that a missing argument keeps the field default of 0 or false.
        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        if (getArguments().containsKey("is_special_brand_profile")) {
            isSpecialBrandTimeline = getArguments().getBoolean("is_special_brand_profile");
        }

        // userProfileState is created anew on every attach and before parserUserDetailsFromBundle
        // receives this fragment, because the IUserAuthorizor setters this fragment exposes write
        // straight into that object.
        mActivity = (AbstractBaseActivity) activity;

        // UserProfileHelper
        userProfileHelper = new UserProfileHelper();

        // UserProfileState
        userProfileState = new UserProfileState();

        // Populate state from passed bundle
        UserProfileUtils.parserUserDetailsFromBundle(this);
    }

    /**
     * Drops the activity and helper references; the async callbacks elsewhere check isAdded before
     * touching views or state.
     */
    @Override
    public void onDetach() {

        super.onDetach();

        mActivity = null;
        userProfileHelper = null;
    }

    /**
     * Saves, in order, the paging processor, the scroll position, the cards and the profile state.
     * When the guard returns early, none of these keys exist and onViewCreated reloads from
     * scratch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        /**
         * No point in caching calls when user is not signed in, or,
         * when layout manager has already been destroyed
         */
        if (UserProfileManager.getInstance().isGuest() || feedRecyclerView.getLayoutManager() == null) {
            return;
        }

        // Save timelineProcessor
        outState.putSerializable(BUNDLE_KEY_TIMELINE_PROCESSOR, timelineProcessor);

        // Cache layout manager position
        outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, feedRecyclerView.getLayoutManager().onSaveInstanceState());

        // Cache current page state
        Feed feed = new Feed();
        feed.cards.addAll(feedAdapter.getCards());

        // Cache current page data;
        setCardsToSavedInstance(outState);

        // Cache user profile state
        userProfileState.saveSateIntoBundle(outState);
    }

    /**
     * Only inflates; views are bound and configured in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every statement below reads the bound view fields.
        ButterKnife.bind(this, view);

        layoutFeed.setBackgroundColor(getResources().getColor(R.color.feed_timeline_background));

        /**
         * Guests viewing a private profile see the login screen instead of the timeline
         */
        if (userProfileState.isPrivateProfileView && UserProfileManager.getInstance().isGuest()) {

            // Added through the activity's fragment manager under K_LOGIN_FRAGMENT_TAG, the tag
            // onActivityResult looks it up by; commitAllowingStateLoss avoids an exception if the
            // activity state is already saved.
            UserProfileLoginFragment userProfileLoginFragment = new UserProfileLoginFragment();
            userProfileLoginFragment.iLoginListener = (LoginBaseActivity) getActivity();
            userProfileLoginFragment.mTitle = getString(R.string.timeline_login_title);
            userProfileLoginFragment.mSubTitle = getString(R.string.timeline_login_subtitle);
            userProfileLoginFragment.mLoginImageDrawable = getResources().getDrawable(R.drawable.timeline_login);

            ((AbstractBaseActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id
                    .login_container, userProfileLoginFragment, K_LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();

            timelineContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        } else {

            timelineContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);

            // Pull to refresh (swipe refresh)
            if (Configurator.getSharedInstance().enableTimelinePullToRefresh) {

                // Set refresh listener
                swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

                // Set progress bar color
                swipeRefreshLayout.setColorSchemeResources(R.color.stream_refresh_a, R.color.stream_refresh_b, R.color.stream_refresh_c);

                // Offset the refresh indicator below the toolbar
                TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                        new int[]{android.R.attr.actionBarSize}
                );

                // getDimension returns the fallback 0 when the theme lacks actionBarSize; the
                // TypedArray is recycled right after the read.
                int toolbarHeight = (int) styledAttributes.getDimension(0, 0);

                styledAttributes.recycle();

                // The indicator ends at twice the toolbar height, for example 336px for a 168px
                // toolbar.
                swipeRefreshLayout.setProgressViewOffset(true, 0, 2 * toolbarHeight);
            } else {
                // With the feature off, the layout is disabled and its pull movement turned off;
                // no refresh listener is set, so a pull triggers no reload.
                swipeRefreshLayout.setLayoutMovementEnabled(false);
                swipeRefreshLayout.setEnabled(false);
            }

            // On create, the fragment is fetching the timeline data
            circularProgressBar.setVisibility(View.VISIBLE);

            // Build the layout
            initFeedRecyclerView();

            /**
             * Restore state when the fragment is recreated by the system
             */
            if (savedInstanceState != null) {

                // The adapter and layout manager must exist before this point, since restoring
                // writes into them; an unreadable or absent processor is replaced by a new one.
                try {
                    timelineProcessor = (TimelineProcessor) savedInstanceState.getSerializable
                            (BUNDLE_KEY_TIMELINE_PROCESSOR);

                    if (timelineProcessor == null) {
                        timelineProcessor = new TimelineProcessor();
                    }

                } catch (Exception e) {
                    timelineProcessor = new TimelineProcessor();
                }

                // Cards are deserialized on a new thread and applied on the main thread.
                getCardsFromSavedInstance(savedInstanceState)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<Component>>() {

                            @Override
                            public void call(ArrayList<Component> cards) {

                                // The scroll position is restored after the cards are inserted and
                                // notified, so the layout manager has items to position against;
                                // an empty or null list falls through to a fresh load.
                                if (CollectionUtils.isNotEmpty(cards)) {

                                    // Restore saved cards
                                    feedAdapter.getCards().clear();
                                    feedAdapter.getComponents().clear();
                                    feedAdapter.insertCardsBefore(cards);
                                    feedAdapter.notifyDataSetChanged();

                                    // Parcelable state of layout manager
                                    Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable
                                            (BUNDLE_RECYCLER_LAYOUT);

                                    // Restore layout manager state
                                    feedRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);

                                    // Data restored
                                    circularProgressBar.setVisibility(View.GONE);
                                } else {

                                    // Data couldn't be restored
                                    feedAdapter.getCardsList().clear();
                                    feedAdapter.getComponents().clear();

                                    // Fetch timeline
                                    loadLocalTimelineFeed();
                                }
                            }
                        }, new Action1<Throwable>() {
                            // A failed read is handled like an empty one: the adapter is emptied
                            // and the feed is loaded again.
                            @Override
                            public void call(Throwable e) {

                                Log.e(TAG, "", e);
                                feedAdapter.getCardsList().clear();
                                feedAdapter.getComponents().clear();

                                // Fetch timeline
                                loadLocalTimelineFeed();
                            }
                        });

                // Restoring the profile state does not wait for the card restore above, which may
                // still be running on its thread.
                try {

                    //Populate state from saved bundle
                    userProfileState.loadStateFromBundle(savedInstanceState);

                    // Reloads when the saved user or counts are missing, or when the collection,
                    // likes and forum counts are all -1, which this code treats the same as
                    // missing counts; otherwise the saved values are shown as they are.
                    if (userProfileState.user == null || userProfileState.timelineCountsContainer == null ||
                            (userProfileState.timelineCountsContainer.timelineCountData.collectionCount.count == -1
                                    && userProfileState.timelineCountsContainer.timelineCountData.likesCount
                                    .count == -1 && userProfileState.timelineCountsContainer.timelineCountData
                                    .forumCount.count == -1)) {

                        loadUserProfile();
                        // For the own profile, counts already held by RightNavModelGenerator are
                        // reused instead of being requested again.
                        if (RightNavModelGenerator.getInstance().timelineCountsContainer != null &&
                                userProfileState.isMe) {
                            userProfileState.timelineCountsContainer = RightNavModelGenerator.getInstance()
                                    .timelineCountsContainer;
                        } else {
                            loadTimelineCounts();
                        }
                    } else {
                        // Refresh the profile header
                        feedAdapter.notifyItemChanged(0);
                    }
                } catch (Exception e) {
                    // Any failure while reading the saved profile state falls back to loading the
                    // user again; counts are not requested on this path.
                    Log.e(TAG, "", e);
                    L.e(e);
                    loadUserProfile();
                }
            } else {
                // Setup local feed loading service
                loadLocalTimelineFeed();

                // fetch user profile data
                loadUserProfile();

                // Same count check as on the restore path, but without the user check, since
                // loadUserProfile above has just started loading the user.
                if (userProfileState.timelineCountsContainer == null ||
                        (userProfileState.timelineCountsContainer.timelineCountData.collectionCount.count == -1
                                && userProfileState.timelineCountsContainer.timelineCountData
                                .likesCount.count == -1 && userProfileState.timelineCountsContainer
                                .timelineCountData.forumCount.count == -1)) {
                    if (RightNavModelGenerator.getInstance().timelineCountsContainer != null &&
                            userProfileState.isMe) {
                        userProfileState.timelineCountsContainer = RightNavModelGenerator.getInstance()
                                .timelineCountsContainer;
                    } else {
                        loadTimelineCounts();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() != null) {
            Fragment loginFrag;

            loginFrag = ((AbstractBaseActivity) getActivity())
                    .getSupportFragmentManager().findFragmentByTag(K_LOGIN_FRAGMENT_TAG);

            // Login results (LOGIN_FROM_HALF_CARD) are forwarded to the login fragment, which does
            // not receive them directly when it is hosted through the activity's fragment manager.
            if (loginFrag != null && requestCode == LoginRegisterHalfCardFragment.LOGIN_FROM_HALF_CARD) {
                loginFrag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Creates the adapter, decoration, listeners, layout manager and footer quote. onViewCreated
     * calls it every time, and refresh calls it only when the adapter, layout manager or scroll
     * listener is missing.
     */
    private void initFeedRecyclerView() {

        // Reuse the existing layout manager only while it belongs to this RecyclerView
        if (layoutManager == null || feedRecyclerView.getLayoutManager() != layoutManager) {
            layoutManager = new LinearLayoutManager(getActivity());
        }

        // Every call replaces the adapter, so callers restore or reload cards after it, as
        // onViewCreated does.
        feedAdapter = new ComponentFeedAdapter(this, this, this.screenDelegate);

        // Item decoration
        feedRecyclerView.addItemDecoration(
                new ItemSpacingDecoration()
        );

        // Listeners
        feedRecyclerView.addOnScrollListener(onScrollListener);
        feedRecyclerView.addOnScrollListener(feedAdapter.getScrollListener());

        // Set layout manager
        feedRecyclerView.setLayoutManager(layoutManager);

        // Set adapter
        feedRecyclerView.setAdapter(feedAdapter);

        // Runs after the adapter and scroll listeners are attached, so the host receives the fully
        // configured list.
        if (iAttachScrollListener != null) {
            iAttachScrollListener.onScrollListener(feedRecyclerView);
        }

        // Random quote for the footer
        quote = randomQuoteHelper.getRandomQuote();

        // Special brand timelines have no header view. A 48dp top padding with clipping off leaves
        // room above the first card while cards still scroll through that area, and scroll deltas
        // are reported to the activity.
        if (isSpecialBrandTimeline) {
            feedRecyclerView.setPadding(0, Utils.dpToPx(48), 0, 0);
            feedRecyclerView.setClipToPadding(false);
            feedRecyclerView.addOnScrollListener(rvScrollListerner);
        }
    }

    /**
     * Re-checks guest access, re-reads the arguments and reloads the user and counts; the feed
     * itself is reloaded only when the adapter holds no cards and no load is running.
     */
    @Override
    public void refresh() {

        LocalFeedSP.flushLocalFeed();

        if (userProfileState.isPrivateProfileView && UserProfileManager.getInstance().isGuest()) {
            timelineContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);

            // The login fragment is added only when login_container is empty, so repeated
            // refreshes do not stack copies.
            if (loginContainer.getChildCount() == 0) {
                UserProfileLoginFragment userProfileLoginFragment = new UserProfileLoginFragment();
                userProfileLoginFragment.iLoginListener = (LoginBaseActivity) getActivity();
                userProfileLoginFragment.mTitle = getString(R.string.timeline_login_title);
                userProfileLoginFragment.mSubTitle = getString(R.string.timeline_login_subtitle);
                userProfileLoginFragment.mLoginImageDrawable = getResources().getDrawable(R.drawable.timeline_login);

                ((AbstractBaseActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id
                        .login_container, userProfileLoginFragment, K_LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {

            timelineContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);

            // Subscribes again in case the bus subscription has ended; a live one is kept.
            subscribeToTabActions();

            if (getArguments().containsKey("hook-id")) {
                hookId = getArguments().getInt("hook-id");
            }

            // Populate state from passed bundle
            UserProfileUtils.parserUserDetailsFromBundle(this);

            // Build the layout
            if (feedAdapter == null || layoutManager == null || onScrollListener == null) {
                initFeedRecyclerView();
            }

            // Loads local timeline only if TL is empty
            if (CollectionUtils.isEmpty(feedAdapter.getCards()) && !isLoading) {
                // Setup local feed loading service
                loadLocalTimelineFeed();
            }

            // Fetch user profile
            loadUserProfile();

            if (userProfileState.timelineCountsContainer == null ||
                    (userProfileState.timelineCountsContainer.timelineCountData.collectionCount.count == -1
                            && userProfileState.timelineCountsContainer.timelineCountData
                            .likesCount.count == -1 && userProfileState.timelineCountsContainer
                            .timelineCountData.forumCount.count == -1)) {
                if (RightNavModelGenerator.getInstance().timelineCountsContainer != null &&
                        userProfileState.isMe) {
                    userProfileState.timelineCountsContainer = RightNavModelGenerator.getInstance()
                            .timelineCountsContainer;
                } else {
                    loadTimelineCounts();
                }
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        subscribeToTabActions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The bus subscription is ended only here and not in onPause, so events are still handled
     * while the fragment is paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Rx unsubscribe
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }

        SharedPreferenceHelper.putPref("onBoardShots", "onBoardShots", true);
    }

    /**
     * Chooses one of three paths: open the edit screen when the intent asks for it, load the own
     * profile, or load another user's profile.
     */
    private void loadUserProfile() {

        if (userProfileState.loggedInUser != null && (getActivity().getIntent().hasExtra("OPEN_EDIT_PROFILE")) &&
                getActivity().getIntent().getBooleanExtra("OPEN_EDIT_PROFILE", false)) {
            // The extra is reset to false before editing, so the edit screen opens only once per
            // intent and not on later refreshes; on this path no profile is loaded here.
            getActivity().getIntent().putExtra("OPEN_EDIT_PROFILE", false);
            editProfile();
        } else if (userProfileState.isMe) {
            initPrivateProfile();
        } else {
            initPublicProfile();
        }
    }

    /**
     * Requests header counts unless a request is already in progress or counts are disabled in
     * configuration; results are applied on the main thread.
     */
    private void loadTimelineCounts() {

        if (userProfileState.areCountsLoading) {
            return;
        }

        if (Configurator.getSharedInstance().enableTimelineCounts) {
            userProfileState.areCountsLoading = true;
            String userHash = userProfileState.uidx;

            // Own profile uses an empty user hash
            if (userProfileState.isMe) {
                userHash = "";
            }

            // subscribeOn applies to the upstream wherever it sits in the chain, so the request
            // runs on io and results still arrive on the main thread despite the order of these
            // two calls.
            TimelineCountsService.fetchTimelineCounts(userHash, userProfileState.publicProfileId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<TimelineCountsContainer>() {

                        @Override
                        public void call(TimelineCountsContainer timelineCountsContainer) {
                            if (isAdded()) {
                                userProfileState.timelineCountsContainer = timelineCountsContainer;

                                // For the own profile, the counts are also cached in
                                // RightNavModelGenerator and posted on RxBus; that cache is what
                                // the restore and refresh paths reuse.
                                if (userProfileState.isMe) {
                                    RightNavModelGenerator.getInstance().timelineCountsContainer =
                                            timelineCountsContainer;
                                    RxBus.getSharedInstance().send(timelineCountsContainer);
                                }

                                feedAdapter.notifyItemChanged(0);
                                userProfileState.areCountsLoading = false;
                            }
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            if (isAdded()) {
                                // On failure an empty TimelineCountsContainer is stored, so the
                                // header binds with its defaults.
                                userProfileState.timelineCountsContainer = new TimelineCountsContainer();
                                feedAdapter.notifyItemChanged(0);
                                userProfileState.areCountsLoading = false;
                            }
                        }
                    });
        }
    }

    /**
     * When a fresh fetch is due, the profile is requested as me and marked for saving in init;
     * otherwise the cached user from UserProfileManager is used at once.
     */
    private void initPrivateProfile() {
        if (UserSyncManager.getInstance().isFreshFetchProfile()) {
            userProfileState.saveUserProfileData = true;
            userProfileHelper.fetchProfile("me", this);
        } else {
            userProfileState.user = UserProfileManager.getInstance().getUser();
            userProfileState.saveUserProfileData = false;
            init(userProfileState.user);
        }
    }

    /**
     * Other users are fetched by public profile id when one was given, otherwise by uidx; the
     * result arrives in onSuccess, which calls init.
     */
    private void initPublicProfile() {
        userProfileState.saveUserProfileData = false;

        if (userProfileState.isPublicProfileId) {
            userProfileHelper.fetchProfileByProfileId(userProfileState.publicProfileId, this);
        } else {
            userProfileHelper.fetchProfile(userProfileState.uidx, this);
        }
    }

    /**
     * Stores the loaded user, then either shows the private-profile screen or rebinds the header.
     */
    private void init(User user) {
        // Only the own profile of a logged-in user, when fetched fresh, is passed through
        // updateProfile; any other user is stored as is.
        if (userProfileState.isMe && userProfileState.saveUserProfileData && userProfileState.isUserLoggedIn) {
            userProfileState.user = UserProfileUtils.updateProfile(user);
        } else {
            userProfileState.user = user;
        }

        // uidx is set to me for the own profile, so later timeline requests pass that value; other
        // profiles take the id from the loaded user.
        if (!userProfileState.isMe) {
            userProfileState.uidx = user.getUidx();
        } else {
            userProfileState.uidx = "me";
        }

        // The host listener hears of the user before visibility is decided, including for private
        // profiles.
        if (iUserTimelineEvents != null) {
            iUserTimelineEvents.onUserLoaded(user);
        }

        /**
         * If user is private, hide timeline and show private profile
         */
        if (isAdded() && !userProfileState.isMe && user.getpLevel() == 1) {

            // For another user with pLevel 1, the timeline is swapped for a private-profile
            // fragment in login_container, tagged K_USER_PROFILE_PRIVATE_FRAG_TAG.
            UserProfilePrivacyPrivateFragment profilePrivacyPrivateFragment;
            profilePrivacyPrivateFragment = UserProfilePrivacyPrivateFragment.newInstance(user, hookId);

            ((AbstractBaseActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id
                    .login_container, profilePrivacyPrivateFragment, K_USER_PROFILE_PRIVATE_FRAG_TAG)
                    .commitAllowingStateLoss();

            timelineContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            // Timeline header is always at position zero, rebind it
            feedAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Loads the locally cached timeline for the private profile view,
     * falling back to the remote timeline if it is empty or unavailable.
     */
    private void loadLocalTimelineFeed() {

        // Set before branching, so scroll paging and the initial-load check in refresh stay off
        // until one of the loads below finishes.
        isLoading = true;

        if (userProfileState.isPrivateProfileView) {

            LocalFeedSP.getUserTimelineObservable()
                    .map(timelineProcessor.mapPage())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Feed>() {

                        @Override
                        public void call(Feed localFeed) {

                            // Reset before the isAdded check, so a result that arrives after
                            // detach still clears the flag.
                            isLoading = false;

                            if (isAdded()) {

                                // A null or empty cached feed falls through to loadTimeline, which
                                // sets isLoading again.
                                if (localFeed == null || CollectionUtils.isEmpty(localFeed.cards)) {
                                    // Load remote timeline if local feed is empty
                                    loadTimeline();
                                } else {

                                    // Hides the first-load spinner, ends any refresh animation and
                                    // re-enables the swipe layout; every load path in this class
                                    // ends with these same three steps.
                                    circularProgressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setEnabled(true);

                                    // Update layout
                                    feedAdapter.insertCardsAfter(localFeed.cards);
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {

                        // isLoading is not reset here because loadTimeline, called next, sets it
                        // itself.
                        @Override
                        public void call(Throwable throwable) {
                            // Load remote timeline if local feed is unavailable or corrupt
                            if (isAdded()) {
                                loadTimeline();
                            }
                        }
                    });
        } else {
            loadTimeline();
        }
    }

    /**
     * Loads timeline from remote
     */
    private void loadTimeline() {

        // Set so the paging listener does not request older stories while the first page is in
        // flight.
        isLoading = true;

        timelineProcessor.fetchTimeline(userProfileState.uidx, userProfileState.publicProfileId)
                .map(timelineProcessor.mapPage())
                // Cache locally
                .map(new Func1<Feed, Feed>() {

                    // Runs on the io thread because it sits before observeOn; only the own
                    // profile's feed is written to the local cache, which loadLocalTimelineFeed
                    // reads for the private view.
                    @Override
                    public Feed call(Feed feed) {

                        // For private profile, we want to save local feed
                        if (userProfileState.isMe) {
                            LocalFeedSP.saveUserTimelineObservable(feed).subscribe();
                        }

                        return feed;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Feed>() {

                    @Override
                    public void call(Feed feed) {

                        // Cleared before the isAdded check, so a late result still reopens paging;
                        // the new cards are appended to whatever the adapter already holds.
                        isLoading = false;

                        if (isAdded()) {
                            circularProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);

                            // Update layout
                            feedAdapter.insertCardsAfter(feed.cards);
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                        // On failure the spinners stop and the list is redrawn, so the footer,
                        // which reads isLoading, hides its progress indicator.
                        isLoading = false;

                        if (isAdded()) {
                            circularProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);

                            // Update layout
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh reloads the user and counts, replaces the cards with a freshly fetched first
     * page, and then logs an analytics event.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Disable refresh as soon as it is called,
            swipeRefreshLayout.setEnabled(false);

            // Blocks loading more cards on scroll while refreshing
            isLoading = true;

            loadUserProfile();

            if (RightNavModelGenerator.getInstance().timelineCountsContainer != null &&
                    userProfileState.isMe) {
                userProfileState.timelineCountsContainer = RightNavModelGenerator.getInstance()
                        .timelineCountsContainer;
            } else {
                loadTimelineCounts();
            }

            timelineProcessor
                    .fetchTimeline(userProfileState.uidx, userProfileState.publicProfileId)
                    .map(timelineProcessor.mapPage())
                    .map(new Func1<Feed, Feed>() {
                        // For the own profile, the old local timeline is flushed before the new
                        // page is saved, so the cache holds only the refreshed feed.
                        @Override
                        public Feed call(Feed feed) {

                            // For private profile, we want to save the feed locally
                            if (userProfileState.isMe) {

                                // Clears existing local timeline
                                LocalFeedSP.flushLocalTimeline();
                                // Save new feed
                                LocalFeedSP.saveUserTimelineObservable(feed).subscribe();
                            }

                            return feed;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Feed>() {
                        @Override
                        public void call(Feed feed) {

                            isLoading = false;

                            if (isAdded() && feed != null) {
                                circularProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(true);

                                // An empty page keeps the current cards and shows the message from
                                // feed.meta; a non-empty page replaces all cards and components.
                                if (CollectionUtils.isEmpty(feed.cards)) {
                                    U.showInfoCrouton(getActivity(), feed.meta.messages.pullToRefresh);
                                    feedAdapter.notifyDataSetChanged();
                                } else {
                                    feedAdapter.getCards().clear();
                                    feedAdapter.getComponents().clear();
                                    feedAdapter.insertCardsAfter(feed.cards);
                                    feedAdapter.notifyDataSetChanged();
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
                                // The message is derived from the throwable, with "Nothing for
                                // now!" passed to getErrorMessage as the fallback text.
                                U.showInfoCrouton(getActivity(), U.getErrorMessage(throwable
                                        .getMessage(), "Nothing for now!"));
                                Log.e(TAG, "", throwable);
                            }
                        }
                    });

            // Analytics runs inside try/catch, so a failure while building or sending the event
            // cannot break the refresh that has already started.
            try {
                final String logEventName = "timeline-pull-to-refresh";
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("category", KEY_SOCIAL);
                eventMap.put("action", logEventName);
                eventMap.put("label", logEventName);
                eventMap.put("eventName", "timelinePullToRefresh");

                MynacoEvent event = MynacoEventBuilder.with()
                        .label(logEventName)
                        .screenName(getEventScreenName())
                        .add(eventMap)
                        .type(logEventName)
                        .category(KEY_SOCIAL)
                        .action("Timeline-Pull-To-Refresh")
                        .build();

                AnalyticsHelper.sendEvent(event);
            } catch (Exception e) {
                L.e(e);
            }
        }
    };

    /**
     * Attached only for special brand timelines; the activity must implement IScrollListener, or
     * the cast throws.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is passed before dx, followed by the first visible adapter position.
            if (getActivity() != null) {
                ((UserTimelineFragment.IScrollListener) getActivity()).onUserScroll(dy, dx, UserTimelineFragment
                        .this.layoutManager.findFirstVisibleItemPosition());
            }

        }
    };

    /**
     * Drives the host's header transition and loads older stories when the list is scrolled to its
     * end.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Pixels that must be scrolled while the end of the list is already visible before the
        // next page is requested.
        private final int SCROLL_THRESHOLD = 100;

        // Accumulates dy only while the end is visible and no load is running; it is reset to 0
        // when a request starts.
        private int scrolledDistance = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            // scrolledHeight is the field declared further down, the running sum of dy, so it
            // follows the list's vertical offset as long as every scroll passes through here.
            if(iUserTimelineEvents != null){
                // Total vertical distance scrolled so far
                scrolledHeight = scrolledHeight + dy;

                // Ratio of the scrolled height to the header transition height, from 0 to 1
                float transitionEffect = 0.0f;
                int headerHeight = (int) (getResources().getDimension(R.dimen.feed_profile_header_height));
                if (scrolledHeight > 0 && headerHeight > 0) {
                    // The ratio is clamped; for example, with a 200px header, 50px scrolled gives
                    // 0.25 and 300px gives 1.
                    transitionEffect = (float) Math.min(Math.max(scrolledHeight, 0), headerHeight) / headerHeight;
                }

                iUserTimelineEvents.onScrollEvent(scrolledHeight, transitionEffect);

            }

            // Load older stories when the end of the list is reached
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // The end is reached when the visible count plus the first visible position reaches
            // the item count: 5 visible children from position 16 give 21, which meets a total of
            // 21. An empty list does not page.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && !isLoading && totalItemCount != 0) {

                //When isLoading is true, a request for the next page is already underway,
                //so we don't execute this block.
                //When isLoading is false, we only fetch once the scrolled distance
                //is more than the threshold, in this case 100 px.
                if (scrolledDistance > SCROLL_THRESHOLD) {

                    // The flag is set before the request so later scroll events skip this block,
                    // and the footer at the last position is rebound to show its progress
                    // indicator.
                    isLoading = true;
                    feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                    // Older stories pass through mapBefore, while first pages and refreshes use
                    // mapPage.
                    timelineProcessor.fetchOldStories(userProfileState.uidx, userProfileState.publicProfileId)
                            .map(timelineProcessor.mapBefore())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Feed>() {

                                @Override
                                public void call(Feed feed) {

                                    isLoading = false;

                                    if (isAdded()) {
                                        circularProgressBar.setVisibility(View.GONE);

                                        // An empty page only rebinds the footer, which hides its
                                        // progress now that isLoading is false.
                                        if (CollectionUtils.isEmpty(feed.cards)) {
                                            feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                        } else {
                                            // The component count is captured before inserting, so
                                            // the inserted range starts after the old components
                                            // and covers every newly flattened component.
                                            int prevSize = feedAdapter.getComponents().size();
                                            feedAdapter.insertCardsAfter(feed.cards);
                                            // For example, with one header, 20 components before
                                            // and 26 after, positions 21 to 26 are announced as
                                            // six insertions.
                                            feedAdapter.notifyItemRangeInserted(feedAdapter.getHeaderViewCount() + prevSize,
                                                    feedAdapter.getComponents().size() - prevSize);
                                            feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {

                                    isLoading = false;

                                    if (isAdded()) {
                                        circularProgressBar.setVisibility(View.GONE);
                                        feedAdapter.notifyItemChanged(layoutManager.getItemCount() - 1);
                                    }
                                }
                            });

                    // Reset after a request starts; the += below still adds this event's dy.
                    scrolledDistance = 0;
                }

                scrolledDistance += dy;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // A full-screen video leaves full screen first, and only otherwise does back reach the
        // base class.
        if (VideoBinder.youTubePlayer != null && VideoBinder.isFullScreen) {
            VideoBinder.youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shared with onScrollListener; starts at 0 for each fragment instance.
     */
    private int scrolledHeight = 0;

    /**
     * getBundle and the setters below implement IUserAuthorizor and write straight into
     * userProfileState, which must already exist; onAttach creates it before calling the parser.
     */
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public void setIsMe(boolean isMe) {
        userProfileState.isMe = isMe;
    }

    @Override
    public void setUidx(String uidx) {
        userProfileState.uidx = uidx;
    }

    @Override
    public void setPublicProfileId(String ppid) {
        userProfileState.publicProfileId = ppid;
    }

    @Override
    public void setIsPublicProfileId(boolean isPublicProfileId) {
        userProfileState.isPublicProfileId = isPublicProfileId;
    }

    @Override
    public void setIsUserLoggedIn(boolean isUserLoggedIn) {
        userProfileState.isUserLoggedIn = isUserLoggedIn;
    }

    @Override
    public void setLoggedInUser(User user) {
        userProfileState.loggedInUser = user;
    }

    @Override
    public void setIsPrivateProfileView(boolean isPrivateProfileView) {
        userProfileState.isPrivateProfileView = isPrivateProfileView;
    }

    /**
     * Opens EditProfileActivity and logs the click; the screen name starts as the activity class
     * name and is replaced by the screen delegate's name when screen data is available.
     */
    private void editProfile() {
        String screenName = getActivity().getClass().getSimpleName();

        MynacoEvent event = MynacoEventBuilder.with()
                .category("profile")
                .action("edit-button")
                .type("profile-edit-click")
                .screenName(screenName)
                .build();

        Intent editProfileIntent = new Intent(mActivity, EditProfileActivity.class);

        if (screenDelegate.getScreenData() != null) {
            screenName = screenDelegate.getScreenData().screenName;
            // The referrer is built from the event, so the event has to exist before the intent is
            // filled.
            editProfileIntent.putExtra("_referrer_", screenDelegate.getScreenReferrer(event));
            event.screen.screenName = screenName;
        }

        startActivity(editProfileIntent);

        // The event is sent after the activity starts, carrying the final screen name.
        AnalyticsHelper.sendEvent(event);
    }

    /**
     * Receives the results of the profile fetches started in initPrivateProfile and
     * initPublicProfile; a null user is ignored.
     */
    @Override
    public void onSuccess(User user) {
        if (user != null) {
            init(user);
        }
    }

    @Override
    public void onFailure(MyntraException e) {
    }

    /* Component feed adapter events - Start */

    @Override
    public void notifyHeader() {
        // Header changes are sent as a change of item 0, as everywhere else in this class.
        feedAdapter.notifyItemChanged(0);
    }

    @Override
    public void onBindHeader(BaseComponentViewHolder holder) {
        if (holder instanceof ProfileCardViewHolder) {
            ProfileCardViewHolder profileCardViewHolder = (ProfileCardViewHolder) holder;

            // State and counts are defaulted so that bind does not receive a null counts
            // container; the card count and isLoading are passed along as well.
            if (userProfileState == null) {
                userProfileState = new UserProfileState();
            }

            if (userProfileState.timelineCountsContainer == null) {
                userProfileState.timelineCountsContainer = new TimelineCountsContainer();
            }

            profileCardViewHolder.bind(
                    userProfileState.user,
                    userProfileState.isMe,
                    userProfileState.timelineCountsContainer,
                    feedAdapter.getCards().size(),
                    isLoading
            );
        }
    }

    @Override
    public void onBindFooter(BaseComponentViewHolder holder) {
        if (holder instanceof LoadingFooterViewHolder) {
            LoadingFooterViewHolder loadingFooterViewHolder = (LoadingFooterViewHolder) holder;

            // Progress shows only while loading, with at least one item, and while the central
            // spinner is hidden, so the footer does not duplicate that spinner.
            if (isLoading && layoutManager.getItemCount() > 0 && circularProgressBar.getVisibility() != View.VISIBLE) {
                loadingFooterViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingFooterViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }

            // The quote appears once four or more cards are loaded; with fewer cards, all three
            // quote views are gone.
            if (feedAdapter.getCards().size() >= 4) {
                loadingFooterViewHolder.searchQuote.setText(quote.quote);
                loadingFooterViewHolder.searchQuoteAuthor.setText(quote.author);
                loadingFooterViewHolder.searchQuote.setVisibility(View.VISIBLE);
                loadingFooterViewHolder.searchQuoteAuthor.setVisibility(View.VISIBLE);
                loadingFooterViewHolder.searchQuoteSeparator.setVisibility(View.VISIBLE);
            } else {
                loadingFooterViewHolder.searchQuote.setVisibility(View.GONE);
                loadingFooterViewHolder.searchQuoteAuthor.setVisibility(View.GONE);
                loadingFooterViewHolder.searchQuoteSeparator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseComponentViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Special brand timelines get no header view holder; initFeedRecyclerView pads the top of
        // the list instead.
        if (isSpecialBrandTimeline) return null;

        View view = getActivity().getLayoutInflater().inflate(R.layout.item_profile_card_v2, parent, false);

        return new ProfileCardViewHolder(view, this, screenDelegate);
    }

    @Override
    public BaseComponentViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.load_more_view_v2, parent, false);
        return new LoadingFooterViewHolder(view);
    }

    @Override
    public void fetchAndDisplayInstaCard(String instaCardUrl, Component parentCard) {
        // No-op
    }

    @Override
    public void showLogin() {
        // The host check in onAttach is what lets this cast succeed.
        BaseTabFragment.LoginHalfCardRequest loginHalfCardRequest = (BaseTabFragment.LoginHalfCardRequest) getActivity();
        loginHalfCardRequest.showLoginHalfCard();
    }

    @Override
    public ArrayList<Component> getCardList() {
        // Returns the adapter's card list itself, cast to ArrayList, not a copy.
        return (ArrayList<Component>) feedAdapter.getCards();
    }

    @Override
    public ArrayList<Component> getHeaderCardList() {
        return null;
    }

    @Override
    public String getEventScreenName() {
        // For example, the own profile gives Profileprivate/timeline, another user with uidx u1
        // gives Profile/u1/timeline, and a user not loaded yet gives Profile/user/timeline.
        return "Profile"
                + (userProfileState.isMe ? "private" :
                "/" + (userProfileState.user == null ? "user" : userProfileState.user.getUidx()))
                + "/timeline";
    }

    @Override
    public String getEventTypeForCardLoad() {
        return "timeline-card-load";
    }

    @Override
    public String getEventTypeForChildLoad() {
        return "timeline-card-child-load";
    }

    @Override
    public String getEventTypeForLike() {
        return "timeline-card-like";
    }

    @Override
    public String getEventTypeForUnlike() {
        return "timeline-card-unlike";
    }

    @Override
    public String getEventTypeForShare() {
        return "timeline-card-share";
    }

    @Override
    public String getEventTypeForClick() {
        return "timeline-card-click";
    }

    @Override
    public String getEventTypeForChildClick() {
        return "timeline-card-child-click";
    }

    @Override
    public String getEventTypeForVote() {
        return "timeline-card-vote";
    }

    @Override
    public String getEventTypeForAnswer() {
        return "timeline-answer-initiated";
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
        // The only event map here that has entries: the Social category and the child-click
        // action.
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("category", KEY_SOCIAL);
        eventMap.put("action", "timeline-card-child-click");
        return eventMap;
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
    public String getEventTypeForQuestionFollow() {
        return "timeline-card-question-follow";
    }

    @Override
    public String getEventTypeForQuestionUnFollow() {
        return "timeline-card-question-unfollow";
    }

    @Override
    public String getEventTypeForBrandFollow() {
        return "timeline-card-brand-follow";
    }

    @Override
    public String getEventTypeForBrandNotInterested() {
        return "timeline-card-brand-not-interested";
    }

    @Override
    public void showUserProfile() {
        // Handled as a full refresh, which also re-checks guest access.
        refresh();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionFollow() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getEventMapForQuestionUnFollow() {
        return new HashMap<>();
    }

    @Override
    public int getHookId() {
        return 506;
    }

    @Override
    public boolean canSendCardLoadEvent() {
        // With isUserVisibleMethodCalled set, only the A/B flag decides; otherwise
        // getUserVisibleHint must also be true.
        return isUserVisibleMethodCalled ? MYNABTest.isLgpLoadEventEnabled() : getUserVisibleHint() &&
                MYNABTest.isLgpLoadEventEnabled();
    }

    /* Component feed adapter events - End */

    /* Interfaces - Start */

    public interface IUserTimelineEvents {
        /**
         * Called from init with the loaded user, before the private-profile check.
         */
        void onUserLoaded(User user);

        /**
         * @param scrollHeight    total vertical distance scrolled
         * @param transitionRatio value range is 0 to 1.
         */
        void onScrollEvent(float scrollHeight, float transitionRatio);
    }

    public interface IAttachScrollListener {
        /**
         * Given the configured feed RecyclerView on each initFeedRecyclerView call.
         */
        void onScrollListener(RecyclerView recyclerView);
    }

    public interface IScrollListener {

        /**
         * Implemented by the host activity of special brand timelines; receives dy before dx.
         */
        void onUserScroll(int dy, int dx, int firstVisiblePosition);
    }

    /* Interfaces - End */

    /* Private classes - Start */

    private class ItemSpacingDecoration
            extends RecyclerView.ItemDecoration {

        /**
         * Sets per-item spacing: 8dp under the header and the footer, side spacing from each
         * component's style, bottom spacing after the last child of a parent, and no side spacing
         * for full-width types.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            // A view that is being removed has no adapter position and gets no offsets.
            if (position < 0) {
                return;
            }

            // The footer position follows the components; one header and 10 components put the
            // footer at 11.
            if (position == 0 || position == feedAdapter.getComponents().size() + feedAdapter.getHeaderViewCount()) {
                outRect.bottom = U.convertDPTOPixels(8);
            } else {

                // Other positions map to components by subtracting the header count.
                Component component = feedAdapter.getComponents().get(position - feedAdapter.getHeaderViewCount());

                outRect.left = U.convertDPTOPixels(component.props.style.leftItemSpacing);
                outRect.right = U.convertDPTOPixels(component.props.style.rightItemSpacing);

                // Bottom spacing goes only after the last child of the component's parent, so a
                // group of children gets a single gap below it.
                if (component.parent.children.indexOf(component) == component.parent.children.size() - 1) {
                    outRect.bottom = U.convertDPTOPixels(component.props.style.bottomItemSpacing);
                }

                // These types span the full width, so any side spacing set from the style above is
                // overridden with 0.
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
                    case ANSWER_DETAIL:
                    case PRODUCT:
                    case CAROUSEL_CARD:
                    case CAROUSEL_PILL:
                    case TOPNAV_CAROUSEL:
                    case SLIDER:
                    case CAROUSEL_BANNER:
                        outRect.left = 0;
                        outRect.right = 0;
                        break;
                }
            }
        }
    }

    /* Private classes - End */

    @Override
    public void onStop() {

        super.onStop();

        // Reset per-card state while the screen is not visible
        if (feedAdapter != null) {
            // Per-card state is reset when the screen stops being visible; the cards themselves
            // stay in the adapter.
            for (Component card : feedAdapter.getCards()) {
                card.resetCardVariables();
            }
        }
    }

    /**
     * Optional; init and the scroll listener check for null before calling it.
     */
    public void setiUserProfileEvents(IUserTimelineEvents iUserTimelineEvents) {
        this.iUserTimelineEvents = iUserTimelineEvents;
    }

    /**
     * Takes effect only for lists built after the call, since initFeedRecyclerView is where the
     * host is notified.
     */
    public void setiAttachScrollListener (IAttachScrollListener iAttachScrollListener){
        this.iAttachScrollListener = iAttachScrollListener;
    }
}
