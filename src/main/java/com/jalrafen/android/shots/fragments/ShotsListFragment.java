/*
 * Shows a paged two-column grid of shots for a user profile, along with a quote loader,
 * empty-state screens and a floating menu for creating a shot. onCreate reads the profile
 * arguments, forcing uidx to "me" for the viewer's own or private profile, and subscribes to the
 * event bus. onCreateView binds the views and starts the first fetch, and the fetchShots callback
 * chooses between the list, the onboarding screen and the empty messages. The scroll listener
 * calls fetchMore near the end of the list; isLoading and isFetchingMore, shared by the listener,
 * fetchMore and the callback, block overlapping page requests and tell the callback whether to
 * append or replace. The host activity must implement IScrollListener and INetworkSuccessListener,
 * because it is cast to both.
 */
package com.jalrafen.android.shots.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.CropperActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.Quote;
import com.jalrafen.android.misc.RandomQuoteHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.shots.activities.ShotNudgeActivity;
import com.jalrafen.android.shots.activities.ShotsDetailsActivity;
import com.jalrafen.android.shots.adapters.ShotsListAdapter;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPillViewHolder;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.shots.services.ShotService;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements the floating menu's update listener; only onFabClicked does any work, and the expand
 * and collapse callbacks are empty.
 */
