/*
 * Shows a full-screen dialog of people to follow, built from two lists. One is the user's friends,
 * fetched in pages as the list scrolls. The other is influencers, shown a few at a time from a
 * growing pool. onCreateView starts both requests at once. Each callback marks its side loaded and
 * calls checkHideLoading, which reveals the list or an empty message only after both sides have
 * finished. Scrolling moves and fades a cover header and tints the toolbar. The done button
 * follows the selected friends (or all of them minus exclusions) and then closes. If any follow
 * state changed, onDismiss broadcasts an update event.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.UserListSuggestionAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This fragment provides social suggestion user interface to user.
 */
public class SuggestionsDialogFragment extends BaseDialogFragment implements UserListSuggestionAdapter.IUserSuggestionListActions {

    /**
     * Set on success or failure of the first page. checkHideLoading waits until both this flag and
     * isInfluencersLoaded are true.
     */
    private boolean isFriendsLoaded = false;
    private boolean isInfluencersLoaded = false;
    /**
     * Full pool of fetched influencers. Later pages are appended to its user list, while the
     * adapter only ever sees a window of INFLUENCER_SHOW_LIMIT items cut from it.
     */
    private UserList influencersList;
    /**
     * Start index in influencersList of the next window that onInfluencerRefresh will show.
     */
    private int influencerNextOffset = 0;
    private LinearLayoutManager mLayoutManager;
    /**
     * Header heights in pixels, read from dimens in onCreateView. mMinHeaderHeight caps how far
     * onScroll moves the cover up.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;

    /**
     * Taken from the "hook-id" argument when present; it stays 0 otherwise.
     */
    private int hookId;


    /**
     * Page size for friend requests. A response whose count reaches this value is treated as a
     * sign that another page may exist.
     */
    public static final int LIST_FETCH_LIMIT = 48;
    /**
     * When fewer than this many items remain below the last fully visible row, the scroll listener
     * requests the next friends page.
     */
    private static final int LIST_FETCH_THRESHOLD = 28;
    private static final int INFLUENCER_FETCH_LIMIT = 48;
    private static final int INFLUENCER_FETCH_THRESHOLD = 28;
    private static final int INFLUENCER_SHOW_LIMIT = 3; // How many influencer should be show at one time
    private static final String LABELS = "labels";
    private static final String MYNTRAVERIFIED = "myntraVerified";
    /**
     * True when the last influencer response returned a full page (count ≥
     * INFLUENCER_FETCH_LIMIT), which allows fetchMoreInfluencer to request again.
     */
    private boolean loadMoreInfluencer = false; // some more influencers available

    @BindView(R.id.user_list_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.switcher_user_list)
    ViewSwitcher mUserListViewSwitcher;

    @BindView(R.id.tv_user_list_msg)
    TextView mUserListMsg;

    @BindView(R.id.rl_header_image_container)
    RelativeLayout mUserSuggestionCoverimageCnt;


    @BindView(R.id.cover_image_shim)
    View mCoverImageShim;

    @BindView(R.id.tv_suggestion_heading)
    TextView mSuggestionHeading;

    @BindView(R.id.iv_cover_image)
    MYNDraweeView mCoverImage;

    @BindView(R.id.iv_done_button_icon)
    ImageView mFollowAllButtonIcon;

    @BindView(R.id.tv_follow_all_button_text)
    TextView mFollowAllButtonText;

    @BindView(R.id.pb_follow_all_button_pb)
    ProgressBar mFollowAllButtonPB;

    @BindView(R.id.ll_follow_all_button)
    View mBtnFollowAll;

    @BindView(R.id.custom_toolbar)
    View toolbar;

    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;

    @BindView(R.id.iv_toolbar_back_button)
    ImageView mBtnBack;

    /**
     * A single static interpolator is shared by every title slide-in animation.
     */
    private static Interpolator sSmoothInterpolator = new DecelerateInterpolator();

    private Drawable tickDrawable;

    private int colorDark;

    private int colorWhite;

