/*
 * Shows a user's public profile: it picks which profile fragment fills the container, follows or
 * unfollows that user, and fades the toolbar in as the fragment scrolls. onCreate reads either a
 * public profile id or a uidx from the intent and shows SpecialBrandProfileFragment when that
 * feature is enabled and the id matches, otherwise UserTimelineFragment; that fragment then calls
 * back into onUserLoaded and onScrollEvent. The loaded user is shared state: its relations and
 * follower count drive the button's style, change optimistically on a tap, roll back when the
 * service fails, and are broadcast on RxBus. A follow tap that needs login is parked in
 * mLoginPrompt and resumed in postLoginSuccess.
 */
package com.jalrafen.android.activities;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookException;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.UserTimelineFragment;
import com.jalrafen.android.fragments.SingleInputDialogFragment;
import com.jalrafen.android.fragments.SpecialBrandProfileFragment;
import com.jalrafen.android.fragments.UserProfileLoginFragment;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserProfileActivity extends L3AbstractActivity implements
        UserTimelineFragment.IUserTimelineEvents,
        SingleInputDialogFragment.ISingleInputListerner, BaseTabFragment.LoginHalfCardRequest {

    /**
     * Used as the analytics category for follow and unfollow events.
     */
    private static final String GA_PROFILE = "profile";
    /**
     * MYNTRAVERIFIED and LABELS are keys read from the user's tags JSON in getBadgeText.
     */
    private static final String MYNTRAVERIFIED = "myntraVerified";
    private static final String LABELS = "labels";
    /**
     * Shared by every showTitleText call to ease the title's slide-in.
     */
    private static Interpolator sSmoothInterpolator = new DecelerateInterpolator();
    /**
     * Set by onUserLoaded and null until the fragment delivers a user; the share, follow and
     * button-styling paths check for null before using it.
     */
    public User user;
    /**
     * True between onResume and onPause; while true the RxBus handler drops followUser events, so
     * only changes that arrive while this screen is not resumed restyle the button.
     */
    public boolean isVisible = false;
    /**
     * Filled by ButterKnife.bind in onCreate; the layout must contain each of these ids or binding
     * fails.
     */
    @BindView(R.id.user_profile_follow_btn)
    View mUserProfileFollowButton;
    @BindView(R.id.user_profile_follow_btn_icon)
    ImageView mFollowBtnIcon;
    @BindView(R.id.user_profile_follow_btn_pb)
    View mFollowBtnPB;
    @BindView(R.id.user_profile_follow_status)
    TextView mFollowStatus;
    @BindView(R.id.user_profile_follow_btn_text)
    TextView mFollowBtnText;
    @BindView(R.id.user_profile_toolbar_shadow)
    View toolbarShadow;
    @BindView(R.id.user_profile_toolbarTitle)
    TextView mToolBarUserName;
    /**
     * Set only when the intent carries no "public-profile-id"; it may be "me", which onCreate maps
     * to the logged-in uidx for the special brand check only.
     */
    private String uidx;
    /**
     * Decides which of publicProfileId and uidx is passed to the fragment.
     */
    private boolean isPublicProfileId;
    private String publicProfileId;
    private UserProfileHelper userProfileHelper;
    /**
     * Set when a fragment is shown, so follower-count changes make that fragment refresh its
     * header; the lambda ignores the change value.
     */
    private UserProfileUtils.IUserFollowEvents userFollowEvents;
    /**
     * FOLLOW and FOLLOWING are button labels, loaded from string resources in onCreate.
     */
    private String FOLLOW;
    private String FOLLOWING;
    /**
     * A mutated copy of the follow icon, tinted white in onCreate; mutate keeps the tint off other
     * users of the same resource drawable.
     */
    private Drawable tickDrawable;
    private int lightColor;
    private int whiteColor;
    /**
     * FOLLOW_BUTTON_PADDING and FOLLOWING_BUTTON_PADDING are the horizontal padding for the two
     * button states, read in pixels and truncated to int.
     */
    private int FOLLOW_BUTTON_PADDING;
    private int FOLLOWING_BUTTON_PADDING;
    /**
     * getActionBarColor reuses this holder on every scroll event.
     */
    private TypedValue mTypedValue = new TypedValue();
    /**
     * Null for a guest, and styleTheButton treats null as not logged in.
     */
    private User loggedInUser;
    private String loggedInUserUidx;
    /**
     * Records whether the white, shadowless toolbar style is the one applied last, so
     * onScrollEvent recolors only when the scroll crosses a threshold, not on every event.
     */
    private boolean transparentToolbar;
    /**
     * startColor and endColor are reassigned on each near-top scroll event to build the gradient
     * background.
     */
    private int startColor;
    private int endColor;
    private ViewGroup mContainer;
    /**
     * Guards showTitleText, so the slide animation plays once each time the title is revealed.
     */
    private boolean titleTextVisible = false;
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    protected AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private int mLastShimItemPosition;
    /**
     * Records which action needed a login, so postLoginSuccess can resume it.
     */
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    /**
     * The share item's action view, set in onCreateOptionsMenu; colorizeToolbar tints it only once
     * it exists.
     */
    private View mShareAction;

    @Override
    public void dismissLoginHalfCard() {
        hideLoginHalfCardDialogImmediate();
    }

    /**
     * Posting to a Handler on the calling thread's looper defers the dismissal until after the
     * current message, and isFinishing skips it if the activity is closing by then.
     */
    private void hideLoginHalfCardDialogImmediate() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && loginDialog != null)
                    loginDialog.dismiss();
            }
        });
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.layout_user_profile_activity;
    }

    /**
     * Passed to either profile fragment as "hook-id".
     */
    @Override
    public int getHookId() {
        return 22;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields; getUserProfileFollowButtonPadding and the styling methods
        // below assume they are non-null.
        ButterKnife.bind(this);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        //initializing text , drawable and colors.
        FOLLOW = getResources().getString(R.string.follow);
        FOLLOWING = getResources().getString(R.string.following);
        Drawable orgTickDrawable = getResources().getDrawable(R.drawable.ic_action_follow);
        if (orgTickDrawable != null) {
            // newDrawable on the mutated drawable's state gives this activity its own instance to
            // tint.
            tickDrawable = orgTickDrawable.mutate().getConstantState().newDrawable();
        }

        lightColor = getResources().getColor(R.color.feed_secondary_text);
        whiteColor = getResources().getColor(R.color.white);
        // SRC_ATOP paints white only over the icon's opaque pixels, so the icon keeps its shape.
        ColorFilter filter = new PorterDuffColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
        tickDrawable.setColorFilter(filter);

        userProfileHelper = new UserProfileHelper();

        // getDimension returns pixels as a float, and the cast drops the fraction.
        FOLLOW_BUTTON_PADDING = (int) getResources().getDimension(R.dimen.user_profile_follow_button_padding);
        FOLLOWING_BUTTON_PADDING = (int) getResources().getDimension(R.dimen.user_profile_following_button_padding);


        //Loading the fragment.

        Bundle bundle = getIntent().getExtras();

        // A public profile id wins over uidx; in the other branch the extras bundle is expected to
        // be present.
        if (getIntent().hasExtra("public-profile-id")) {
            isPublicProfileId = true;
            publicProfileId = getIntent().getStringExtra("public-profile-id");
        } else {
            isPublicProfileId = false;
            uidx = bundle.getString("uidx");
        }

        // For a guest, loggedInUser and loggedInUserUidx stay null.
        if (!UserProfileManager.getInstance().isGuest()) {
            loggedInUser = UserProfileManager.getInstance().getUser();
            loggedInUserUidx = loggedInUser.getUidx();
        }

        if (U.isLollipop()) {
            setStatusBarColor(R.color.user_profile_status_bar_color);
        }

        // Saves the layout's padding before any restyle, so colorizeToolbar can restore it after
        // changing the background.
        getUserProfileFollowButtonPadding();

        if (Configurator.getSharedInstance().enableSpecialBrandProfile) {
            boolean isSpecialBrandProfile ;

            if (isPublicProfileId) {
                isSpecialBrandProfile = UserProfileUtils.isSpecialBrandProfilePpid(publicProfileId);
            } else {
                // For example, a uidx of "me", in any case, is checked as loggedInUserUidx, which
                // is null for a guest; any other non-empty uidx is checked as it is.
                isSpecialBrandProfile = UserProfileUtils.isSpecialBrandProfileUidx(StringUtils.isNotEmpty(uidx)
                        && uidx.equalsIgnoreCase("me") ? loggedInUserUidx : uidx);

            }

            if (isSpecialBrandProfile) {
                showSpecialBrandProfileFragment();
                // Returning here means only one fragment is ever placed in the container.
                return;
            }
        }

        showUserTimelineFragment();

    }


    /**
     * Names the screen "profile/public/timeline" for analytics, whichever fragment is shown.
     */
    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder()
                .name("profile/public/timeline")
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * Passes the id plus fixed "private-profile" false and the hook id, then makes this activity
     * the fragment's listener so that its onUserLoaded and onScrollEvent calls arrive here.
     */
    private void showUserTimelineFragment() {
        Bundle args = new Bundle();
        if (isPublicProfileId)
            args.putString("public-profile-id", publicProfileId);
        else
            args.putString("uidx", uidx);

        args.putBoolean("private-profile", false);
        args.putInt("hook-id", getHookId());

        final UserTimelineFragment fragment = new UserTimelineFragment();
        fragment.setiUserProfileEvents(this);
        // Binds userFollowEvents to this instance, so later follower-count changes refresh this
        // fragment's header.
        userFollowEvents = change -> fragment.notifyHeader();
        final FragmentManager fm = getSupportFragmentManager();
        fragment.setArguments(args);
        // The "PUBLIC_PROFILE" tag is shared with the special brand fragment;
        // commitAllowingStateLoss still commits after the state has been saved, at the risk of
        // losing the change on restore.
        fm.beginTransaction().replace(R.id.layout_user_profile_frag_container, fragment, "PUBLIC_PROFILE").commitAllowingStateLoss();

    }

    /**
     * Builds the same arguments as showUserTimelineFragment, plus the "shop" tab and the special
     * brand flag.
     */
    private void showSpecialBrandProfileFragment() {
        Bundle args = new Bundle();
        if (isPublicProfileId) {
            args.putString("public-profile-id", publicProfileId);
        } else {
            args.putString("uidx", uidx);
        }

        args.putBoolean("private-profile", false);
        args.putInt("hook-id", getHookId());
        // default tab is home;
        args.putString("shop", "home");
        args.putBoolean("is_special_brand_profile", true);

        final SpecialBrandProfileFragment fragment = new SpecialBrandProfileFragment();
        fragment.setiUserProfileEvents(this);
        userFollowEvents = change -> fragment.notifyHeader();
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();

        // Like the timeline, this replacement is not put on the back stack, so Back closes the
        // screen.
        fm.beginTransaction().replace(R.id.layout_user_profile_frag_container, fragment, "PUBLIC_PROFILE").commitAllowingStateLoss();
    }

    /**
     * Created once in initRx and unsubscribed only in onDestroy, so it stays live while the
     * activity is stopped.
     */
    private Subscription rxSubscription;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, and initRx's null check keeps a single subscription.
        initRx();
    }

    private void initRx() {
        if (rxSubscription == null) {
            // Work is subscribed on the io scheduler and delivered on the main thread, so the
            // handler may restyle views.
            rxSubscription = RxBus.getSharedInstance()
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object userObject) {

                            if (isVisible) {
                                return;
                            }
                            try {
                                if (userObject instanceof GenericEvent) {
                                    if (((GenericEvent) userObject).name.equals("followUser")) {
                                        GenericEvent event = (GenericEvent) userObject;
                                        // Only events for the displayed user apply, and a missing
                                        // Relations is created before it is written; if user is
                                        // still null, the exception is caught and logged below.
                                        if (user.getUidx().equals(event.data.getString("followedUserUidx"))) {
                                            if (user.getRelations() == null) {
                                                user.setRelations(new Relations());
                                            }
                                            user.getRelations().following = event.data.getBoolean("isUserFollowed");

                                            if (user.getRelations().following) {
                                                styleFollowingButton();
                                            } else {
                                                styleFollowButton();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                L.e(e);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // errors from the bus are ignored
                        }
                    });
        }
    }

    /**
     * Runs again after invalidateOptionsMenu in onUserLoaded; share stays hidden until a user is
     * loaded and is also hidden when pLevel is 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile_activity, menu);

        // The custom action view replaces the plain menu icon so that colorizeToolbar can tint the
        // share button.
        menu.findItem(R.id.user_profile_activity_menu_share).setActionView(R.layout.layout_menu_item_view);
        MenuItem shareUserItem = menu.findItem(R.id.user_profile_activity_menu_share);
        if (user != null && user.getpLevel() != 1) {
            shareUserItem.setVisible(true);
        } else {
            shareUserItem.setVisible(false);
        }

        // Taps land on the custom action view, so the listener is set on it directly.
        mShareAction = shareUserItem.getActionView();
        mShareAction
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUserProfile();
                    }
                });

        // Starts with white icons and no shadow, the style used while the header is at the top.
        colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        return super.onCreateOptionsMenu(menu);
    }

    private void shareUserProfile() {
        if (user != null && user.getPublicProfileId() != null) {

            String userName = UserProfileUtils.getNameForPublicProfile(user);

            String shareUrl = "http://www." + getString(R.string.web_store_domain) + user.getPublicProfileId();
            String shareSubject = String.format(getString(R.string.user_profile_share_subject), userName);
            String shareBody = String.format(getString(R.string.user_profile_share_body), userName, shareUrl);

            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", getResources().getString(R.string.share_with));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", shareUrl);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareSubject);
            shareData.put("imageUrl", user.getImage());
            shareData.put("shareBody", shareBody);

            shareThisApp(shareData, null);

            Map<String, Object> dataMap = new HashMap<>();
            // For example, a verified user with no labels gives "Profile|VERIFIED|Social".
            dataMap.put("entity_type", "Profile" + "|" + getBadgeText(user) + "|" + "Social");
            dataMap.put("entity_action", "Share-Initiate");
            dataMap.put("is_content_action", "N");
            dataMap.put("is_curation_action", "N");
            dataMap.put("is_creation_action", "N");

            AnalyticsHelper.sendEvent( MynacoEventBuilder.with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .addScreen(screen)
                    .addWidget(new Widget(getString(R.string.share), "topNav", null))
                    .screenName("Profile/"+user.getUidx())
                    .add(dataMap)
                    .category("Navigation")
                    .action("TopNavClick")
                    .label(getString(R.string.share))
                    .build());
        }
    }

    /**
     * Guests are turned away, and a logged-in user without a name is asked for one first;
     * otherwise it toggles following, treating a missing Relations as not following.
     */
    private void doFollowUserWork() {
        if (UserProfileUtils.isNotLoggedIn())
            return;

        if (UserProfileUtils.isLoggedInAndNameEmpty()) {
            showAddNameDialog();
        } else if (user != null && user.getUidx() != null) {
            if (user.getRelations() == null) {
                Relations relations = new Relations();
                relations.following = false;
                user.setRelations(relations);
            }

            if (!user.getRelations().following) {
                // The spinner shows the label the button is moving to, and while it is visible
                // onClickFollow ignores taps, so only one request is in flight.
                showFollowButtonLoading(FOLLOWING);
                //optimistically updating the follow data.
                user.getRelations().following = true;
                // For example, 10 followers become 11 and the header hears +1 before the service
                // replies; getCounts is expected to be non-null.
                user.getCounts().followers++;

                if (userFollowEvents != null)
                    userFollowEvents.onFollowerCountChange(1);

                // On success the button is restyled, analytics is sent and two bus events are
                // broadcast; this screen's own handler skips the followUser event while it is
                // resumed.
                userProfileHelper.followUser(user.getUidx(), new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        styleFollowingButton();

                        sendFollowUnfollowAnalytics("follow", user);

                        RxBus.getSharedInstance()
                                .send(GenericEvent.ofName("followCountUpdate"));

                        WritableNativeMap eventData = new WritableNativeMap();
                        eventData.putString("followedUserUidx", user.getUidx());
                        eventData.putBoolean("isUserFollowed", true);

                        RxBus.getSharedInstance()
                                .send(GenericEvent.ofName("followUser").with(eventData));
                    }

                    @Override
                    public void onFailure(MyntraException myntraException) {
                        // Rolls back: following becomes false, the count goes down but is floored
                        // at 0, and the header hears -1.
                        user.getRelations().following = false;

                        if (user.getCounts().followers > 0)
                            user.getCounts().followers--;

                        if (userFollowEvents != null)
                            userFollowEvents.onFollowerCountChange(-1);

                        styleFollowButton();
                        U.showAlertCrouton(UserProfileActivity.this, "We're sorry! Unable to follow the user.");
                        L.e(myntraException);
                    }
                });
            } else {
                // Unfollow mirrors follow; for example, with 0 followers the count stays 0,
                // decremented is false and a failure does not add one back.
                showFollowButtonLoading(FOLLOW);

                //Optimistically updating the follow data
                user.getRelations().following = false;
                // Floored at 0. The failure path increments only if a decrement happened here.
                final boolean decremented = user.getCounts().followers > 0;
                if (decremented)
                    user.getCounts().followers--;

                if (userFollowEvents != null)
                    userFollowEvents.onFollowerCountChange(-1);

                userProfileHelper.unFollowUser(user.getUidx(), new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        styleFollowButton();

                        sendFollowUnfollowAnalytics("unfollow", user);

                        RxBus.getSharedInstance()
                                .send(GenericEvent.ofName("followCountUpdate"));

                        WritableNativeMap eventData = new WritableNativeMap();
                        eventData.putString("followedUserUidx", user.getUidx());
                        eventData.putBoolean("isUserFollowed", false);

                        RxBus.getSharedInstance()
                                .send(GenericEvent.ofName("followUser").with(eventData));
                    }

                    @Override
                    public void onFailure(MyntraException myntraException) {
                        //Toggling back the relations to the original before the API call
                        user.getRelations().following = true;
                        if (decremented)
                            user.getCounts().followers++;

                        if (userFollowEvents != null)
                            userFollowEvents.onFollowerCountChange(1);

                        styleFollowingButton();
                        U.showAlertCrouton(UserProfileActivity.this, "We're sorry! Unable to unfollow the user.");
                        L.e(myntraException);

                    }
                });
            }
        }
    }

    /**
     * Ignores taps before the user loads and while a request is in flight; when login is required
     * it records FOLLOW_USER and shows the login card, and postLoginSuccess then finishes the
     * follow.
     */
    @OnClick(R.id.user_profile_follow_btn)
    public void onClickFollow() {
        if (user != null && mFollowBtnPB.getVisibility() != View.VISIBLE) {
            if (UserServiceFacade.getInstance().isLoginRequired()) {
                mLoginPrompt = LoginPrompt.FOLLOW_USER;
                showLoginHalfCard();
            } else {
                doFollowUserWork();
            }
        }
    }

    /**
     * Resolves the theme's colorPrimary, following references, into the shared holder, whose data
     * then carries the color int.
     */
    private int getActionBarColor() {
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }

    /**
     * Clears the flag so that the next showTitleText animates again.
     */
    private void hideTitleText() {
        titleTextVisible = false;
        mToolBarUserName.setAlpha(0.0f);
    }

    /**
     * The title is made opaque and then slides up from 15 pixels lower over 400 ms.
     */
    private void showTitleText() {
        if(!titleTextVisible) {
            mToolBarUserName.setAlpha(1.0f);
            titleTextVisible = true;

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 15, 0);
            translateAnimation.setDuration(400);
            translateAnimation.setInterpolator(sSmoothInterpolator);
            mToolBarUserName.startAnimation(translateAnimation);
        }
    }

    /**
     * Padding is left as it is, and only the icon, label and spinner change.
     */
    private void showFollowButtonLoading(String buttonText) {
        mFollowBtnIcon.setVisibility(View.GONE);
        mFollowBtnText.setText(buttonText);
        mFollowBtnPB.setVisibility(View.VISIBLE);
    }

    /**
     * Follow state: no tick icon, no spinner, and the wider or narrower follow padding on both
     * sides.
     */
    private void styleFollowButton() {
        mFollowBtnIcon.setVisibility(View.GONE);
        mFollowBtnText.setText(FOLLOW);
        mFollowBtnPB.setVisibility(View.GONE);

        mUserProfileFollowButton.setPadding(FOLLOW_BUTTON_PADDING, 0, FOLLOW_BUTTON_PADDING, 0);
    }

    /**
     * Following state shows the tick icon and uses the following padding.
     */
    private void styleFollowingButton() {
        mFollowBtnIcon.setVisibility(View.VISIBLE);
        mFollowBtnText.setText(FOLLOWING);
        mFollowBtnPB.setVisibility(View.GONE);

        mUserProfileFollowButton.setPadding(FOLLOWING_BUTTON_PADDING, 0, FOLLOWING_BUTTON_PADDING, 0);
    }

    /**
     * Cases: a guest sees Follow; when the uidx matches the viewer's, ignoring case, the button
     * hides; for another user, missing relations show Follow, a follower also reveals the status
     * label, and following picks the style; a missing uidx hides the button.
     */
    private void styleTheButton() {
        if (loggedInUser == null) {
            //Not Logged in
            styleFollowButton();
            mUserProfileFollowButton.setVisibility(View.VISIBLE);
        } else if (loggedInUserUidx != null && user != null && user.getUidx() != null) {
            // The user is me(loggedInUser, hide follow button )
            if (loggedInUserUidx.equalsIgnoreCase(user.getUidx())) {
                //Hide the follow button
                mUserProfileFollowButton.setVisibility(View.GONE);
            } else {
                //The user is someone else. Details taken from the relations object.
                if (user.getRelations() == null) {
                    styleFollowButton();
                    mUserProfileFollowButton.setVisibility(View.VISIBLE);
                } else {
                    if (user.getRelations().follower) {
                        mFollowStatus.setVisibility(View.VISIBLE);
                    }
                    if (user.getRelations().following) {
                        styleFollowingButton();
                        mUserProfileFollowButton.setVisibility(View.VISIBLE);
                    } else {
                        styleFollowButton();
                        mUserProfileFollowButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            //Hide the follow button.
            mUserProfileFollowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the fragment once the profile loads; the enableFollowAction setting gates the
     * button, and pLevel 1 hides the button, clears the status text and, through the menu rebuild,
     * hides share.
     */
    @Override
    public void onUserLoaded(User user) {
        this.user = user;

        if (Configurator.getSharedInstance().enableFollowAction) {
            styleTheButton();
        } else {
                //Hide the follow button
                mUserProfileFollowButton.setVisibility(View.GONE);
            }

        if (user != null && user.getpLevel() == 1) {
            mUserProfileFollowButton.setVisibility(View.GONE);
            mFollowStatus.setText("");
        }

        invalidateOptionsMenu();
        if (mToolBarUserName != null)
            mToolBarUserName.setText(UserProfileUtils.getName(user));
    }


    /**
     * Three bands: below 0.1 a faint gradient with white icons and no title; up to 0.8
     * colorPrimary at alpha round(255 × ratio) with white icons; above 0.8 the title, dark icons
     * and a shadow. For example, 0.5 gives alpha 128, and 0.95 snaps to 1, giving 255.
     */
    @Override
    public void onScrollEvent(float translationY, float interpolationRatio) {

        int actionBarFinalColor = getActionBarColor();

        if (interpolationRatio > 0.9) {
            interpolationRatio = 1;
        }

        if (interpolationRatio < 0.1) {
            startColor = ContextCompat.getColor(this, R.color.black_05);
            endColor = ContextCompat.getColor(this, R.color.transparent);

            int[] colors = {startColor, endColor};

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            toolbar.setBackground(gradientDrawable);
            hideTitleText();
            // transparentToolbar makes each recolor run only when a band is entered from the other
            // style.
            if (!transparentToolbar) {
                colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
                transparentToolbar = true;
            }
        } else {
            int alpha = Math.round(255 * interpolationRatio);
            int red = Color.red(actionBarFinalColor);
            int green = Color.green(actionBarFinalColor);
            int blue = Color.blue(actionBarFinalColor);

            int finalColor = Color.argb(alpha, red, green, blue);
            toolbar.setBackgroundColor(finalColor);
            if (interpolationRatio > 0.8) {

                showTitleText();
                if (transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(this, R.color.user_profile_primary_text_color), true);
                    transparentToolbar = false;
                    // The follow status hides in the dark style and comes back in the white style
                    // only when the user follows the viewer.
                    mFollowStatus.setVisibility(View.GONE);
                }

            } else {
                hideTitleText();
                if (!transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
                    if (user != null && user.getRelations() != null && user.getRelations().follower)
                        mFollowStatus.setVisibility(View.VISIBLE);
                    transparentToolbar = true;
                }
            }
        }
    }

    /**
     * The super call tints the toolbar icons; then the follow label, icon and share button take
     * the same color, and the button background is chosen by comparing that color with the primary
     * text color.
     */
    private void colorizeToolbar(final int toolbarIconsColor, boolean shadowVisibility) {

        super.colorizeToolbar(toolbarIconsColor);

        mFollowBtnText.setTextColor(toolbarIconsColor);
        mFollowBtnIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
        if (mShareAction != null) {
            ImageButton mShareButton = (ImageButton) mShareAction.findViewById(R.id.menuActionbarButton);
            mShareButton.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
        }

        if (toolbarIconsColor == ContextCompat.getColor(this, R.color.user_profile_primary_text_color)) {
            //change the follow button.
            mUserProfileFollowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_action));
        } else {
            mUserProfileFollowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.white_button_filled_white_background));
        }

        // Restores the layout padding saved in onCreate, because setBackground can change padding;
        // this also replaces any follow or following padding.
        mUserProfileFollowButton.setPadding(userProfilePaddingLeft, userProfilePaddingTop, userProfilePaddingRight, userProfilePaddingBottom);

        if (shadowVisibility)
            toolbarShadow.setVisibility(View.VISIBLE);
        else
            toolbarShadow.setVisibility(View.GONE);
    }

    /**
     * Login cancellation and login errors only dismiss the progress shown during login, and an
     * error also shows an alert.
     */
    @Override
    public void onFBLoginCancel() {
        dismissProgress();
    }

    @Override
    public void onFBError() {
        dismissProgress();
        U.showAlertCrouton(this, getResources().getString(R.string.fb_alert_msg));
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();

        // The prompt is copied and reset before acting, so a later login does not replay the
        // follow.
        LoginPrompt loginPrompt = mLoginPrompt;
        resetLoginPrompt();

        // Comparing ordinals here gives the same result as comparing the enum values directly.
        if (loginPrompt.ordinal() == LoginPrompt.FOLLOW_USER.ordinal()) {
            doFollowUserWork();
        }

    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    /**
     * The action that is waiting for a login to finish.
     */
    enum LoginPrompt {
        NONE, FOLLOW_USER, SHIM_OPTION
    }

    /**
     * The screen name uses the uidx, or the public profile id when there is none; eventName is
     * "Follow" or "unFollow", and the label is uidx plus "|" plus the badge, which reads "null|…"
     * when the uidx is missing.
     */
    private void sendFollowUnfollowAnalytics(String eventType, User user) {
        String badgeText = getBadgeText(user);

        String userHash = null;
        if (user.getUidx() != null) {
            userHash = user.getUidx();
        } else {
            userHash = user.getPublicProfileId();
        }

        Map<String, Object> maMap = new HashMap<>();
        maMap.put("entity_type", "Profile" + "|" + badgeText + "|" + "Social");
        maMap.put("entity_action", eventType);
        maMap.put("is_content_action", "N");
        maMap.put("is_curation_action", "N");
        maMap.put("is_creation_action", "N");
        maMap.put("eventName", eventType.equalsIgnoreCase("follow") ? "Follow" : "unFollow");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type(eventType)
                .add(maMap)
                .category(GA_PROFILE)
                .action(eventType)
                .screenName("Profile/" + userHash)
                .label(user.getUidx() + "|" + badgeText)
                .build());

    }

    /**
     * Starts at "Normal" and takes the first label if any; a true verified flag makes it
     * "VERIFIED" or appends "-VERIFIED", so a label "Expert" gives "Expert-VERIFIED". Parse errors
     * are logged, and the value reached so far is returned.
     */
    private String getBadgeText(User user) {
        String badgeText = "Normal";
        try {
            String tags = user.getTags();
            JsonObject tagsJson = null;

            if (tags != null)
                tagsJson = new JsonParser().parse(tags).getAsJsonObject();

            if (tagsJson != null) {
                if (tagsJson.has("labels")) {
                    JsonArray tagLabels = tagsJson.get(LABELS).getAsJsonArray();
                    if (tagLabels.size() > 0) {
                        badgeText = tagLabels.get(0).getAsString();
                    }
                }
                if (tagsJson.has(MYNTRAVERIFIED)) {
                    if (tagsJson.get(MYNTRAVERIFIED).getAsBoolean()) {
                        if (badgeText.equals("Normal"))
                            badgeText = "VERIFIED";
                        else
                            badgeText = badgeText + "-VERIFIED";
                    }
                }
            }
        } catch (Exception e) {
            L.e(e);
        }

        return badgeText;
    }

    /**
     * The follow button's layout padding, saved once in onCreate and restored by colorizeToolbar.
     */
    int userProfilePaddingBottom;
    int userProfilePaddingLeft;
    int userProfilePaddingTop;
    int userProfilePaddingRight;

    private void getUserProfileFollowButtonPadding() {
        userProfilePaddingBottom = mUserProfileFollowButton.getPaddingBottom();
        userProfilePaddingLeft = mUserProfileFollowButton.getPaddingLeft();
        userProfilePaddingTop = mUserProfileFollowButton.getPaddingTop();
        userProfilePaddingRight = mUserProfileFollowButton.getPaddingRight();
    }

    @Override
    public String getDefaultReferer() {
        // Gives the referer built from UserProfileLoginFragment's class.
        return MYNRefererHelper.refererFromClass(UserProfileLoginFragment.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription, which stayed live from the first onStart until now.
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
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

}
