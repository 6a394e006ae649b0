/*
 * Shows a paged list of users: followers, followings, product likers, collection likers or likers
 * of an object, chosen by the "type" intent extra. getScreen reads the intent extras and resolves
 * the logged-in user, and onCreate depends on those fields to set the toolbar title and then
 * either show a privacy message or start fetchUserList at offset 0. Pages of up to 48 users reach
 * onSuccess, directly as a ServiceCallback or through an Rx subscription, and are appended to the
 * adapter; the scroll listener asks for the next page near the bottom and is detached once an
 * empty or short page ends the list. Follow and unfollow taps come back through the adapter's
 * row-action callbacks, call the profile helper, and are broadcast on the shared RxBus, which this
 * activity also listens to from onStart until onDestroy.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.service.ListService;
import com.jalrafen.android.fragments.SuggestionsDialogFragment;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.UserListAdapter;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the row-action listener for UserListAdapter and as the callback for every paged fetch
 * except the object-likers one, which is routed into onSuccess by hand.
 */
public class UserListActivity extends L4AbstractActivity implements UserListAdapter.IUserProfileRowActions, ServiceCallback<UserList> {

    @BindView(R.id.users_list_view_switcher)
    ViewSwitcher mUserListViewSwitcher;
    @BindView(R.id.users_list_empty_msg)
    TextView mUserListMsg;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private UserProfileHelper userProfileHelper;
    private PDPHelper pdpHelper;
    private ListHelper listHelper;

    /**
     * Set when a follow or unfollow tap needs a login first; postLoginSuccess puts it back to
     * NONE.
     */
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    /**
     * True only between onResume and onPause; the RxBus handler uses it to decide whether a
     * "followUser" event should patch the list.
     */
    private boolean isVisible = false;

    /**
     * Page size sent with every fetch; a page whose count is below this value is treated as the
     * last one.
     */
    private static final int LIST_FETCH_LIMIT = 48;
    /**
     * When fewer than this many rows remain after the last fully visible row, the scroll listener
     * loads the next page.
     */
    private static final int LIST_FETCH_THRESHOLD = 28;
    private static final String MYNTRAVERIFIED = "myntraVerified";
    private final static String LABELS = "labels";
    private static final int APP_ID = 5;

    /**
     * All of these are filled from intent extras in getScreen; uidx may be the literal "me" for
     * the logged-in user's own profile.
     */
    private String type, uidx, styleId, gaLabel, listId, userName;
    private LinearLayoutManager mLayoutManager;
    private UserListAdapter userListAdapter;

    /**
     * True while a page request is outstanding, so scroll callbacks do not start overlapping
     * fetches.
     */
    private boolean isLoading;
    private String ownerUIDX;
    private String lgpObjectId;
    private String lgpObjectType;
    private boolean isOwnObject;

    enum LoginPrompt {
        NONE,
        FOLLOW_USER,
        UNFOLLOW_USER
    }

    /**
     * Set in getScreen only for a non-guest user with a non-empty uidx; stays null for guests.
     */
    private User loggedInUser;
    private String loggedInUserUidx;
    /**
     * True when the viewed profile is the logged-in user's, either by matching uidx ignoring case
     * or by uidx being "me".
     */
    private boolean isMe;