    private int colorMedium;

    private Typeface typefaceBold;

    /**
     * Makes showTitleText run its animation once per transition from hidden to shown, instead of
     * on every scroll frame.
     */
    private boolean titleTextVisible = false;

    private Typeface typefaceRegular;

    private UserListSuggestionAdapter userListSuggestionAdapter;

    private UserProfileHelper userProfileHelper;

    private String loggedInUserUidx = null;

    /**
     * Reused by getActionBarColor on every scroll callback, which avoids allocating a new
     * TypedValue each frame.
     */
    private TypedValue mTypedValue = new TypedValue();

    private ProgressDialog progressDialog;

    private String FOLLOWALL;
    private String FOLLOWINGALL;

    /**
     * Guards against overlapping friend requests. It is set before each request and cleared in
     * both callback paths.
     */
    private boolean isFriendsLoading;

    private boolean loadMoreFriends;

    /**
     * Tells friendsServiceCallback to append the response to the adapter rather than replace the
     * friends list. fetchMoreFriends sets it to true.
     */
    private boolean isFetchMoreFriends;

    private boolean isFetchMoreInfluencer;

    private boolean isInfluencerLoading;

    /**
     * Set after any successful follow, unfollow or bulk follow. onDismiss reads it to decide
     * whether to broadcast the list-update event.
     */
    private boolean followingListChanged = false;

    private String mAnalyticsScreenName;

    /**
     * Counts influencer refreshes for the analytics label. It is reset to 0 in onCreateView.
     */
    private int influencerPageNumber;


    /**
     * Handles both the first friends page and later pages. The adapter footer spinner is hidden
     * first because a later page showed it before requesting.
     */
    ServiceCallback<UserList> friendsServiceCallback = new ServiceCallback<UserList>() {
        @Override
        public void onSuccess(UserList friends) {
            isFriendsLoaded = true;
            isFriendsLoading = false;
            userListSuggestionAdapter.hideFooterProgressBar();
            if (friends != null && friends.getUsers() != null) {
                // Later pages append to the adapter's list, while the first page replaces it and
                // also makes the back button visible.
                if(isFetchMoreFriends) {
                    userListSuggestionAdapter.addFriends(friends.getUsers());
                } else {
                    userListSuggestionAdapter.setFriends(friends.getUsers());
                    mBtnBack.setVisibility(View.VISIBLE);
                }
                // Example: a response count of 48 sets the flag and enables more paging, while 30
                // ends paging. A null count also ends it.
                loadMoreFriends = (friends.getCount() != null && friends.getCount().intValue() >= LIST_FETCH_LIMIT);
            } else {
                loadMoreFriends = false;
            }
            checkHideLoading();
        }

        @Override
        public void onFailure(MyntraException e) {
            // A failure still marks friends as loaded, so the dialog can leave its loading state
            // using whatever the influencer side returned.
            userListSuggestionAdapter.hideFooterProgressBar();
            isFriendsLoaded = true;
            isFriendsLoading = false;
            checkHideLoading();
        }
    };

    /**
     * The first response becomes the influencer pool and fills the adapter. Later responses are
     * merged into the existing pool without touching the adapter, because onInfluencerRefresh cuts
     * new windows from the pool later.
     */
    ServiceCallback<UserList> influencerServiceCallback = new ServiceCallback<UserList>() {
        @Override
        public void onSuccess(UserList influencers) {
            isInfluencerLoading = false;
            if (influencers != null && influencers.getUsers() != null) {
                loadMoreInfluencer = (influencers.getCount() != null && influencers.getCount().intValue() >= INFLUENCER_FETCH_LIMIT);

                // Extra users are appended only when a pool already exists, and the pool's next
                // offset is advanced so the following fetchMoreInfluencer continues from there.
                if(isFetchMoreInfluencer) {
                    if(influencersList != null && influencersList.getUsers() != null) {
                        influencersList.getUsers().addAll(influencers.getUsers());
                        influencersList.setNextOffset(influencers.getNextOffset());
                    }
                } else {
                    isInfluencersLoaded = true;

                    if (influencers.getUsers() != null) {
                        influencersList = influencers;
                        fillInfluencers();
                    }
                }
                checkHideLoading();
            } else {
                loadMoreInfluencer = false;
                checkHideLoading();
            }
        }

        @Override
        public void onFailure(MyntraException e) {
            isInfluencersLoaded = true;
            isInfluencerLoading = false;
            checkHideLoading();
        }
    };

