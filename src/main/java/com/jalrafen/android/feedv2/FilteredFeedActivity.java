/*
 * Hosts the filtered feed fragment and manages the toolbar and a follow button for the topic named
 * by the intent's "feed-name" and "feed-type" extras. onCreate binds the views and treats a feed
 * type of "type" as a card-type feed, which gets a solid toolbar and no follow button. For other
 * feeds the activity registers as the fragment's scroll listener, and onScrollEvent fades the
 * toolbar from a gradient to the theme color. The follow state lives in isFollowing, which is set
 * from FilteredFeedService on load and from TopicsService on each tap. styleFollowUnFollowButton
 * redraws the button from that state.
 */
package com.jalrafen.android.feedv2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.service.filteredfeed.FilteredFeedService;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.retention.data.models.FollowAction;
import com.jalrafen.android.retention.services.TopicsService;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * class that loads the Filtered feed fragment and then applies styling and text to views within it
 */
public class FilteredFeedActivity extends L3AbstractActivity implements FilteredFeedFragment.IFilteredFeedEvents, BaseTabFragment.LoginHalfCardRequest {

    /**
     * Tag under which the feed fragment is added and later looked up again when the activity is
     * recreated.
     */
    public static final String FILTERED_FEED_FRAGMENT = "filtered-feed-fragment";

    @BindView(R.id.filtered_feed_fragment_holder)
    FrameLayout feedFragmentContainer;
    @BindView(R.id.feed_follow_button)
    View topicFollowButton;
    @BindView(R.id.feed_follow_button_icon)
    ImageView followBtnIcon;
    @BindView(R.id.feed_follow_button_pb)
    View followBtnPB;
    @BindView(R.id.feed_follow_button_text)
    TextView followBtnText;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    @BindView(R.id.toolbar_title)
    TextView mToolBarTitle;
    /**
     * Buffer reused by every getActionBarColor call, including the one made on each scroll event.
     */
    private TypedValue mTypedValue = new TypedValue();
    private boolean titleTextVisible = false;
    private String feedType;
    private boolean isCardTypeBasedFeed;
    private String feedName;
    private String followText;
    private String followingText;
    /**
     * One decelerating interpolator shared by every title slide-in animation.
     */
    private static Interpolator sSmoothInterpolator = new DecelerateInterpolator();
    /**
     * Padding snapshot taken by getTopicFollowButtonPadding, written back by colorizeToolbar each
     * time it swaps the button background, because a new background drawable can change a view's
     * padding.
     */
    private int topicFollowPaddingBottom;
    private int topicFollowPaddingTop;
    private int topicFollowPaddingLeft;
    private int topicFollowPaddingRight;
    private boolean isFollowing;
    /**
     * Horizontal padding for the "follow" and "following" label states, read from dimension
     * resources in onCreate.
     */
    private int followButtonPadding;
    private int followingButtonPadding;
    private User loggedInUser;
    private String loggedInUserUidx;