    /**
     * Last page received; null before the first response and after refreshList, which the scroll
     * listener reads as "keep loading".
     */
    private UserList currentLoadedList;
    /**
     * Single RxBus subscription, created in onStart and released only in onDestroy.
     */
    private Subscription rxSubscription;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_users_list;
    }

    @Override
    public int getHookId() {
        // Also passed to the suggestions dialog as its "hook-id" argument.
        return 21;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type, isMe, loggedInUser and loggedInUserUidx are assigned only in getScreen, so
        // getScreen must have run by the time the code below reads them, or type.equalsIgnoreCase
        // would throw.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        userProfileHelper = new UserProfileHelper();
        pdpHelper = new PDPHelper();
        listHelper = new ListHelper();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // "likers" and "LGP_OBJECT_LIKERS" share a title, and "list_likers" uses the same
            // string; any other type leaves the title unchanged.
            if (type.equalsIgnoreCase("followers")) {
                setToolbarTitle(this.getString(R.string.followers));
            } else if (type.equalsIgnoreCase("followings")) {
                setToolbarTitle(this.getString(R.string.following));
            } else if (type.equalsIgnoreCase("likers") || type.equalsIgnoreCase("LGP_OBJECT_LIKERS")) {
                setToolbarTitle(this.getString(R.string.likers));
            } else if (type.equalsIgnoreCase("list_likers")) {
                setToolbarTitle(this.getString(R.string.likers));
            }
        }

        // Reuses an existing adapter by emptying it; otherwise creates one with the logged-in
        // uidx, which can be null for guests.
        if (userListAdapter == null) {
            userListAdapter = new UserListAdapter(new ArrayList<User>(), this, loggedInUserUidx);
            userListAdapter.setUserProfileRowActions(this);
            mRecyclerView.setAdapter(userListAdapter);
        } else {
            userListAdapter.setItems(new ArrayList<User>());
        }
        // Only the first row gets an 8dp top gap; see SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DeviceUtils.getDP(8.0F)));
        // A user with pLevel 1 viewing their own followers sees a privacy message instead; no
        // scroll listener is attached and nothing is fetched. loggedInUser is non-null here
        // because isMe is only set after it is checked.
        if (isMe && type.equalsIgnoreCase("followers") && loggedInUser.getpLevel() == 1) {
            isLoading = false;
            hideLoadingAndShowContent();
            showPrivacyMsg();
        } else {
            // The listener is attached before the first fetch, and onSuccess or the scroll
            // listener detach it when the list is exhausted.
            mRecyclerView.setOnScrollListener(rvScrollListerner);
            fetchUserList(0);
            showLoading();
        }
    }

    @Override
    public Screen getScreen() {
        // Reads every launch parameter into fields; these are the only assignments of type, uidx
        // and the other extras, and the rest of the class relies on them.
        uidx = getIntent().getStringExtra("uidx");
        userName = getIntent().getStringExtra("user-name");
        type = getIntent().getStringExtra("type");
        styleId = getIntent().getStringExtra("style-id");
        gaLabel = getIntent().getStringExtra("ga-label");
        listId = getIntent().getStringExtra("list-id");
        lgpObjectId = getIntent().getStringExtra("LGP_OBJECT_ID");
        lgpObjectType = getIntent().getStringExtra("LGP_OBJECT_TYPE");
        isOwnObject = getIntent().getBooleanExtra("IS_OWN_OBJECT", false);
        ownerUIDX = getIntent().getStringExtra("OWNER_UIDX");
        // Falls back to a localized default name, used in the "no followers/followings" messages
        // for another user.
        if (userName == null) {
            userName = getResources().getString(R.string.myntra_user);
        }

        if (!UserProfileManager.getInstance().isGuest()) {
            loggedInUser = UserProfileManager.getInstance().getUser();
            if (loggedInUser != null && UserProfileUtils.isNotEmpty(loggedInUser.getUidx())) {
                loggedInUserUidx = loggedInUser.getUidx();

                if (loggedInUserUidx != null && uidx != null && (loggedInUserUidx.equalsIgnoreCase(uidx) || uidx.equalsIgnoreCase("me"))) {
                    isMe = true;
                }
            }
        }

        // Resolves "me" to the real uidx for the analytics payload, while the screen name below
        // keeps the shorter "me" form.
        String ownerUidx = uidx;
        if (StringUtils.equals(uidx, "me")) {
            if (UserProfileManager.getInstance().getUser() != null) {
                ownerUidx = UserProfileManager.getInstance().getUser().getUidx();
            }
        }

        Screen screen;

        // For example, uidx "u1" with type "followers" gives "Profile/u1/followers", while uidx
        // "me" gives "Profile/followers".
        if (type.equalsIgnoreCase("followers")) {
            String screenName = "Profile/" + uidx + "/followers";
            if (uidx.equals("me")) {
                screenName = "Profile/followers";
            }
            screen = MynacoScreenBuilder.with().name(screenName).addData(ownerUidx, null, "user", null).build();
        } else if (type.equalsIgnoreCase("followings")) {
            String screenName = "Profile/" + uidx + "/following";
            if (uidx.equals("me")) {
                screenName = "Profile/following";
            }
            screen = MynacoScreenBuilder.with().name(screenName).addData(ownerUidx, null, "user", null).build();
        } else if (type.equalsIgnoreCase("likers")) {
            screen = MynacoScreenBuilder.with().name("Profile/" + styleId + "/likers").addData(styleId, null, "product", null).build();
        } else if (type.equalsIgnoreCase("LGP_OBJECT_LIKERS")) {

            // Builds "<objectType>/<me|other>/[<owner>/]<objectId>/likes"; for example, type "X",
            // an own object, owner "u1" and id "42" give "X/me/u1/42/likes", and an empty owner
            // drops that segment.
            StringBuilder screenName = new StringBuilder();
            screenName.append(lgpObjectType).append("/");
            if (isOwnObject) {
                screenName.append("me/");
            } else {
                screenName.append("other/");
            }

            if (StringUtils.isNotEmpty(ownerUIDX)) {
                screenName.append(ownerUIDX).append("/");
            }

            screenName.append(lgpObjectId).append("/").append("likes");
            screen = MynacoScreenBuilder.with().name(screenName.toString()).addData(lgpObjectId, null, "shot", null).build();
        } else { // for list_likers
            // Every other type, including "list_likers", gets a screen named after the activity
            // class with no data.
            screen = new MynacoScreenBuilder().name(UserListActivity.class.getSimpleName()).build();
        }
        return screen;
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * fires with screen name set
     */
    @Override
    protected void sendScreenViewEvent() {

        // Revalidate screen properties and build a final screen object
        revalidateScreen();
        // The double-brace HashMap sets the content group "&cg1" to "Profile" for this screen
        // view.
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName,
                new HashMap<String, String>() {{
                    put("&cg1", "Profile");
                }}, null, null, screen);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing here rather than in onCreate is harmless on repeated starts because initRx
        // does nothing once a subscription exists.
        initRx();
    }

    private void initRx() {
        if (rxSubscription == null) {
            // Events are observed on the main thread because the handler updates adapter data and
            // notifies the RecyclerView.
            rxSubscription = RxBus.getSharedInstance().toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            try {
                                if (object instanceof GenericEvent) {
                                    GenericEvent event = (GenericEvent) object;
                                    // A suggestions update discards the loaded pages and reloads
                                    // from offset 0.
                                    if (event.name.equals("suggestedUsersToFollowListUpdate")) {
                                        refreshList();
                                    } else if (event.name.equals("followUser") && !isVisible) {
                                        for (User user : userListAdapter.users) {
                                            // Only the first user whose uidx matches is updated; a
                                            // missing Relations object is created so the following
                                            // flag can be stored.
                                            if (user.getUidx().equals(event.data.getString("followedUserUidx"))) {
                                                if (user.getRelations() == null) {
                                                    user.setRelations(new Relations());
                                                }
                                                user.getRelations().following = event.data.getBoolean("isUserFollowed");
                                                break;
                                            }
                                        }
                                        // Runs even when no row matched, so the whole list is
                                        // redrawn for every such event.
                                        userListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from malformed event data is logged and swallowed
                                // so the subscription stays alive.
                                L.e(e);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Errors from the bus are ignored.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Clears the adapter and currentLoadedList, then re-attaches the scroll listener, which may
     * have been detached when an earlier list ended, before fetching page one.
     */
    private void refreshList() {
        userListAdapter.notifyDataSetChanged();
        userListAdapter.setItems(new ArrayList<User>());
        currentLoadedList = null;
        showLoading();
        mRecyclerView.setOnScrollListener(rvScrollListerner);
        fetchUserList(0);
    }

    private void fetchUserList(int offset) {
        // Set before branching so that the scroll listener stays blocked until a response or
        // failure clears it.
        isLoading = true;
        if (type.equalsIgnoreCase("followers")) {
            // Same privacy rule as in onCreate, rechecked here because refreshList and the scroll
            // listener also call this method.
            if (isMe && loggedInUser.getpLevel() == 1) {
                isLoading = false;
                mRecyclerView.setOnScrollListener(null);
                hideLoadingAndShowContent();
                showPrivacyMsg();
            } else {
                // Each helper call passes this activity as the callback, so results land in
                // onSuccess or onFailure below.
                userProfileHelper.fetchUserFollowers(uidx, LIST_FETCH_LIMIT, offset, this);
            }
        } else if (type.equalsIgnoreCase("followings")) {
            userProfileHelper.fetchUserFollowing(uidx, LIST_FETCH_LIMIT, offset, this);
        } else if (type.equalsIgnoreCase("likers")) {
            pdpHelper.getDetailedUserLikesForProduct(styleId, LIST_FETCH_LIMIT, offset, getDefaultReferer(), this);
        } else if (type.equalsIgnoreCase("list_likers")) {
            // APP_ID is passed through unchanged with the collection id.
            listHelper.getDetailedUserLikesForCollection(listId, APP_ID, LIST_FETCH_LIMIT, offset, this);
        } else if (type.equalsIgnoreCase("LGP_OBJECT_LIKERS")) {
            // The object-likers endpoint returns an Observable instead of taking a callback; its
            // success path is forwarded to onSuccess and its error path repeats onFailure's steps
            // and also logs the throwable.
            ListService.fetchLikersList(lgpObjectId, LIST_FETCH_LIMIT, offset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<UserList>() {
                        @Override
                        public void call(UserList userList) {
                            onSuccess(userList);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isLoading = false;
                            hideLoadingAndShowContent();
                            userListAdapter.hideFooterProgressBar();
                            String msg = throwable.getMessage();
                            U.showAlertCrouton(UserListActivity.this, msg);
                            L.e(throwable);
                        }
                    });
        }
    }

    /**
     * Reused for both follow and unfollow; eventName is "follow" or "unfollow" from the callers
     * below.
     */
    private void sendEventAnalytics(String eventName, User user) {
        String badgeTxt = UserProfileUtils.getBadgeText(user);

        // Rewrites the shared screen's name to match the list type before sending; for
        // "list_likers" and "LGP_OBJECT_LIKERS" the existing name is kept.
        if (type.equalsIgnoreCase("followers")) {
            if (uidx.equals("me")) {
                screen.screenName = "Profile/followers";
            } else {
                screen.screenName = "Profile/" + uidx + "/followers";
            }
        } else if (type.equalsIgnoreCase("followings")) {
            if (uidx.equals("me")) {
                screen.screenName = "Profile/following";
            } else {
                screen.screenName = "Profile/" + uidx + "/following";
            }
        } else if (type.equalsIgnoreCase("likers")) {
            screen.screenName = "Profile/" + styleId + "/likers";
        }

        Map<String, Object> maMap = new HashMap<>();
        // For example, badge text "B" gives entity_type "Profile|B|Social".
        maMap.put("entity_type", "Profile|" + badgeTxt + "|" + "Social");
        maMap.put("entity_action", eventName);
        maMap.put("is_content_action", "N");
        maMap.put("is_curation_action", "N");
        maMap.put("is_creation_action", "N");
        // Any event name other than "follow", case ignored, is reported as "unFollow".
        maMap.put("eventName", eventName.equalsIgnoreCase("follow") ? "Follow" : "unFollow");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type(eventName)
                .add(maMap)
                .category("profile")
                .action(eventName)
                .label(user.getUidx() + "|" + badgeTxt)
                .screenName(screen.screenName)
                .build());
    }

    @Override
    public void onSuccess(UserList userList) {
        isLoading = false;
        hideLoadingAndShowContent();
        // Stored so the scroll listener can tell whether the last page reported zero users.
        currentLoadedList = userList;

        if (userListAdapter != null) {
            // The empty message appears only when nothing has been loaded yet; an empty later page
            // just stops paging and keeps the rows already shown.
            if (userListAdapter.isEmpty() && (userList.getUsers() == null || userList.getUsers().size() == 0)) {
                showEmptyListMsg();
                mRecyclerView.setOnScrollListener(null);
            } else {
                hideEmptyListMsg();
                showUserList();
                if (userList.getUsers() == null || userList.getUsers().size() == 0 || userList.getCount() == null || userList.getCount().intValue() == 0) {
                    mRecyclerView.setOnScrollListener(null);
                    userListAdapter.hideFooterProgressBar();
                } else {
                    userListAdapter.addItems(userList.getUsers());
                    // Assumes the count reported by the response is the number of users in this
                    // page; a full page of 48 keeps the listener attached for another fetch.
                    if (userList.getCount().intValue() < LIST_FETCH_LIMIT) {
                        mRecyclerView.setOnScrollListener(null);
                        userListAdapter.hideFooterProgressBar();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(MyntraException e) {
        isLoading = false;
        hideLoadingAndShowContent();
        userListAdapter.hideFooterProgressBar();
        String msg = e.getMessage();
        U.showAlertCrouton(UserListActivity.this, msg);
    }

    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // isLoading stays true from fetchUserList until the response, so repeated scroll
            // callbacks while a page is in flight do not start a second request for the same
            // offset.
            if (!isLoading) {
                int visibleItemCount = mLayoutManager.getItemCount();
                // Paging trigger: itemCount minus the last fully visible position. With 48 rows
                // loaded and position 21 the last fully visible one, 48 - 21 = 27 is under
                // LIST_FETCH_THRESHOLD (28), so the next page is requested at offset size().
                // If no page has been loaded yet, currentLoadedList is null and the first page is
                // requested again.
                if (currentLoadedList == null || currentLoadedList.getCount().intValue() != 0) {

                    // Offset for the next request is the adapter's current size, so after one full
                    // page the second request starts at 48.
                    int pastVisiblesItems = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    int remainingItemsToLoad = visibleItemCount - pastVisiblesItems;
                    if (remainingItemsToLoad < LIST_FETCH_THRESHOLD) {
                        userListAdapter.showFooterProgressBar();
                        fetchUserList(userListAdapter.size());
                    }
                } else {
                    // The last page had a zero count, so scroll events stop being handled at all.
                    mRecyclerView.setOnScrollListener(null);
                }
            }
        }
    };

    /**
     * The switcher holds the progress bar and the content layout; advancing only when the next
     * child is the progress bar makes repeated calls harmless.
     */
    private void showLoading() {
        if (mUserListViewSwitcher.getNextView() instanceof CircularProgressBar) {
            mUserListViewSwitcher.showNext();
        }
    }

    /**
     * Mirror of showLoading: advances only when the content layout is next, so it is safe to call
     * when the content is already shown.
     */
    private void hideLoadingAndShowContent() {
        if (mUserListViewSwitcher.getNextView() instanceof RelativeLayout) {
            mUserListViewSwitcher.showNext();
        }
    }

    private void showUserList() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showPrivacyMsg() {
        String msg = getResources().getString(R.string.user_profile_followers_privacy_msg);
        mUserListMsg.setText(msg);
        mUserListMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Default generic message; followers and followings get wording that depends on whether the
     * profile is the user's own, with userName filled in for other users.
     */
    private void showEmptyListMsg() {
        String msg = getResources().getString(R.string.user_list_empty_msg);
        if (type.equalsIgnoreCase("followers")) {
            if (isMe) {
                msg = getResources().getString(R.string.userlist_no_followers);
            } else {
                msg = getResources().getString(R.string.userlist_no_other_user_followers, userName);
            }
        } else if (type.equalsIgnoreCase("followings")) {
            if (isMe) {
                msg = getResources().getString(R.string.userlist_no_followings);
            } else {
                msg = getResources().getString(R.string.userlist_no_other_user_followings, userName);
            }
        }
        mUserListMsg.setText(msg);
        mUserListMsg.setVisibility(View.VISIBLE);
    }

    private void hideEmptyListMsg() {
        mUserListMsg.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button behaves like the back button.
                super.onBackPressed();

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    @Override
    public void onClickFollow(User user, int position) {
        if (user != null) {
            // When login is needed, the follow is not attempted; the row is redrawn so its button
            // returns to its previous state, and the prompt type is recorded.
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                mLoginPrompt = LoginPrompt.FOLLOW_USER;
                showLoginHalfCard();
                userListAdapter.notifyItemChanged(position);
            } else {
                doFollowUserWork(user, position);
                // The "followUser" broadcast is sent as soon as the request starts, before the
                // server replies, carrying the target uidx and the new follow state.
                WritableNativeMap map = new WritableNativeMap();
                map.putString("followedUserUidx", user.getUidx());
                map.putBoolean("isUserFollowed", true);
                RxBus.getSharedInstance().send(GenericEvent.ofName("followUser").with(map));
            }
        }
    }

    @Override
    public void onClickUnFollow(User user, int position) {
        if (user != null) {
            // Unlike the follow path, the row is not redrawn before the login card is shown.
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                mLoginPrompt = LoginPrompt.UNFOLLOW_USER;
                showLoginHalfCard();
            } else {
                doUnFollowUserWork(user, position);
                WritableNativeMap map = new WritableNativeMap();
                map.putString("followedUserUidx", user.getUidx());
                map.putBoolean("isUserFollowed", false);
                RxBus.getSharedInstance().send(GenericEvent.ofName("followUser").with(map));
            }
        }
    }

    /**
     * Follows only when the user has a name set; a logged-in user with an empty name gets the
     * add-name dialog and the row is redrawn instead.
     */
    public void doFollowUserWork(final User user, final int index) {
        if (user != null && user.getUidx() != null) {
            if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                userListAdapter.notifyItemChanged(index);
                showAddNameDialog();
            } else {
                userProfileHelper.followUser(user.getUidx(), new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean t) {
                        // On success the adapter marks the row as followed, analytics record the
                        // action, and "followCountUpdate" is broadcast for other listeners on the
                        // bus.
                        userListAdapter.userFollowed(index);
                        sendEventAnalytics("follow", user);
                        RxBus.getSharedInstance().send(GenericEvent.ofName("followCountUpdate"));
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        // Reverts the row state and shows the server message, or a fixed fallback
                        // text when the helper returns none.
                        userListAdapter.userFollowUnFollowFailed(index);
                        String msg = U.getErrorMessage(e.getMessage(), "We're sorry! Unable to follow the user.");
                        U.showAlertCrouton(UserListActivity.this, msg);
                        L.e(e);
                    }
                });
            }

        }
    }

    /**
     * Same flow as doFollowUserWork without the name check.
     */
    public void doUnFollowUserWork(final User user, final int index) {
        if (user != null && user.getUidx() != null) {
            userProfileHelper.unFollowUser(user.getUidx(), new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    userListAdapter.userUnfollowed(index);
                    sendEventAnalytics("unfollow", user);
                    RxBus.getSharedInstance().send(GenericEvent.ofName("followCountUpdate"));
                }

                @Override
                public void onFailure(MyntraException e) {
                    userListAdapter.userFollowUnFollowFailed(index);
                    String msg = U.getErrorMessage(e.getMessage(), "We're sorry! Unable to unfollow the user.");
                    U.showAlertCrouton(UserListActivity.this, msg);
                    L.e(e);
                }
            });
        }
    }


    @Override
    public void onClickRow(User user, int position) {

        // Every row tap opens that user's public profile.
        openPublicProfile(user);
    }

    /**
     * Adds top padding to the first adapter position only, so the list starts with a gap while the
     * other rows keep their own spacing.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    @Override
    public void onClickSuggestion() {

        // Opens the suggestions dialog only when the remote config flag is on; otherwise the tap
        // does nothing.
        if (Configurator.getSharedInstance().enableFriendSuggestionOnFollowing) {
            SuggestionsDialogFragment suggestionsDialogFragment = new SuggestionsDialogFragment();

            Bundle args = new Bundle();
            args.putInt("hook-id", getHookId());

            suggestionsDialogFragment.setArguments(args);

            suggestionsDialogFragment.show(getSupportFragmentManager(), "suggestion_fragment");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(screen.screenName)
                    .category("Social")
                    .action("follow-recommendations-click")
                    .label(gaLabel)
                    .type("follow-recommendations-click")
                    .build());

        }
    }

    private void openPublicProfile(User selectedUser) {

        Bundle referrerBundle = new Bundle();
        // Carries this screen as the referrer so that the opened profile can attribute its screen
        // view.
        referrerBundle.putSerializable("_referrer_", getScreenPopulatedReferrer());

        final String endPoint = "/user/" + selectedUser.getUidx();
        // The "/user/<uidx>" path is resolved to an intent by the URL matcher, and the full user
        // object is attached as "user-obj".
        Intent intent = MyntraResourceMatcher.intentForURL(endPoint, this, referrerBundle);

        Bundle b = new Bundle();
        b.putSerializable("user-obj", selectedUser);
        intent.putExtras(b);

        startActivity(intent);

        // For example, gaLabel "g", badge "B" and uidx "u1" give the label "g|B|u1".
        String visitLabel = gaLabel + "|" + UserProfileUtils.getBadgeText(selectedUser) + "|" + selectedUser.getUidx();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(screen.screenName)
                .label(visitLabel)
                .category("Social")
                .action("Profile-Visit-Click")
                .add("eventName", "ProfileVisitClick")
                .type("profile-visit-click")
                .build());
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();

        // After any successful login the pending follow or unfollow prompt is cleared rather than
        // replayed.
        resetLoginPrompt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription created in onStart so that events stop reaching this
        // destroyed activity.
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a slide-down exit animation and no enter animation for the screen
        // underneath.
        overridePendingTransition(0, R.anim.slide_down);
    }
}