    /**
     * Bulk-follow button handler. It switches the button to a spinner, shows a blocking progress
     * dialog and hands off to onClickDone.
     */
    View.OnClickListener onDoneButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final TextView textView = (TextView) v.findViewById(R.id.tv_follow_all_button_text);

            final View mFollowAllButtonIcon = v.findViewById(R.id.iv_done_button_icon);
            final ProgressBar mFollowAllButtonPB = ((ProgressBar) v.findViewById(R.id.pb_follow_all_button_pb));

            // Acts only when neither the spinner nor the done icon is visible, so a second tap
            // while a request is running does nothing.
            if (mFollowAllButtonPB.getVisibility() != View.VISIBLE && mFollowAllButtonIcon.getVisibility() != View.VISIBLE) {
                mFollowAllButtonPB.setVisibility(View.VISIBLE);
                mFollowAllButtonIcon.setVisibility(View.GONE);
                // LightingColorFilter multiplies by black and adds white, so the spinner is drawn
                // in the white colour whatever its original tint.
                mFollowAllButtonPB.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, colorWhite));
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getResources().getString(R.string.loadding_text));
                progressDialog.show();
                onClickDone();
            }
        }
    };

    /**
     * On each scroll, updates the header effect and, when near the end of the list, requests the
     * next friends page.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            onScroll();

            int totalItemCount = mLayoutManager.getItemCount();

            // Load the next page of friends when the end of the list gets close
            if(!isFriendsLoading && loadMoreFriends) {
                int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Example: 60 items with the last fully visible row at position 40 leaves 20
                // remaining, which is below 28, so the footer spinner appears and a fetch starts.
                if ((totalItemCount - lastVisibleItemPosition) < LIST_FETCH_THRESHOLD ) {
                    userListSuggestionAdapter.showFooterProgressBar();
                    if (null != userListSuggestionAdapter.getFriendsList()) {
                        // The offset equals the number of friends already held. For example, after
                        // one full page the next request starts at 48.
                        fetchMoreFriends(userListSuggestionAdapter.getFriendsList().size());
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the host activity is not an
        // AbstractBaseActivity. The adapter, referer lookups and typefaces all depend on
        // mActivity.
        mActivity = (AbstractBaseActivity) activity;
    }



    private AbstractBaseActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_user_follow_suggestion_list, container, false);
        // Binding must come before any use of the @BindView fields below, including the cover
        // image reference passed to loadCoverImage.
        ButterKnife.bind(this, v);
        loadCoverImage();

        // The done button stays hidden until both lists have loaded, when checkHideLoading makes
        // it visible.
        mBtnFollowAll.setVisibility(View.GONE);

        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        userProfileHelper = new UserProfileHelper();
        User user = UserProfileManager.getInstance().getUser();
        if (user != null && StringUtils.isNotEmpty(user.getUidx())) {
            loggedInUserUidx = user.getUidx();
        }
        // A configuration flag decides whether every friend starts selected. That choice in turn
        // decides whether onClickDone follows everyone minus exclusions or only the explicit
        // selections.
        boolean allUserSelectedByDefault = Configurator.getSharedInstance().friendSuggestionSelectAllFriendByDefault;
        userListSuggestionAdapter = new UserListSuggestionAdapter(mActivity, loggedInUserUidx, allUserSelectedByDefault);
        userListSuggestionAdapter.setiUserSuggestionListActions(this);
        mRecyclerView.setAdapter(userListSuggestionAdapter);

        // Both loading flags are raised before the requests start, so the scroll listener cannot
        // start a duplicate friends fetch and fetchMoreInfluencer cannot run early.
        isFriendsLoading = true;
        isInfluencerLoading = true;

        userProfileHelper.fetchUserFriends(LIST_FETCH_LIMIT, 0, mActivity.getDefaultReferer(), friendsServiceCallback);
        // The first influencer page passes a null offset. Later pages pass the nextOffset string
        // returned by the previous response.
        userProfileHelper.fetchInfluencer(LIST_FETCH_LIMIT, null, mActivity.getDefaultReferer(), influencerServiceCallback);

        mRecyclerView.setOnScrollListener(rvScrollListerner);

        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.user_suggestion_cd_height);
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.user_suggestion_cd_min_height);

        colorDark = getResources().getColor(R.color.dark);
        colorWhite = getResources().getColor(R.color.white);
        colorMedium = getResources().getColor(R.color.medium);

        typefaceBold = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.app_common_regular_typeface));
        typefaceRegular = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.app_medium_typeface));
        FOLLOWALL = getResources().getString(R.string.follow_all);
        FOLLOWINGALL = getResources().getString(R.string.following_all);
        mBtnFollowAll.setOnClickListener(onDoneButtonClicked);

        mAnalyticsScreenName = "Follow-Recommendations-Friend-Influencer";
        influencerPageNumber = 0;

        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle even when no "hook-id" is set.
        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        sendAnalyticsEvent();
    }

    /**
     * Produces a titleless dialog that fills the window, with a shadow background and the dialog
     * animation style.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here rather than after the view is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layer_shadow);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @OnClick(R.id.iv_toolbar_back_button)
    public void closeDialog() {
        dismiss();
    }


    private void sendAnalyticsEvent() {
        // Records the screen name in the shared screen data before sending, so the screen view
        // event and the stored data carry the same name.
        screenDelegate.getScreenData().screenName = mAnalyticsScreenName;
        AnalyticsHelper.sendScreenView(screenDelegate.getScreenData().screenName,
                screenDelegate.getScreenData().screenReferrer.screenName,
                null, null, null, screenDelegate.getScreenData());
    }

    /**
     * Example: a 1920-pixel-tall screen with a 72-pixel status bar gives a dialog height of 1848.
     */
    @Override
    public Integer getDialogHeight() {
        Point displaySize = MyntraApplication.getInstance().getScreenDimensions();
        // Screen height minus the status bar height.
        return (displaySize.y - DeviceUtils.getStatusBarHeight(getActivity()));
    }

    /**
     * Does nothing while a friends request is running, so scroll callbacks that fire repeatedly
     * near the end start only one request.
     */
    private void fetchMoreFriends(int offset) {
        if(!isFriendsLoading) {
            this.isFetchMoreFriends = true;
            isFriendsLoading = true;
            userProfileHelper.fetchUserFriends(LIST_FETCH_LIMIT, offset, mActivity.getDefaultReferer(), friendsServiceCallback);
        }
    }

    /**
     * Runs only when no influencer request is running and the last page was full. The request is
     * skipped if the pool has no next offset.
     */
    private void fetchMoreInfluencer() {
        if(!isInfluencerLoading && this.loadMoreInfluencer) {
            isInfluencerLoading = true;
            isFetchMoreInfluencer = true;

            String nextOffset = influencersList.getNextOffset();

            if(nextOffset != null) {
                userProfileHelper.fetchInfluencer(LIST_FETCH_LIMIT, nextOffset, mActivity.getDefaultReferer(), influencerServiceCallback);
            }
        }
    }

    /**
     * Example: a pool of 2 shows both users and disables refresh. A pool of 10 shows users 0–2,
     * enables refresh and sets the next window start to 3.
     */
    private void fillInfluencers() {
        if(influencersList != null && influencersList.getUsers() != null && influencersList.getUsers().size() != 0) {
            if(influencersList.getUsers().size() <= INFLUENCER_SHOW_LIMIT) {
                userListSuggestionAdapter.setInfluencer(influencersList.getUsers());
                userListSuggestionAdapter.setRefreshEnable(false);
            } else {
                userListSuggestionAdapter.setInfluencer(influencersList.getUsers().subList(0, INFLUENCER_SHOW_LIMIT));
                userListSuggestionAdapter.setRefreshEnable(true);
                influencerNextOffset = INFLUENCER_SHOW_LIMIT;
            }
        }
    }

    /**
     * Acts only after both first loads have finished. It then shows the done button and either the
     * list or the empty message, depending on whether the adapter holds anything.
     */
    private void checkHideLoading() {
        if (isFriendsLoaded && isInfluencersLoaded) {
            showDoneButton();
            if (userListSuggestionAdapter.isEmpty()) {
                showEmptyListMsg();
                hideUserList();
            } else {
                hideEmptyListMsg();
                showUserList();
            }

            // showNext is called only when the child it would move to is a RelativeLayout. Calls
            // from later page loads therefore switch the view only if that check passes again.
            if(mUserListViewSwitcher.getNextView() instanceof RelativeLayout) {
                mUserListViewSwitcher.showNext();
            }
        }
    }

    private void showDoneButton() {
        mBtnFollowAll.setVisibility(View.VISIBLE);
    }

    private void showUserList() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideUserList() {
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showEmptyListMsg() {
        String msg = "No people to follow yet.";
        mUserListMsg.setText(msg);
        mUserListMsg.setVisibility(View.VISIBLE);
    }

    private void hideEmptyListMsg() {
        mUserListMsg.setVisibility(View.GONE);
    }

    /**
     * Moves the cover header at 0.8× the scroll distance and fades a shim over it. The shim's
     * alpha then drives the toolbar colour and the title.
     */
    private void onScroll() {

        final View c = mRecyclerView.getChildAt(0);
        if (c != null) {

            int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
            int top = c.getTop();

            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = mHeaderHeight;
            }

            float translateY = -mMinHeaderHeight;

            // Estimates the scrolled distance as the first child's top offset plus the heights of
            // whole rows above it, assuming rows as tall as the first visible one, plus the header
            // once it has scrolled past.
            float mHeaderPosition = -top + firstVisiblePosition * c.getHeight() + headerHeight;
            mHeaderPosition *= 0.8F; // Distance traveled by cover image should be slower than list

            // Example: with mMinHeaderHeight 200 and a scroll of 100 px at position 0, the
            // position is 80. The translation is max(-80, -200) = -80, the ratio is 0.4 and the
            // shim alpha is 0.4.
            float headerTranslation = Math.max(-mHeaderPosition, translateY);
            mUserSuggestionCoverimageCnt.setTranslationY(headerTranslation);
            float headerTransitionPoint = mUserSuggestionCoverimageCnt.getTranslationY() / translateY;
            float coverImageAlpha = clamp(headerTransitionPoint, 0.0F, 1.0F);
            // Add a view on top of cover image and change its visibility from 0.0F - 1.0F
            mCoverImageShim.setAlpha(coverImageAlpha);
            onHeaderTranslation(coverImageAlpha);
        }
    }

    /**
     * Limits value to the range from the second argument (lower bound) to the third (upper bound).
     * Called as (x, 0, 1), it keeps x within 0..1.
     */
    private float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * Sets the toolbar to the theme's primary colour with alpha taken from the scroll ratio. Above
     * 0.9 the toolbar becomes fully opaque and swaps the back button for the title and shadow.
     */
    public void onHeaderTranslation(float mTransitionY) {
        // Here we will assign the color to toolbar depending on its translation movement
        int actionBarFinalColor = getActionBarColor();
        if(mTransitionY > 0.9) mTransitionY = 1.0F;
        // Example: 0.4 gives alpha round(102.0) = 102, and 0.95 is snapped to 1.0, which gives
        // 255.
        int alpha = Math.round(255 * mTransitionY);
        int red = Color.red(actionBarFinalColor);
        int green = Color.green(actionBarFinalColor);
        int blue = Color.blue(actionBarFinalColor);
        int finalColor = Color.argb(alpha, red, green, blue);

        toolbar.setBackgroundColor(finalColor);

        if(mTransitionY > 0.9) {
            showTitleText();
            mBtnBack.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            hideTitleText();
            mBtnBack.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    private void hideTitleText() {
        titleTextVisible = false;
        mSuggestionHeading.setAlpha(0.0F);
    }

    private void showTitleText() {
        if(!titleTextVisible) {
            mSuggestionHeading.setAlpha(1.0F);

            titleTextVisible = true;
            // Slides the heading from 15 pixels below its position into place over 400 ms, easing
            // as it slows.
            TranslateAnimation transDown = new TranslateAnimation(0, 0, 15, 0);
            transDown.setDuration(400);
            transDown.setInterpolator(sSmoothInterpolator);

            mSuggestionHeading.startAnimation(transDown);
        }
    }

    /**
     * Resolves colorPrimary from the activity theme, following references, and reads the resolved
     * colour value from data.
     */
    private int getActionBarColor() {
        mActivity.getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }

    /**
     * Takes an image entry string from the configuration and turns it into a URL through
     * CloudinaryUtils. The downloader sets the cover view's controller once a URL arrives.
     */
    private void loadCoverImage() {
        String imageEntryJson = Configurator.getSharedInstance().suggestionCoverImageImageEntry;
        CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1.0f, new CloudinaryImageDownloader(new WeakReference<>(mCoverImage)) {
            @Override
            public void sendImageDownloadRequest(String url) {
                super.sendImageDownloadRequest(url);
                // The view is held weakly, so the check skips loading if the view has been
                // collected or the URL is null.
                if (imageReference != null && imageReference.get() != null && url != null) {
                    imageReference.get().setController(MYNImagePipeline.with(url).controller());
                }
            }

            @Override
            public void onUrlProvided(String url) {
                super.onUrlProvided(url);

            }
        });
    }

    /**
     * Shows the next window of INFLUENCER_SHOW_LIMIT users from the pool, wraps to the start when
     * the pool is used up, and prefetches more influencers when fewer than the threshold remain
     * after the window.
     */
    @Override
    public void onInfluencerRefresh() {
        if(userListSuggestionAdapter.isRefreshEnable) {
            if(influencersList != null && influencersList.getUsers() != null && influencersList.getUsers().size() != 0) {
                List<User> temp = influencersList.getUsers();
                int size = temp.size();
                if(size <= INFLUENCER_SHOW_LIMIT) {
                    return;
                }
                // Example with 10 users: windows go 3–6, 6–9, then 9–10 (end clamped to size),
                // then wrap to 0–3 because the start reached 10.
                int start = influencerNextOffset;
                int end = influencerNextOffset + INFLUENCER_SHOW_LIMIT;
                if(start >= size) {
                    start = 0;
                    end = INFLUENCER_SHOW_LIMIT;
                }

                if(end > size) {
                    end = size;

                }
                // Example: a pool of 48 with the window ending at 21 leaves 27 users, which is
                // below 28, so the next page is requested. The request is ignored if one is
                // already running or no more pages exist.
                if(size - end < INFLUENCER_FETCH_THRESHOLD) {
                    fetchMoreInfluencer();
                }
                influencerNextOffset = end;
                userListSuggestionAdapter.refreshInfluencers(temp.subList(start, end));
            }

            // Counts each refresh for the event label, so the third refresh sends
            // "nextPosition=3". Pools of three or fewer return early above and send no event.
            influencerPageNumber++;
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(mAnalyticsScreenName)
                    .category("Social")
                    .action("follow-recommendations-trendsetter-next")
                    .label("nextPosition=" + influencerPageNumber)
                    .type("follow-recommendations-trendsetter-next")
                    .build());
        }
    }

    @Override
    public void onClickFollow(final User user, final int index) {
        if(user != null) {
            doFollowUserWork(user, index);
        }
    }

    @Override
    public void onClickUnFollow(final User user, final int index) {
        if(user != null) {
            doUnFollowUserWork(user, index);
        }

    }

    /**
     * Sends a follow request for the user. The result is reported back to the adapter by row index
     * so that row can show the followed state or revert after a failure.
     */
    public void doFollowUserWork(final User user, final int index) {
        if(user != null && user.getUidx() != null) {
            userProfileHelper.followUser(user.getUidx(), new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    followingListChanged = true;
                    userListSuggestionAdapter.userFollowed(index);
                    sendFollowUnfollowEvent("follow", user);
                }

                @Override
                public void onFailure(MyntraException e) {
                    userListSuggestionAdapter.userFollowUnFollowFailed(index);
                    L.e(e);
                }
            });
        }
    }

    /**
     * Mirrors doFollowUserWork for unfollowing. Both mark followingListChanged only on success.
     */
    public void doUnFollowUserWork(final User user, final int index) {
        if(user != null && user.getUidx() != null) {
            userProfileHelper.unFollowUser(user.getUidx(), new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    followingListChanged = true;
                    userListSuggestionAdapter.userUnfollowed(index);
                    sendFollowUnfollowEvent("unfollow", user);
                }

                @Override
                public void onFailure(MyntraException e) {
                    userListSuggestionAdapter.userFollowUnFollowFailed(index);
                    L.e(e);
                }
            });
        }
    }


    @Override
    public void onClickRow(User user, int index) {
        openPublicProfile(user);
    }


    /**
     * Sends the bulk follow for the selected friends, or closes immediately when follow actions
     * are disabled, no friends are listed or nothing is selected. doneServiceCallback closes the
     * dialog once the request finishes.
     */
    private void onClickDone() {
        List<User> friendList = userListSuggestionAdapter.getFriendsList();
        if(Configurator.getSharedInstance().enableFollowAction && friendList.size() != 0 ) {
            boolean isAllSelected = userListSuggestionAdapter.isAllFriendSelected();
            Set<String> exclusionSet = userListSuggestionAdapter.getExclusionFriendsUidx();
            Set<String> selectedSet = userListSuggestionAdapter.getSelectedFriendsUidx();

            // In select-all mode the server follows everyone except the exclusions, and a null
            // array is passed when there are none.
            if(isAllSelected) {
                String[] exclusionList = null;

                if(exclusionSet != null && exclusionSet.size() != 0) {
                    exclusionList = exclusionSet.toArray(new String[exclusionSet.size()]);
                }

                userProfileHelper.followAllFriends(exclusionList, mActivity.getDefaultReferer(), doneServiceCallback);
            } else {
                // With nothing selected there is no request to make, so the progress dialog is
                // closed here and the fragment is dismissed straight away.
                if(selectedSet == null || selectedSet.size() == 0) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    dismiss();
                    return;
                }

                String[] userList = selectedSet.toArray(new String[selectedSet.size()]);
                userProfileHelper.followUsers(userList, mActivity.getDefaultReferer(), doneServiceCallback);
            }
            // Example labels: "checked|shown=48+|excluded=2" when all are selected and a full page
            // is loaded, or "unchecked|shown=12|selected=3".
            StringBuilder stringBuilder = new StringBuilder(isAllSelected ?  "checked|" : "unchecked|");

            stringBuilder.append("shown=");

            if(userListSuggestionAdapter != null && null != userListSuggestionAdapter.getFriendsList()) {
                // The "+" marks that the list reached a full page and may hold more friends than
                // were loaded.
                if(userListSuggestionAdapter.getFriendsList().size() < LIST_FETCH_LIMIT) {
                    stringBuilder.append(userListSuggestionAdapter.getFriendsList().size());
                } else {
                    stringBuilder.append(userListSuggestionAdapter.getFriendsList().size()).append("+");
                }
            }

            if(isAllSelected) {
                stringBuilder.append("|excluded=");
                if(exclusionSet != null) {
                    stringBuilder.append(exclusionSet.size());
                } else {
                    stringBuilder.append("0");
                }
            } else {
                stringBuilder.append("|selected=");
                if(selectedSet != null) {
                    stringBuilder.append(selectedSet.size());
                } else {
                    stringBuilder.append("0");
                }

            }

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(mAnalyticsScreenName)
                    .category("Social")
                    .action("follow-recommendations-done")
                    .label(stringBuilder.toString())
                    .type("follow-recommendations-done")
                    .build());
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            dismiss();
        }
    }

    /**
     * Success and failure both close the progress dialog and the fragment. isAdded prevents
     * dismissing after the fragment has already been removed.
     */
    private ServiceCallback<Boolean> doneServiceCallback = new ServiceCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            followingListChanged = true;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isAdded()) {
                dismiss();
            }

        }

        @Override
        public void onFailure(MyntraException myntraException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isAdded()) {
                dismiss();
            }
        }
    };

    /**
     * Opens the user's profile through the URL matcher for "/user/<uidx>". The current screen is
     * passed as referrer and the User object is passed as an extra.
     */
    private void openPublicProfile(User user) {
        Bundle referrerBundle = new Bundle();
        referrerBundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
        Intent detailsIntent = MyntraResourceMatcher.intentForURL("/user/" + user.getUidx(), getActivity(), referrerBundle);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user-obj", user);
        detailsIntent.putExtras(bundle);
        startActivity(detailsIntent);
    }

    /**
     * Broadcasts "suggestedUsersToFollowListUpdate" on the shared bus only if some follow state
     * changed during this dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (followingListChanged) {
            RxBus.getSharedInstance().send(GenericEvent.ofName("suggestedUsersToFollowListUpdate"));
        }
    }

    /**
     * Adds the fragment through a transaction committed with commitAllowingStateLoss, so showing
     * it after the host has saved its state does not throw.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Like DialogFragment.show(), but commits with commitAllowingStateLoss().
        mDismissed = false;
        mShownByMe = true;
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private boolean mDismissed = false;
    private boolean mShownByMe = false;

    private boolean mViewDestroyed = false;
    private int mBackStackId = 0;

    /**
     * Builds the screen name as "trendsetter|<badge>|<uidx>". The event name is "Follow" for
     * follow and "unFollow" otherwise.
     */
    private void sendFollowUnfollowEvent(String eventType, User user) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .add("eventName",eventType.equalsIgnoreCase("follow")?"Follow":"unFollow")
                .type(eventType)
                .category("profile")
                .action(eventType)
                .screenName("trendsetter|"+getBadgeText(user)+"|"+user.getUidx())
                .build());
    }

    /**
     * Reads the user's tags as a JSON object. The first entry of "labels" becomes the badge, and a
     * true verified flag adds "VERIFIED". For example, labels ["Stylist"] with the flag gives
     * "Stylist-VERIFIED", and the flag alone gives "VERIFIED". Any parse or type error keeps the
     * value reached so far, starting from "Normal".
     */
    private String getBadgeText(User user) {
        String badgeText = "Normal";
        try {
            JsonObject jsonObject = new JsonParser().parse(user.getTags()).getAsJsonObject();
            if (jsonObject != null) {
                if (jsonObject.has(LABELS)) {
                    JsonArray labelsArray = jsonObject.get(LABELS).getAsJsonArray();
                    if (labelsArray.size() > 0) {
                        badgeText = labelsArray.get(0).getAsString();
                    }
                }

                if (jsonObject.has(MYNTRAVERIFIED) && jsonObject.get(MYNTRAVERIFIED).getAsBoolean()) {
                    if (badgeText.equals("Normal")) {
                        badgeText = "VERIFIED";
                    } else {
                        badgeText = badgeText + "-VERIFIED";
                    }
                }
            }
        } catch (Exception ex) {
        }
        return badgeText;
    }

}