    private GradientDrawable gradientDrawable;
    /**
     * True while the toolbar icons use the translucent white tint. onScrollEvent checks it so it
     * recolors only when the state flips, not on every scroll event.
     */
    private boolean transparentToolbar;
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_filtered_feed;
    }

    @Override
    public int getHookId() {
        return 46;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before any of the styling below touches them.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        feedName = getIntent().getStringExtra("feed-name");
        feedType = getIntent().getStringExtra("feed-type");
        setToolbarGradientDrawable();

        // A feed type equal to "type", in any letter case, marks a card-type feed.
        if (StringUtils.equals(feedType.toLowerCase(), "type")) {
            isCardTypeBasedFeed = true;
        }
        // Only a signed-in user gets loggedInUser set. For a guest it stays null, and
        // styleTheButton then shows a plain Follow label.
        if(!UserProfileManager.getInstance().isGuest()){

            loggedInUser = UserProfileManager.getInstance().getUser();
            loggedInUserUidx = loggedInUser.getUidx();
        }

        if(U.isLollipop()){
            setStatusBarColor(R.color.colorPrimary);
        }

        // When follow is disabled and the feed is not card-type, neither branch runs and the
        // button keeps whatever state the layout gives it.
        if (Configurator.getSharedInstance().enableFollowAction && !isCardTypeBasedFeed) {

            followText = getResources().getString(R.string.label_follow);
            followingText = getResources().getString(R.string.label_following);
            // Starts as not following until styleTheButton's check answers.
            isFollowing = false;

            followButtonPadding = (int) getResources().getDimension(R.dimen.feed_follow_btn_padding);
            followingButtonPadding = (int) getResources().getDimension(R.dimen.feed_following_btn_padding);
            styleTheButton();
            // Runs after styleTheButton, so the snapshot includes any padding that styleTheButton
            // applied synchronously (it does so for guests).
            getTopicFollowButtonPadding();

        } else if (isCardTypeBasedFeed) {
            // No scroll callback fades the card-type toolbar, so it is made opaque in the theme's
            // primary color with the title visible, and the container is placed below it.
            toolbar.setBackgroundColor(getActionBarColor());
            mToolBarTitle.setAlpha(1f);
            super.colorizeToolbar(ContextCompat.getColor(this, R.color.white));
            ((RelativeLayout.LayoutParams) feedFragmentContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.toolbar);
            toolbarShadow.setVisibility(View.VISIBLE);
            topicFollowButton.setVisibility(View.GONE);
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy; the restored one gets the scroll callbacks again. A saved
        // state without it (Nougat and above save an empty Bundle) gets a new one.
        FilteredFeedFragment restored = (FilteredFeedFragment) getSupportFragmentManager().findFragmentByTag(FILTERED_FEED_FRAGMENT);
        if (restored == null) {

            FilteredFeedFragment fragment = FilteredFeedFragment.newInstance(getIntent().getExtras());
            // Card-type feeds never register for scroll events, so onScrollEvent is never called
            // for them.
            if (!isCardTypeBasedFeed) {
                fragment.setiFilteredFeedEvents(this);
            }
            // commit is asynchronous, so the fragment attaches after onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.filtered_feed_fragment_holder, fragment, FILTERED_FEED_FRAGMENT).commit();
        } else if (!isCardTypeBasedFeed) {
            restored.setiFilteredFeedEvents(this);
        }

    }

    @Override
    public Screen getScreen() {
        // Card-type and topic feeds report different screen names.
        return MynacoScreenBuilder.with()
                .name(isCardTypeBasedFeed ? "/cardtype_feed" : "/topic_feed")
                .build();
    }

    @Override
    protected void sendScreenViewEvent() {
        // Recomputes feedName, feedType and the card-type flag from the intent, as onCreate does,
        // so getScreen sees the right flag whenever this runs.
        feedName = getIntent().getStringExtra("feed-name");
        feedType = getIntent().getStringExtra("feed-type");
        if (StringUtils.equals(feedType.toLowerCase(), "type")) {
            isCardTypeBasedFeed = true;
        }
        revalidateScreen();
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, null, null, null, screen);
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    private void setToolbarGradientDrawable() {
        int start = ContextCompat.getColor(this, R.color.inheritedPageToolbarGradientStart);
        int end = ContextCompat.getColor(this, R.color.inheritedPageToolbarGradientEnd);

        int[] colors = {start, end};
        // Built once, then reused by onScrollEvent whenever the toolbar is nearly transparent.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

    }

    public void setToolbarTitle(String title){
        mToolBarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @OnClick(R.id.feed_follow_button)
    public void followTopic(View v){
        if(!UserProfileManager.getInstance().isGuest()) {
            FollowAction action = new FollowAction();
            action.verb = "topic_follow";
            // Topic key "feedType:feedName", for example "tag:shoes". styleTheButton and the
            // analytics event build the same key.
            action.whom = feedType + ":" + feedName;
            action.whomType = "Tag";
            action.activityTime = System.currentTimeMillis();

            if (!isFollowing) {
                // Shows the spinner with the label of the state being requested, so the button
                // reads "following" while a follow request is in flight.
                showFollowButtonLoading(followingText);
                TopicsService.followTopic(action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                // isFollowing changes only after the server call succeeds.
                                isFollowing = true;
                                styleFollowUnFollowButton();
                                sendFollowUnfollowAnalytics("topic-follow");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // isFollowing is left unchanged, so restyling restores the
                                // previous label and hides the spinner.
                                styleFollowUnFollowButton();
                            }
                        });
            } else {
                showFollowButtonLoading(followText);
                TopicsService.unFollowTopic(action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                isFollowing = false;
                                styleFollowUnFollowButton();
                                sendFollowUnfollowAnalytics("topic-unfollow");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                styleFollowUnFollowButton();
                            }
                        });
            }
        } else {
            // Guests see the login prompt instead, and no request is sent.
            showLoginHalfCard();
        }
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        loggedInUser = UserProfileManager.getInstance().getUser();
        loggedInUserUidx = loggedInUser.getUidx();
        if(Configurator.getSharedInstance().enableFollowAction && !isCardTypeBasedFeed) {
            styleTheButton();
        } else {
            topicFollowButton.setVisibility(View.GONE);
        }

    }

    private int getActionBarColor() {
        // With reference resolution on, data holds the resolved primary color as an int.
        getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
        return mTypedValue.data;
    }

    private void styleTheButton(){

        // There are three cases: no user shows "follow" without a server call, a user without a
        // uidx hides the button, and otherwise the server is asked.
        if(loggedInUser == null){
            styleFollowUnFollowButton();
        } else if(loggedInUserUidx == null){
            topicFollowButton.setVisibility(View.GONE);
        } else {
            FilteredFeedService.isFollowingTopic(feedType + ":" + feedName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Only a non-empty response equal to "true", ignoring case, counts as
                            // following. For example "True" counts, while "" or "false" do not.
                            isFollowing = StringUtils.isNotEmpty(s) && s.toLowerCase().equals("true");
                            styleFollowUnFollowButton();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed check falls back to "not following", so the button still
                            // appears.
                            isFollowing = false;
                            styleFollowUnFollowButton();
                        }
                    });

        }
    }

    /**
     * Every request path ends here. The method hides the spinner, shows the button, and sets the
     * icon, label and horizontal padding from isFollowing.
     */
    private void styleFollowUnFollowButton(){

        if(!isFollowing){
            followBtnIcon.setVisibility(View.GONE);
            followBtnText.setText(followText);
            // The vertical padding is set to zero here as well.
            topicFollowButton.setPadding(followButtonPadding, 0, followButtonPadding, 0);
        } else {
            followBtnIcon.setVisibility(View.VISIBLE);
            followBtnText.setText(followingText);
            topicFollowButton.setPadding(followingButtonPadding, 0, followingButtonPadding, 0);
        }
        followBtnPB.setVisibility(View.GONE);
        topicFollowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only what is displayed; isFollowing is left unchanged.
     */
    private void showFollowButtonLoading(String followState){
        followBtnIcon.setVisibility(View.GONE);
        followBtnText.setText(followState);
        followBtnPB.setVisibility(View.VISIBLE);
    }

    private void hideTitleText() {
        titleTextVisible = false;
        mToolBarTitle.setAlpha(0);
    }

    private void showTitleText() {
        // The guard makes the slide animation play once when the title goes from hidden to shown,
        // not on every scroll event above 0.8.
        if(!titleTextVisible) {
            mToolBarTitle.setAlpha(1);
            titleTextVisible = true;
            // Slides the title up 15 pixels into place over 400 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 15, 0);
            translateAnimation.setDuration(400L);
            translateAnimation.setInterpolator(sSmoothInterpolator);
            mToolBarTitle.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onScrollEvent(float scrollY, float alpha) {

        int globalColor = getActionBarColor();
        // Treats nearly opaque as fully opaque, so the toolbar ends solid.
        if (alpha > 0.9) {
            alpha = 1;
        }

        if(alpha < 0.1){
            toolbar.setBackground(gradientDrawable);
            hideTitleText();
            if(!transparentToolbar){
                colorizeToolbar(ContextCompat.getColor(this, R.color.transparent_white), false);
                transparentToolbar = true;
            }

        } else {

            int currentAlphaValue = Math.round(255 * (alpha));
            int red = Color.red(globalColor);
            int green = Color.green(globalColor);
            int blue = Color.blue(globalColor);
            int alphaColor = Color.argb(currentAlphaValue, red, green, blue);
            toolbar.setBackgroundColor(alphaColor);

            if(alpha > 0.8) {
                showTitleText();
                if(transparentToolbar) {
                    colorizeToolbar(ContextCompat.getColor(this, R.color.white), true);
                    transparentToolbar = false;
                }

            } else {
                hideTitleText();
                if(!transparentToolbar){
                    colorizeToolbar(ContextCompat.getColor(this, R.color.transparent_white), false);
                    transparentToolbar = true;
                }

            }
        }
    }

    /**
     * Also styles the follow button and the shadow, on top of the base class's icon tint.
     */
    private void colorizeToolbar(int toolbarIconsColor, boolean shadowVisibility) {
        super.colorizeToolbar(toolbarIconsColor);
        followBtnText.setTextColor(toolbarIconsColor);
        followBtnIcon.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
        // Picks the button background by comparing the tint with white: white gets the
        // white-background drawable, and any other color gets the black one.
        if (toolbarIconsColor == ContextCompat.getColor(this, R.color.white)) {
            topicFollowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.topic_follow_button_white_bg));
        } else {
            topicFollowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.topic_follow_button_black_bg));
        }
        topicFollowButton.setPadding(topicFollowPaddingLeft, topicFollowPaddingTop, topicFollowPaddingRight, topicFollowPaddingBottom);
        if (shadowVisibility) {
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            toolbarShadow.setVisibility(View.GONE);
        }

    }

    private void sendFollowUnfollowAnalytics(String eventActionType) {

        String eventName;

        // "topic-follow" keeps its name, and any other value is reported as "topic-unfollow".
        if (eventActionType.equals("topic-follow")) {
            eventName = "topic-follow";
        } else {
            eventName = "topic-unfollow";
        }

        Map<String, Object> maMap = new HashMap<>();

        final String id = feedType + ":" + feedName;
        maMap.put("entity_id", id);
        maMap.put("entity_type", "Topic");
        maMap.put("entity_action", eventActionType);
        maMap.put("eventName", eventName);
        // Sent under the "topic-feed" category with screen "/topic_feed", using the topic key as
        // the label.
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type(eventActionType)
                .category("topic-feed")
                .action(eventActionType.equals("topic-follow") ? "follow" : "unfollow")
                .add(maMap)
                .screenName("/topic_feed")
                .label(id)
                .build());

    }

    /**
     * Snapshot of the button's current padding, restored later by colorizeToolbar.
     */
    private void getTopicFollowButtonPadding(){
        topicFollowPaddingBottom = topicFollowButton.getPaddingBottom();
        topicFollowPaddingLeft = topicFollowButton.getPaddingLeft();
        topicFollowPaddingTop = topicFollowButton.getPaddingTop();
        topicFollowPaddingRight = topicFollowButton.getPaddingRight();

    }

    enum LoginPrompt {
        NONE,
        FOLLOW_USER
    }

}