public class ShotsListFragment extends AbstractBaseFragment implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    /**
     * Grid of shot cards plus a footer; initRecyclerView installs its layout manager and scroll
     * listener once the first non-empty page arrives.
     */
    @BindView(R.id.shot_list_rv)
    RecyclerView shotsRV;

    /**
     * Switches from the loader to the content once loading is done
     */
    @BindView(R.id.shots_view_switcher)
    ViewSwitcher shotsViewSwitcher;
    /**
     * Filled with one random quote and its author by setLoaderQuote during onCreateView.
     */
    @BindView(R.id.quote_loader)
    MyntraTextView quote;
    @BindView(R.id.quote_author)
    MyntraTextView quoteAuthor;
    /**
     * Onboarding block shown by showPrivateEmptyScreen when the viewer's own profile has no shots;
     * tapping its image container opens the cropper.
     */
    @BindView(R.id.shots_get_started_container)
    LinearLayout shotsGetStartedContainer;
    @BindView(R.id.shots_get_started_image_container)
    LinearLayout shotsGetStartedImageContainer;

    /**
     * Empty-state block that both showEmptyShots and showPublicEmptyScreen make visible.
     */
    @BindView(R.id.no_shots_created_container)
    LinearLayout noShotsCreatedContainer;
    @BindView(R.id.create_shot_tv)
    TypefaceTextView createShotTextView;
    @BindView(R.id.empty_shot_headline)
    TypefaceTextView emptyShotHeader;
    @BindView(R.id.empty_shot_description)
    TypefaceTextView emptyShotDescription;

    @BindView(R.id.get_started_img)
    MYNDraweeView getStartedImg;

    /**
     * Floating button of the Shot Fragment
     */
    @BindView(R.id.shots_fab_nudge_menu)
    FloatingActionsMenu floatingActionsMenu;

    /**
     * Last page applied by the success callback. Its next value is the offset fetchMore requests,
     * and the scroll listener pages only while its shots list is non-empty.
     */
    private ShotList currentLoadedShots;
    private ShotsListAdapter shotsListAdapter;
    private GridLayoutManager layoutManager;
    private Toolbar toolbar;
    private Subscription rxSubscription;
    private int hookId;
    /**
     * True when the arguments mark the profile as the viewer's own, either through "is-me" or
     * through uidx "me". Together with isPrivateProfileView it decides whether the menu shows and
     * which empty screen appears.
     */
    private boolean isMe;
    private boolean isPrivateProfileView;

    /**
     * Page size of every request. The threshold is how close to the end the last fully visible
     * position must get before the next page is requested.
     */
    private static final int SHOTS_FETCH_LIMIT = 20;
    private static final int SHOTS_FETCH_THRESHOLD = 10;
    /**
     * Sent as the cropper's client id and used as the prefix of the OBJECT_ID extra; for example,
     * shot id 55 gives "2:55".
     */
    private static final int SHOTS_APP_ID = 2;
    private final int SHOTS_ID = 2;
    /**
     * Profile id passed to ShotService; onCreate replaces it with "me" for own or private profile
     * views.
     */
    private String uidx;
    private String publicProfileId;
    /**
     * Starts true so that scrolling before the first response arrives cannot trigger fetchMore. It
     * is cleared after a non-empty page has been applied or when a request fails.
     */
    private boolean isLoading = true;
    /**
     * Set by fetchMore so the success callback appends the next page instead of rebuilding the
     * adapter. It is cleared by the failure callback, when a page is appended, and on a null
     * response to a filled list.
     */
    private boolean isFetchingMore = false;
    /**
     * Set by the shotListReload bus event; onResume then refetches from offset 0. While it is set,
     * an empty response shows an empty screen even if items are already loaded, and it is cleared
     * only after a non-empty page has been applied.
     */
    private boolean reload = false;

    /**
     * The arguments are read later in onCreate: private-profile, public-profile-id, is-me, uidx
     * and, if present, hook-id.
     */
    public static ShotsListFragment newInstance(Bundle args) {
        ShotsListFragment shotsListFragment = new ShotsListFragment();
        shotsListFragment.setArguments(args);
        return shotsListFragment;
    }

    /**
     * Implemented by the host activity, which the scroll listener casts to this type on every
     * scroll.
     */
    public interface IScrollListener {
        void onUserScroll(int dy, int dx, int firstVisibleItem);
    }

    /**
     * Implemented by the host activity; the success callback casts it and passes on every
     * response, including a null or empty one.
     */
    public interface INetworkSuccessListener {
        void onNetworkSuccess(ShotList shotList);
    }

    /**
     * Replaces the adapter with a fresh one over the given list and wires both click listeners.
     * Callers then set it on shotsRV, because the RecyclerView keeps showing its previous adapter
     * otherwise.
     */
    private void initializeAdapter(ArrayList<Shot> shots) {
        shotsListAdapter = new ShotsListAdapter();
        shotsListAdapter.setItems(shots);
        shotsListAdapter.setClickListener(clickListener);
        shotsListAdapter.setUserClickListener(userClickListener);
        shotsListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a vertical grid with two columns and attaches the scroll listener and the floating
     * menu to the list. It is called when a first or reloaded page is applied.
     */
    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (shotsListAdapter != null) {
                    // item views take one column, the footer spans both
                    switch (shotsListAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                    }
                }
                return -1;
            }
        });

        shotsRV.setLayoutManager(layoutManager);
        shotsRV.setItemAnimator(new DefaultItemAnimator());
        // The listener is removed before it is added, so repeated calls on the same RecyclerView
        // keep a single scroll listener.
        shotsRV.removeOnScrollListener(rvScrollListerner);
        shotsRV.addOnScrollListener(rvScrollListerner);
        floatingActionsMenu.attachRecyclerView(shotsRV);
    }

    /**
     * Reports every scroll to the host, then requests the next page once the last fully visible
     * position is fewer than SHOTS_FETCH_THRESHOLD items from the end. For example, 40 items with
     * position 31 fully visible gives 40 - 31 = 9, which is below 10, so fetchMore is called.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getActivity() != null) {
                ((IScrollListener) getActivity()).onUserScroll(dy, dx, layoutManager.findFirstVisibleItemPosition());
            }
            // isLoading blocks paging while a request is pending and before the first response, so
            // a burst of scroll events triggers only one fetch.
            if (!isLoading) {
                int totalItemCount = layoutManager.getItemCount();
                // Pages only while the last applied page had shots; after an empty page the footer
                // spinner is hidden instead.
                if ((currentLoadedShots != null && currentLoadedShots.shots != null && currentLoadedShots.shots.size() > 0) || shotsListAdapter == null) {
                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    if ((totalItemCount - lastPos) < SHOTS_FETCH_THRESHOLD) {
                        fetchMore();
                    }
                } else {
                    shotsListAdapter.hideFooterProgressBar();
                }

            }
        }
    };

    /**
     * Refetches the first page when a reload was requested. isLoading is set first so that
     * scrolling cannot start a fetchMore alongside it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reload && Configurator.getSharedInstance().enableShotsLoadInActivity) {
            isLoading = true;
            fetchShots(SHOTS_FETCH_LIMIT, 0, uidx, publicProfileId);
        }
    }

    /**
     * Requests one page and applies it in the callback. Offset 0 with isFetchingMore clear means a
     * fresh list, while a next offset with isFetchingMore set means a page to append. Both
     * callbacks check isAdded before touching views, because the response may arrive after the
     * fragment has left its activity.
     */
    private void fetchShots(int limit, int offset, String uidx, String publicProfileId) {
        ShotService shotService = new ShotService();
        shotService.fetchShotList(limit, offset, uidx, publicProfileId, new RequestListener<ShotList>() {
            @Override
            public void onRequestFailure(Exception e) {
                // The flags are reset even when the fragment is detached, so a later scroll can
                // retry paging.
                isLoading = false;
                isFetchingMore = false;
                if (isAdded()) {
                    hideProgress();
                    U.showAlertCrouton(getActivity(), e.getMessage());
                    if (shotsListAdapter != null) {
                        shotsListAdapter.hideFooterProgressBar();
                    }
                }
            }

            @Override
            public void onRequestSuccess(ShotList shotList) {
                if (isAdded()) {
                    hideProgress();
                    shotsListAdapter.hideFooterProgressBar();
                    boolean isPrivateProfileView = getArguments().getBoolean("private-profile");
                    if (getActivity() != null) {
                        ((INetworkSuccessListener) getActivity()).onNetworkSuccess(shotList);
                    }
                    // A non-empty page shows the list and hides the onboarding block. The menu is
                    // shown only for the viewer's own or private profile, and only when shot
                    // creation is enabled.
                    if (shotList != null && !CollectionUtils.isEmpty(shotList.shots)) {
                        shotsRV.setVisibility(View.VISIBLE);
                        shotsGetStartedContainer.setVisibility(View.GONE);
                        if ((isPrivateProfileView || isMe) && Configurator.getSharedInstance().enableCreateShots) {
                            floatingActionsMenu.setVisibility(View.VISIBLE);
                        }
                    } else if (shotsListAdapter.size() == 0 || reload) {
                        // Own or private profile: the onboarding screen when creation is enabled,
                        // otherwise the private text. Any other profile gets the public text.
                        if (isMe || isPrivateProfileView) {
                            if (Configurator.getSharedInstance().enableCreateShots) {
                                showPrivateEmptyScreen();
                            } else {
                                showPublicEmptyScreen(getResources().getString(R.string.shots_empty_private_profile_text));
                            }
                        } else {
                            showPublicEmptyScreen(getResources().getString(R.string.shots_empty_public_profile_text));
                        }
                        // The early return leaves isLoading true, so the scroll listener requests
                        // no more pages after an empty first page.
                        sendShotListAnalytics();
                        return;
                    }

                    // A null response reaches this point only when shots are already loaded and no
                    // reload is pending; the current page is kept and the append is ended.
                    if (shotList == null) {
                        isFetchingMore = false;
                        return;
                    }
                    // The page is stored before isLoading is cleared, so the scroll listener
                    // already sees the new next offset when paging resumes.
                    currentLoadedShots = shotList;
                    isLoading = false;

                    if (shotsListAdapter != null) {
                        shotsListAdapter.hideFooterProgressBar();
                        // isFetchingMore tells an appended page apart from a first or reloaded
                        // page, which rebuilds the adapter and the grid.
                        if (isFetchingMore) {
                            isFetchingMore = false;
                            shotsListAdapter.addItems(currentLoadedShots.shots);
                        } else {
                            initializeAdapter(currentLoadedShots.shots);
                            if (CollectionUtils.isEmpty(currentLoadedShots.shots)) {
                                showEmptyShots(getString(R.string.shots_empty_catch_up_message), false);
                                return;
                            }
                            initRecyclerView();
                            shotsRV.setAdapter(shotsListAdapter);
                            // The shot list screen view is sent only for a first or reloaded page,
                            // not for appended pages.
                            sendShotListAnalytics();
                        }

                    } else {
                        initializeAdapter(currentLoadedShots.shots);
                        initRecyclerView();
                        shotsRV.setAdapter(shotsListAdapter);
                        shotsListAdapter.hideFooterProgressBar();
                    }
                    // Reached only after a page has been applied; an empty reload response returns
                    // earlier and leaves reload set, so the next onResume fetches again.
                    reload = false;
                }
            }
        });
    }

    /**
     * Requests the page starting at the offset the last response gave in next; a null or
     * non-positive next means there is no further page, and the method does nothing. Setting
     * isLoading here stops the scroll listener from calling again until the response arrives.
     */
    private void fetchMore() {
        if (currentLoadedShots != null && currentLoadedShots.next != null && currentLoadedShots.next > 0) {
            isFetchingMore = true;
            isLoading = true;
            shotsListAdapter.showFooterProgressBar();
            fetchShots(SHOTS_FETCH_LIMIT, currentLoadedShots.next, uidx, publicProfileId);
        }
    }

    /**
     * Reads the profile arguments before any view exists, because onCreateView and fetchShots
     * depend on uidx, isMe and isPrivateProfileView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPrivateProfileView = getArguments().getBoolean("private-profile");
        publicProfileId = getArguments().getString("public-profile-id");
        // A uidx of "me" also marks the viewer's own profile; for example, arguments with uidx
        // "me" and no is-me still give isMe true.
        isMe = getArguments().getBoolean("is-me") || StringUtils.equals(getArguments().getString("uidx"), "me");
        uidx = getArguments().getString("uidx");
        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }
        // Own and private views always query with "me", whatever uidx the arguments carried.
        if (isPrivateProfileView || isMe) {
            uidx = "me";
        }
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The subscription only sets reload, and the refetch waits for the next onResume. It stays
        // active until onDestroy unsubscribes it.
        rxSubscription = RxBus.getSharedInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object event) {

                if (event instanceof GenericEvent) {
                    if (((GenericEvent) event).name.equals("shotListReload")) {
                        reload = true;
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }

    /**
     * Binds the views, then takes one of two paths. If loading shots is disabled, it shows the
     * gated message. Otherwise it installs an empty adapter, the loader quote and the onboarding
     * click handler, then starts the first fetch or asks a guest to log in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shots_list, container, false);
        ButterKnife.bind(this, rootView);
        addFloatingButton(floatingActionsMenu);
        // The menu stays hidden on other users' profiles or when creation is disabled; the success
        // callback may show it later.
        if ((!isPrivateProfileView && !isMe) || !Configurator.getSharedInstance().enableCreateShots) {
            floatingActionsMenu.setVisibility(View.GONE);
        }

        if (!Configurator.getSharedInstance().enableShotsLoadInActivity) {
            floatingActionsMenu.setVisibility(View.GONE);
            showEmptyShots(Configurator.getSharedInstance().shotsFeatureGatedMessage, true);
        } else {
            // An empty adapter is set first so the success callback can call hideFooterProgressBar
            // and size on it before the first page arrives.
            initializeAdapter(new ArrayList<Shot>());
            shotsRV.setAdapter(shotsListAdapter);
            shotsRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
            setLoaderQuote();
            // Tapping the onboarding image opens the cropper with the shots client id. A logged-in
            // user whose pLevel is 1 gets the privacy dialog instead, and nothing happens when
            // creation is disabled.
            shotsGetStartedImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Configurator.getSharedInstance().enableCreateShots) {
                        User loggedInUser = UserProfileManager.getInstance().getUser();
                        if (loggedInUser != null && loggedInUser.getpLevel() == 1) {
                            ((AbstractBaseActivity) getActivity()).showPrivacyChangeDialogToPublic(getString(R.string.dialog_privacy_shots_description));
                        } else {
                            Intent intent = new Intent(getActivity(), CropperActivity.class);
                            intent.putExtra("CLIENT_ID",
                                    SHOTS_APP_ID);
                            intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
                            // The screen name is set before the event is built, so the event
                            // carries "Shots - post".
                            screenDelegate.getScreenData().screenName = "Shots - post";
                            AnalyticsHelper.sendEvent(
                                    MynacoEventBuilder.with()
                                            .add("eventName", "Shots - post shot")
                                            .type("Shots-post-shot")
                                            .category("Shot")
                                            .action("Publish-Initiated")
                                            .label("photo")
                                            .add("eventName", "Shots - post shot")
                                            .screenName(screenDelegate.getScreenData().screenName)
                                            .build()
                            );
                        }
                    }

                }
            });
            // a guest viewing their own shots has to log in first
            if ((isMe || isPrivateProfileView) && UserProfileManager.getInstance().isGuest()) {
                // No fetch runs on this path, so isLoading stays true and the list never pages for
                // a guest.
                hideProgress();
                floatingActionsMenu.setVisibility(View.GONE);
                ((LoginBaseActivity) getActivity()).showLoginHalfCard("loginToViewShotList");
            } else {
                fetchShots(SHOTS_FETCH_LIMIT, 0, uidx, publicProfileId);
            }
        }
        return rootView;

    }

    /**
     * Unsubscribing stops bus events from reaching this fragment and setting reload after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * Hides the list and displays the given message. The headline is replaced only for a feature gated profile.
     *
     * @param msg            message to display
     * @param isFeatureGated whether the shots feature is gated
     */
    private void showEmptyShots(String msg, boolean isFeatureGated) {
        noShotsCreatedContainer.setVisibility(View.VISIBLE);
        if (isFeatureGated) {
            emptyShotHeader.setText(getString(R.string.shots_feature_gated_headline_text));
        }
        emptyShotDescription.setText(msg);
        shotsRV.setVisibility(View.GONE);
        // Leaves the loader so the message is visible even when no fetch has run, as in the gated
        // case.
        hideProgress();
    }

    /**
     * Fills the quote views with a single random quote from RandomQuoteHelper each time the view
     * is created.
     */
    private void setLoaderQuote() {
        RandomQuoteHelper randomQuoteHelper = new RandomQuoteHelper();
        Quote randomQuote = randomQuoteHelper.getRandomQuote();
        quote.setText(randomQuote.quote);
        quoteAuthor.setText(randomQuote.author);
        quote.setVisibility(View.VISIBLE);
        quoteAuthor.setVisibility(View.VISIBLE);
    }

    /**
     * Index 1 is the content child. The success and failure callbacks, showEmptyShots and the
     * guest path all call this.
     */
    private void hideProgress() {
        shotsViewSwitcher.setDisplayedChild(1);
    }

    /**
     * Opens the details activity for the tapped shot, passing the shot and its OBJECT_ID, and
     * waits for a result under request code 4700. Shots without an id are ignored.
     */
    private ShotsPillViewHolder.ClickListener clickListener = new ShotsPillViewHolder.ClickListener() {
        @Override
        public void onClick(View view) {
            // The shot is read from the tag ShotsPillViewHolder sets on the clicked view's parent.
            Shot shot = (Shot) ((View) view.getParent()).getTag(R.id.position);
            if (shot != null && shot.id != null) {
                Intent intent = new Intent(getActivity(), ShotsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SHOT", shot);
                bundle.putString("OBJECT_ID", SHOTS_APP_ID + ":" + shot.id);
                intent.putExtras(bundle);
                // On JELLY_BEAN and later, the new activity scales up from the tapped view,
                // starting from a 500 by 500 area at its top-left corner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptionsCompat activityOptionsCompat = androidx.core.app.ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, 500, 500);
                    startActivityForResult(intent, 4700, activityOptionsCompat.toBundle());
                } else {
                    startActivityForResult(intent, 4700);

                }
            }
        }
    };

    /**
     * Opens the shot owner's profile by resolving "/user/" plus the owner's uidx to an intent,
     * then attaches the user object and the screen referrer.
     */
    private ShotsPillViewHolder.UserClickListener userClickListener = new ShotsPillViewHolder.UserClickListener() {
        @Override
        public void onClick(View view) {
            Shot shot = (Shot) ((View) view.getParent()).getTag(R.id.position);
            if (shot != null && shot.user != null) {
                Bundle screenReferrerBundle = new Bundle();
                screenReferrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                Intent userProfileInetnt = MyntraResourceMatcher.intentForURL(
                        "/user/" + shot.user.getUidx(), getActivity(), screenReferrerBundle);
                Bundle userDetailsBundleToUser = new Bundle();
                userDetailsBundleToUser.putSerializable("user-obj", shot.user);
                userProfileInetnt.putExtras(userDetailsBundleToUser);
                startActivity(userProfileInetnt);
            }
        }
    };
    /**
     * Sets the plus icon and registers this fragment for menu callbacks; onCreateView calls it
     * before deciding the menu's visibility.
     */
    private void addFloatingButton(FloatingActionsMenu floatingActionsMenu) {
        floatingActionsMenu.setMenuButtonIcon(R.drawable.ic_content_add_white_24dp);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(this);
    }

    @Override
    public void onMenuExpanded() {

    }

    @Override
    public void onMenuCollapsed() {

    }

    @Override
    public int getHookId() {
        return 523;
    }

    /**
     * Opens ShotNudgeActivity with a slide-up transition and logs a fab-select event; nothing
     * happens when the fragment is detached.
     */
    @Override
    public void onFabClicked() {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), ShotNudgeActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .type("fab-select")
                    .screenName(screenDelegate.getScreenData().screenName)
                    .category("Navigation")
                    .action("Fab-Select")
                    .label("Shots")
                    .build());
        }
    }

    /**
     * Onboarding state for the viewer's own profile: hides the list and the menu, shows the
     * get-started block and loads its image.
     */
    private void showPrivateEmptyScreen() {
        shotsRV.setVisibility(View.GONE);
        shotsGetStartedContainer.setVisibility(View.VISIBLE);
        floatingActionsMenu.setVisibility(View.GONE);
        loadDefaultOnboardingImage();
    }

    /**
     * Public empty state: hides the list and shows the message under the existing headline.
     */
    private void showPublicEmptyScreen(String message) {
        shotsRV.setVisibility(View.GONE);
        noShotsCreatedContainer.setVisibility(View.VISIBLE);
        emptyShotDescription.setText(message);
    }

    /**
     * Sends a screen view for the shots tab. For the viewer's own profile the screen is
     * "Profile/me/shots", with the logged-in user's id and name. For any other view it is named
     * after uidx, or, when uidx is empty, after the owner of the first loaded shot; with neither
     * available, nothing is sent.
     */
    private void sendShotListAnalytics() {
        if (!isAdded()) {
            return;
        }
        Map<String, Object> maMap = new HashMap<>();
        if (isMe) {
            User loggedInUser = UserProfileManager.getInstance().getUser();
            maMap.put("widget_type", "shots_list");
            maMap.put("widget_name", "User shots");
            Screen screen = screenDelegate.getScreenData();
            screen.screenName = "Profile/me/shots";
            screen.url = getString(R.string.home_profile_screen_url);
            screen.dataSet = new SingleDataSet(loggedInUser != null ? loggedInUser.getUidx() : null,
                    loggedInUser != null ? UserProfileUtils.getNameForPublicProfile(loggedInUser) : null,
                    "user", null);
            AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName,
                    null, null, null, maMap,screen);
        } else {

            maMap.put("widget_type", "shots_list");
            maMap.put("widget_name", "User shots");
            if (StringUtils.isNotEmpty(uidx)) {
                String ownerUidx = uidx;
                // uidx is "me" for a private profile view that is not isMe. The data set then gets
                // the logged-in user's id, while the screen name keeps "Profile/me/Shots".
                if (StringUtils.equals(uidx, "me")) {
                    if (UserProfileManager.getInstance().getUser() != null) {
                        ownerUidx = UserProfileManager.getInstance().getUser().getUidx();
                    }
                }
                Screen screen = screenDelegate.getScreenData();
                screen.screenName = "Profile/" + uidx + "/Shots";
                screen.url = String.format(getString(R.string.user_profile_screen_url_shots_tab), uidx);
                screen.dataSet = new SingleDataSet(ownerUidx, "", "user", null);
                AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap(), null, null,
                        maMap,screen);
            } else if (currentLoadedShots != null && CollectionUtils.isNotEmpty(currentLoadedShots.shots) && currentLoadedShots.shots.get(0) != null && currentLoadedShots.shots.get(0).user != null && StringUtils.isNotEmpty(currentLoadedShots.shots.get(0).user.getUidx())) {
                User user = currentLoadedShots.shots.get(0).user;
                Screen screen = screenDelegate.getScreenData();
                screen.screenName = "Profile/" + user.getUidx() + "/Shots";
                screen.url = String.format(getString(R.string.user_profile_screen_url_shots_tab), user.getUidx());
                screen.dataSet = new SingleDataSet(user.getUidx(), UserProfileUtils.getNameForPublicProfile(user), "user", null);
                AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, null, null, null, maMap,screen);
            }

        }
    }

    /**
     * Loads the first configured onboarding image into the get-started view at a 0.7 ratio; with
     * no configured images or no activity, the view is left unchanged.
     */
    private void loadDefaultOnboardingImage() {
        Image img = new Image();
        String[] onBoardingImages = Configurator.getSharedInstance().shotsOnboardingImages;
        if (onBoardingImages != null && (onBoardingImages.length > 0) && (getActivity() != null)) {
            img.src = onBoardingImages[0];
            ImageUtils.loadImage(img, getStartedImg, 0.7f, getActivity());
        }
    }
}
