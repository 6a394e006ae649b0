/*
 * Shows the forum feed as a RecyclerView of cards, filtered by a feed-type spinner and a topic
 * spinner and loaded a page at a time through FeedService. The cards live in mFeedItemList, which
 * backs the adapter and which every click callback indexes by position. A first load, a filtered
 * reload, a pull-to-refresh and a scroll-triggered older page each replace or extend that list,
 * move the mBefore cursor and restart a repeating timer. When scaling is enabled, each load also
 * fetches per-user flags and merges them into the cards. Results from child screens return through
 * onActivityResult keyed by card position. Guest taps on guarded actions park the action in
 * mLoginPrompt and mCurrentPosition until postLoginSuccess replays it.
 */
package com.jalrafen.android.forum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L1AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.adapters.FeedAdapter;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.forum.fragments.InviteDialogFragment;
import com.jalrafen.android.forum.fragments.SelectTopicsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.Feed;
import com.jalrafen.android.forum.models.FeedCard;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Parent;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.models.Topics;
import com.jalrafen.android.forum.models.UserAction;
import com.jalrafen.android.forum.models.UserActions;
import com.jalrafen.android.forum.network.dto.UserActionsDTO;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.forum.services.FeedService;
import com.jalrafen.android.forum.services.FollowService;
import com.jalrafen.android.forum.services.PollService;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.forum.services.TopicService;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.forum.viewholders.BoardingViewHolder;
import com.jalrafen.android.forum.viewholders.CarouselViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionItemViewHolder;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the floating menu listener so a tap on the menu button opens the ask screen; the
 * expand and collapse callbacks are intentionally left empty.
 */
public class ForumLandingActivity extends L1AbstractActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    /**
     * Extra keys shared with the detail screens: FEED_POSITION, FEED_SUB_ITEM_POSITION, FEED_DATA
     * and IS_DELETED go out from openPollActivity and openQuestionActivity and are read back in
     * onActivityResult, so renaming one side breaks the round trip.
     */
    public static final String FEED_TOPIC = "FEED_TOPIC";
    public static final String FEED_TYPE = "FEED_TYPE";
    public static final String FEED_DATA = "FEED_DATA";
    public static final String LINK_STYLE_FORUM = "LINK_STYLE_FORUM";
    public static final String FEED_POSITION = "FEED_POSITION";
    public static final String FEED_ID = "FEED_ID";
    public static final String FILTER_DATA = "FILTER_DATA";
    public static final String IS_DELETED = "IS_DELETED";
    public static final String FEED_SUB_ITEM_POSITION = "FEED_SUB_ITEM_POSITION";
    /**
     * Request codes pick the onActivityResult branch; editPoll and editQuestion also launch with
     * REQUEST_ASK_ACTIVITY, so edits of existing posts come back through the same branch as newly
     * asked posts.
     */
    public static final int REQUEST_POLL_ACTIVITY = 1;
    public static final int REQUEST_QUESTION_ACTIVITY = 2;
    public static final int REQUEST_ASK_ACTIVITY = 3;
    public static final String ANSWER_ID = "ANSWER_ID";
    public static final String BEFORE_CARD_ID = "BEFORE_CARD_ID";
    public static final int REQUEST_ANSWER_ACTIVITY = 4;
    /**
     * Spinner labels, mapped by the selection listener to the server type kept in topNew: TRENDING
     * to "featured", NEW to "new", UNANSWERED to "unanswered". The switch in the listener matches
     * these exact strings, so changing a label changes the mapping too.
     */
    private static final String TRENDING = "Trending";
    private static final String NEW = "New";
    private static final String UNANSWERED = "Unanswered";
    private LinearLayoutManager linearLayoutManager;
    @BindView(R.id.forum_feed)
    RecyclerView forumFeed;
    @BindView(R.id.layout_spinner)
    LinearLayout layoutSpinner;
    @BindView(R.id.spinner_trending)
    AppCompatSpinner spinnerTrending;
    @BindView(R.id.spinner_topics)
    AppCompatSpinner spinnerTopics;
    @BindView(R.id.floating_action_menu)
    FloatingActionsMenu floatingActionsMenu;
    @BindView(R.id.filter_container)
    LinearLayout filterContainer;
    @BindView(R.id.shim)
    View shimView;
    @BindView(R.id.progress_bar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.forum_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.view_switcher)
    ViewSwitcher mForumViewSwitcher;
    /**
     * Keys of the request map passed to FeedService.loadFeed; ACTION and ID are only added by the
     * scroll listener when it asks for the next older page.
     */
    private static final String ACTION = "action";
    private static final String TOPIC = "topic";
    private static final String TOPIC_POSITION = "TOPIC_POSITION";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String LIMIT = "limit";
    /**
     * Page size sent as the limit on every feed request made here.
     */
    private static final int MAX_FEED_LIMIT = 10;
    private ForumLandingActivity context;
    private FeedAdapter feedAdapter;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set when any feed request starts and cleared in both of its callbacks; while true the scroll
     * listener does not start another page request.
     */
    private boolean isLoading = false;
    private boolean isFirstTime;
    /**
     * Current feed type in its server form ("featured", "new" or "unanswered"); it is sent with
     * every request, names the screen for analytics and is saved across recreation.
     */
    private String topNew = "featured";
    /**
     * Cleared when an older page comes back empty, and set again by loadFeed, loadFilteredFeed and
     * loadNewFeed, so paging resumes after any full reload.
     */
    private boolean shouldFetchMore = true;
    /**
     * Older pages are requested once the first visible card is this close to the end; with 14
     * items and the first visible at index 10, 14 - 10 = 4 meets the threshold.
     */
    private static final int THRESHOLD_GET_MORE_RESULTS = 4;
    /**
     * Built while the activity is constructed on the main thread, so runnables the timer posts
     * through it run where the adapter may be touched.
     */
    final Handler handler = new Handler();
    /**
     * The single list behind the adapter; after any load index 0 holds the header card. Positions
     * reported by card callbacks index straight into it, which is why every insertion or removal
     * is paired with an adapter notification.
     */
    private List<FeedCard> mFeedItemList;
    /**
     * Card position saved while a login prompt or topic picker is open; -1 means none is pending.
     * The sub-item index is reset to 0 after each replay, which is the entry a plain question card
     * uses.
     */
    private int mCurrentPosition = -1;
    private int mCurrentSubItemPosition = 0;
    /**
     * The guarded action a guest attempted; postLoginSuccess reads it to replay the action and
     * then sets it back to NONE.
     */
    public LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    /**
     * The scroll listener accumulates movement here to hide the filter bar after more than
     * HIDE_THRESHOLD pixels down and show it again after the same distance up; controlsVisible
     * records which state the bar is in.
     */
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private static final int HIDE_THRESHOLD = 100;
    /**
     * Entries of the topic spinner, seeded with an "All Topics" entry whose id 0 means no topic
     * filter; the selected topic is always moved to index 0.
     */
    private List<Topic> mFilterItemList;
    /**
     * Set by the touch listener when a spinner is opened and consumed by onWindowFocusChanged to
     * show the shim behind the dropdown.
     */
    private boolean isSpinnerOpened = false;
    /**
     * False until the first user interaction; until then spinner selection callbacks only update
     * state and reorder lists, and never load the feed or send analytics.
     */
    private boolean userIsInteracting = false;
    /**
     * Topic id of the current filter; the topic listener compares against it so selecting the
     * already-active topic does nothing.
     */
    private int mTopicFilter = 0;
    /**
     * Card ids of the first and last card of the most recent page; mBefore is the cursor sent with
     * the "before" request for the next older page.
     */
    private String mAfter;
    private String mBefore;
    /**
     * Bold is used for the closed spinner and the first dropdown row, regular for the other
     * dropdown rows.
     */
    private Typeface mRegularTypeface;
    private Typeface mBoldTypeface;
    Point size;
    SpinnerTopicAdapter spinnerTopicAdapter;
    SpinnerTrendingAdapter spinnerTrendingAdapter;
    /**
     * Labels of the feed-type spinner in display order; the selected label is kept at index 0.
     */
    List<String> mTopData;

    /**
     * Which guarded action a guest tried. postLoginSuccess compares ordinals; VOTE and NONE have
     * no branch there and are only reset.
     */
    public enum LoginPrompt {
        NONE,
        ASK_POLL,
        VOTE,
        SPAM_POLL,
        ANSWER_QUESTION,
        FOLLOW_QUESTION
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.forum_landing_activity_layout;
    }

    /**
     * Passed as "hook-id" in the arguments of the comments and invite dialogs.
     */
    @Override
    public int getHookId() {
        return 29;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Dropdowns are half the screen width, e.g. 540 px on a 1080 px wide screen.
        size = MyntraApplication.getInstance().getScreenDimensions();

        mRegularTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.roboto_regular));
        mBoldTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.roboto_mediun));
        setTrendingSpinner();
        setDefaultSpinnerItems();
        // The ask button only appears when the remote config flag enables it.
        if (Configurator.getSharedInstance().enableAskPoll) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
            addFloatingButton(floatingActionsMenu);
        }
        context = this;
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color_picker,
                R.color.pager_bg, R.color.middle_grey_color);
        // Reads the theme's action bar height in pixels so the refresh indicator ends 20 px below
        // the toolbar; with a 168 px toolbar it stops at 188 px.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        mSwipeRefreshLayout.setProgressViewOffset(true, 0,
                toolbarHeight + 20);
        forumFeed.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        forumFeed.setLayoutManager(linearLayoutManager);

        mFeedItemList = new ArrayList<>();

        // The stored flag is read and then immediately written as false, so only the first
        // creation on a device sees true. isFirstTime keeps the value read here, so loadFeed in
        // this instance still adds the onboarding card.
        SharedPreferences prefs = getSharedPreferences("STYLE_FORUM_FIRST_TIME", MODE_PRIVATE);
        isFirstTime = prefs.getBoolean("firsttime", true);
        if (isFirstTime) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("firsttime", false);
            prefsEditor.apply();
        }

        Intent intent = getIntent();
        forumFeed.setOnScrollListener(rvScrollListerner);
        floatingActionsMenu.attachRecyclerView(forumFeed);
        // Spacing is 10 dp; ItemSpacingDecoration converts it to pixels with the display density.
        forumFeed.addItemDecoration(new ItemSpacingDecoration(10));

        // Only moderators see the filter container; tapping it opens the moderation screen through
        // openModeration.
        if (Utils.isModerator()) {
            filterContainer.setVisibility(View.VISIBLE);
        }
        // A restore reuses the saved cards and cursor instead of fetching; the spinners are
        // rebuilt from the saved lists.
        if (savedInstanceState != null) {
            mFeedItemList = (ArrayList<FeedCard>) savedInstanceState.getSerializable(FEED_DATA);
            topNew = savedInstanceState.getString(TYPE, "featured");
            // The list built in setTrendingSpinner starts with TRENDING, which matches "featured".
            // For the other types the labels are rewritten so the spinner's first entry reflects
            // the restored type. Each branch puts the label of its own type first.
            if (topNew.equalsIgnoreCase("new")) {
                mTopData.clear();
                mTopData.add(NEW);
                mTopData.add(TRENDING);
                mTopData.add(UNANSWERED);
                spinnerTrendingAdapter.notifyDataSetChanged();
            } else if (topNew.equalsIgnoreCase("unanswered")) {
                mTopData.clear();
                mTopData.add(UNANSWERED);
                mTopData.add(TRENDING);
                mTopData.add(NEW);
                spinnerTrendingAdapter.notifyDataSetChanged();
            }
            // The saved topic id and topic list are restored together, so the rebuilt spinner
            // adapter shows the same entries and the listener's same-topic check still matches.
            mTopicFilter = savedInstanceState.getInt(TOPIC, 0);
            mFilterItemList = (ArrayList<Topic>) savedInstanceState.getSerializable(FILTER_DATA);
            setTopicSpinner();

            // The saved spinner index is reapplied; since the selected topic was kept at index 0
            // this is normally 0.
            if (savedInstanceState.containsKey(TOPIC_POSITION)) {
                int position = savedInstanceState.getInt(TOPIC_POSITION);
                spinnerTopics.setSelection(position);
            }
            mBefore = savedInstanceState.getString(BEFORE_CARD_ID);
            // On a fresh instance the adapter does not exist yet, so it is built over the restored
            // list.
            if (feedAdapter == null) {
                initializeFeedAdapter();
            }
        } else {
            // Maps FEED_TYPE to the spinner's initial order: empty or "featured" selects 0, "new"
            // selects 1, "unanswered" selects 2. Any other value leaves the spinner alone but is
            // still sent as the type below.
            if (intent.hasExtra(FEED_TYPE)) {
                String filter = intent.getStringExtra(FEED_TYPE);
                if (StringUtils.isEmpty(filter) || filter.equalsIgnoreCase("featured")) {
                    spinnerTrending.setSelection(0);
                } else if (filter.equalsIgnoreCase("new")) {
                    spinnerTrending.setSelection(1);
                } else if (filter.equalsIgnoreCase("unanswered")) {
                    spinnerTrending.setSelection(2);
                }
            }
            // The topic id from the intent defaults to 0, meaning all topics; loadTopics later
            // selects that topic's spinner entry once the topic list arrives.
            mTopicFilter = intent.getIntExtra(FEED_TOPIC, 0);
            Map<String, String> data = new HashMap<>();
            data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
            data.put(TYPE, intent.hasExtra(FEED_TYPE) ? intent.getStringExtra(FEED_TYPE) : topNew);
            data.put(TOPIC, String.valueOf(mTopicFilter));
            loadFeed(data);
            loadTopics(mTopicFilter);
        }
    }

    @Override
    public Screen getScreen() {
        // The screen name is built from the current type, e.g. "forum/new";
        // sendTopicSelectionEvent later replaces screenName with the topic name.
        return (new MynacoScreenBuilder())
                .name(String.format("forum/%s", topNew))
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override
    protected void sendScreenViewEvent() {
        // Sends the screen view with the extra key "&cg1" set to "Forum"; the double-brace map is
        // an anonymous HashMap subclass filled in its initializer.
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap<String, String>() {{
            put("&cg1", "Forum");
        }}, null, null, screen);
    }

    /**
     * Seeds the topic list with the id-0 entry so the spinner has a row before topics load;
     * loadTopics appends the server topics after it.
     */
    private void setDefaultSpinnerItems() {
        mFilterItemList = new ArrayList<>();
        Topic topic = new Topic();
        topic.topicId = 0;
        topic.topicName = "All Topics";
        mFilterItemList.add(0, topic);
        setTopicSpinner();
    }

    /**
     * The initial label order matches the index mapping used for FEED_TYPE in onCreate. Both
     * spinners share topicItemClickListener and mTouchListener, which tell them apart by view id.
     */
    private void setTrendingSpinner() {
        mTopData = new ArrayList<>();
        mTopData.add(TRENDING);
        mTopData.add(NEW);
        mTopData.add(UNANSWERED);

        spinnerTrendingAdapter = new SpinnerTrendingAdapter(this, R.layout.forum_spinner_item, R.id.title, mTopData);
        spinnerTrending.setOnItemSelectedListener(topicItemClickListener);
        spinnerTrending.setAdapter(spinnerTrendingAdapter);
        spinnerTrending.setDropDownWidth(size.x / 2);
        spinnerTrending.setOnTouchListener(mTouchListener);
    }

    /**
     * Called again on restore with the saved list; each call creates a fresh adapter over whatever
     * list mFilterItemList holds at that moment.
     */
    private void setTopicSpinner() {
        spinnerTopicAdapter = new SpinnerTopicAdapter(this, R.layout.forum_spinner_item, R.id.title, mFilterItemList);
        spinnerTopics.setOnItemSelectedListener(topicItemClickListener);
        spinnerTopics.setAdapter(spinnerTopicAdapter);
        spinnerTopics.setDropDownWidth(size.x / 2);
        spinnerTopics.setOnTouchListener(mTouchListener);
    }

    private void addFloatingButton(FloatingActionsMenu floatingActionsMenu) {
        floatingActionsMenu.setMenuButtonIcon(R.drawable.ic_list_white_24dp);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(this);
    }

    @Override
    public void onFabClicked() {
        openAskFragment();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("fab-select")
                .screenName(screen.screenName)
                .category("Navigation")
                .action("Fab-Select")
                .label("Ask/Poll")
                .build());
    }

    @Override
    public void onMenuExpanded() {

    }

    @Override
    public void onMenuCollapsed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimerTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the toolbar transparent again on every resume so the feed shows behind it.
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // mFeedItemList is always an ArrayList here, so the cast holds and onCreate can cast the
        // value back. Both the topic id (TOPIC) and the spinner index (TOPIC_POSITION) are saved
        // because the restore path reads each of them.
        savedInstanceState.putSerializable(FEED_DATA, (Serializable) mFeedItemList);
        savedInstanceState.putString(TYPE, topNew);
        savedInstanceState.putInt(TOPIC_POSITION, spinnerTopics.getSelectedItemPosition());
        savedInstanceState.putInt(TOPIC, mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId);
        savedInstanceState.putString(BEFORE_CARD_ID, mBefore);
        savedInstanceState.putSerializable(FILTER_DATA, (Serializable) mFilterItemList);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled detail, ask or answer screen leaves the
        // feed as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_POLL_ACTIVITY
                    || requestCode == REQUEST_QUESTION_ACTIVITY) {
                // Detail-screen results. A subItemPosition of -1, the default when the extra is
                // absent, means the result applies to the whole card; only carousel opens send a
                // real sub index.
                Bundle bundle = data.getExtras();
                int position = bundle.getInt(FEED_POSITION);
                int subItemPosition = bundle.getInt(FEED_SUB_ITEM_POSITION, -1);
                FeedItem feedData = (FeedItem) bundle.getSerializable(FEED_DATA);
                boolean isDeleted = bundle.getBoolean(IS_DELETED, false);
                // A stale position, a missing item or an empty list makes the result be ignored.
                if (position >= 0 &&
                        feedData != null &&
                        !CollectionUtils.isEmpty(mFeedItemList) &&
                        position < mFeedItemList.size()) {
                    if (subItemPosition != -1) {
                        if (isDeleted) {
                            mFeedItemList.get(position).postEntries.remove(subItemPosition);
                            feedAdapter.notifyItemChanged(position);
                        } else {
                            // With a topic filter active (id other than 0), an edited item no
                            // longer matches if its first category is missing or differs. For
                            // example, with filter topic 7 and the item now in topic 3, the item
                            // is dropped. Under "All Topics" it is always replaced in place.
                            if ((mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId != 0 &&
                                    (CollectionUtils.isEmpty(feedData.getCategories()) ||
                                            mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId !=
                                                    feedData.getCategories().get(0).topicId))) {
                                mFeedItemList.get(position).postEntries.remove(subItemPosition);
                                feedAdapter.notifyItemChanged(position);
                            } else {
                                mFeedItemList.get(position).postEntries.set(subItemPosition, feedData);
                                feedAdapter.notifyItemChanged(position);
                            }
                        }
                    } else {
                        if (isDeleted) {
                            mFeedItemList.remove(position);
                            // After a removal the following cards are rebound so the positions
                            // their callbacks report match their new indexes; removing index 2
                            // from 10 cards leaves 9 and rebinds indexes 2 to 8.
                            feedAdapter.notifyItemRemoved(position);
                            feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
                        } else {
                            if ((mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId != 0 &&
                                    (CollectionUtils.isEmpty(feedData.getCategories()) ||
                                            mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId !=
                                                    feedData.getCategories().get(0).topicId))) {
                                mFeedItemList.remove(position);
                                feedAdapter.notifyItemRemoved(position);
                                feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
                            } else {
                                // Whole-card results replace the first entry, which is the one a
                                // single card shows.
                                mFeedItemList.get(position).postEntries.set(0, feedData);
                                feedAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_ASK_ACTIVITY) {
                // Covers both newly asked posts and edits. The post's topic is its first category,
                // or 0 when it has none.
                FeedItem feedData = (FeedItem) data.getExtras().getSerializable(FEED_DATA);
                int topicId = 0;
                if (feedData != null
                        && CollectionUtils.isNotEmpty(feedData.getCategories())) {
                    topicId = feedData.getCategories().get(0).topicId;
                }
                // The post is shown only if it belongs in the current feed: the topic filter is
                // "All Topics" or matches, and the feed is not "featured" unless the post is
                // featured. A new unfeatured post in the featured feed is skipped, and nothing is
                // reloaded.
                if (feedData != null
                        && (mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId == 0 ||
                        mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId == topicId)
                        && (!topNew.equalsIgnoreCase("featured") || feedData.isFeatured)) {
                    FeedCard feedCard = new FeedCard();
                    feedCard.postEntries = new ArrayList<>();
                    feedCard.postEntries.add(feedData);
                    feedCard.cardType = feedData.type;
                    // Inserted at index 0 so it appears at once; the loadFilteredFeed call below
                    // then replaces the whole list with the server's version.
                    mFeedItemList.add(0, feedCard);
                    // Switches back to the list child in case the empty or error view was showing.
                    mForumViewSwitcher.setDisplayedChild(0);
                    if (feedAdapter != null) {
                        layoutSpinner.setTranslationY(0.0f);
                        forumFeed.scrollToPosition(0);
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        initializeFeedAdapter();
                    }
                    Map<String, String> filterData = new HashMap<>();
                    filterData.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                    filterData.put(TYPE, topNew);
                    filterData.put(TOPIC, String.valueOf(mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId));
                    loadFilteredFeed(filterData);
                }
            } else if (requestCode == REQUEST_ANSWER_ACTIVITY) {
                Bundle bundle = data.getExtras();
                // These keys match the extras set by openAnswerActivity.
                int position = bundle.getInt("ANSWER_POSITION");
                int subItemPosition = bundle.getInt("ANSWER_SUB_POSITION");
                // Answer results come from openAnswerActivity's extras. The size check runs
                // before the postEntries check reads mFeedItemList.get(position).
                if (position >= 0 && subItemPosition >= 0 &&
                        !CollectionUtils.isEmpty(mFeedItemList) &&
                        position < mFeedItemList.size() &&
                        !CollectionUtils.isEmpty(mFeedItemList.get(position).postEntries)) {
                    // Bumps the count, e.g. 3 to 4, and marks the question answered, so the next
                    // answer tap opens the question screen instead of the answer screen.
                    mFeedItemList.get(position).postEntries.get(subItemPosition).answerCount += 1;
                    mFeedItemList.get(position).postEntries.get(subItemPosition).hasAnswered = true;
                    feedAdapter.notifyItemChanged(position);
                    U.showInfoCrouton(this, getResources().getString(R.string.answer_added_msg));
                }
            }
        }
    }


    private void openAskFragment() {
        // Started without a result request, so posts asked from here do not pass through
        // onActivityResult.
        startActivity(new Intent(this, AskQuestionActivity.class));
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().category("Forum")
                .action("Ask-Initiate")
                .type("forum-ask-initiate")
                .screenName(screen.screenName)
                .build());
    }


    @OnClick(R.id.try_again)
    public void refreshFeed(View view) {
        if (mFeedItemList == null || mFilterItemList.size() <= 1) {
            loadTopics(mTopicFilter);
        }
        Map<String, String> data = new HashMap<>();
        data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
        data.put(TYPE, topNew);
        data.put(TOPIC, String.valueOf(mTopicFilter));
        loadFilteredFeed(data);
    }

    /**
     * Shows comments for the card's first entry. The count listener only raises the shown count: a
     * card at 5 ignores a report of 4 and changes to 7 on a report of 7, then rebinds.
     */
    private void openComments(final int position) {
        CommentsFragment commentsFragment = new CommentsFragment();
        final FeedItem feedItem = mFeedItemList.get(position).postEntries.get(0);
        commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
            @Override
            public void onCommentCountUpdate(int count) {
                if (feedItem.commentCount < count) {
                    feedItem.commentCount = count;
                    feedAdapter.notifyItemChanged(position);
                }
            }
        });
        Bundle arguments = new Bundle();
        arguments.putString("TYPE", feedItem.type);
        arguments.putString("ID", feedItem.id);
        arguments.putInt("hook-id", getHookId());
        commentsFragment.setArguments(arguments);
        commentsFragment.show(getSupportFragmentManager(), "show-comments");
    }

    private void openAnswerActivity(int position, int subItemPosition) {
        // Not-invited users get the invite dialog, and its share button is wired to
        // shareClickListener.
        if (!Utils.isInvited()) {
            InviteDialogFragment fragment = new InviteDialogFragment();
            Bundle args = new Bundle();
            args.putInt("hook-id", getHookId());
            fragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment.show(fragmentManager, "invite");
            fragment.setClickListener(shareClickListener);
        } else {
            User loggedInUser = UserProfileManager.getInstance().getUser();
            // A user whose getpLevel() is 1 gets the privacy dialog from the base class instead of
            // the answer screen.
            if (loggedInUser.getpLevel() == 1) {
                showPrivacyChangeDialogToPublic(getString(R.string.answer_first_time_msg));
            } else {
                Intent intent = new Intent(this, AnswerActivity.class);
                // The positions travel as extras and come back to the REQUEST_ANSWER_ACTIVITY
                // branch of onActivityResult, which updates that entry.
                intent.putExtra("QUESTION_ID", mFeedItemList.get(position).postEntries.get(subItemPosition).id);
                intent.putExtra("ANSWER_POSITION", position);
                intent.putExtra("ANSWER_SUB_POSITION", subItemPosition);
                startActivityForResult(intent, REQUEST_ANSWER_ACTIVITY);
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-answer-initiated")
                        .category("Forum")
                        .action("Answer-Initiated")
                        .screenName(screen.screenName)
                        .build());
            }
        }
    }

    /**
     * Linear search returning the first index with the given id, or -1; with ids [0, 5, 12] a
     * lookup of 12 returns 2.
     */
    private int getTopicPosition(int topicFilter) {
        int position = -1;
        if (CollectionUtils.isNotEmpty(mFilterItemList)) {
            for (int i = 0; i < mFilterItemList.size(); i++) {
                if (topicFilter == mFilterItemList.get(i).topicId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    /**
     * Reacts to a topic tap on a card and does nothing if that topic is already selected.
     * Otherwise it selects the topic's spinner entry when it is listed, then reloads. A message
     * with the topic name is shown only when the entry was found.
     */
    private void topicUpdate(int topicId) {
        if (mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId !=
                topicId) {
            int position = getTopicPosition(topicId);
            String topicName = "";
            if (position > -1) {
                spinnerTopics.setSelection(position);
                topicName = mFilterItemList.get(position).topicName;
            }
            Map<String, String> data = new HashMap<>();
            data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
            data.put(TYPE, topNew);
            // The topic sent is read back from the spinner, so when the tapped id is not in the
            // list the reload uses the topic that is still selected.
            data.put(TOPIC, String.valueOf(mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId));
            if (StringUtils.isNotEmpty(topicName)) {
                U.showInfoCrouton(this, getResources().getString(R.string.comment_posted_on_topic) + topicName);
            }
            loadFilteredFeed(data);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-feed-filter")
                    .category("Forum")
                    .action("Forum-Feed-Filter")
                    .label(String.format("%s|card", topicName))
                    .screenName(screen.screenName)
                    .build());
        }
    }

    private void overflowMenuClick(MenuItem item,
                                   final int position) {
        // Dispatches first on the menu id, then on the card type compared case-insensitively. POLL
        // cards go to the poll operations, and QUESTION and ANSWER cards to the question
        // operations. The exception is feature and unfeature, where ANSWER cards use the answer
        // service. Header, onboarding and other types match no branch.
        switch (item.getItemId()) {
            case R.id.delete:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    deletePoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")
                        ||
                        mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    deleteQuestion(position);
                }
                break;
            case R.id.edit:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    editPoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")
                        ||
                        mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    editQuestion(position);
                }
                break;
            case R.id.spam:
                // A guest's spam request is parked with its position and the login card shown;
                // postLoginSuccess replays the spam for that position.
                if (UserProfileManager.getInstance().isGuest()) {
                    mLoginPrompt = LoginPrompt.SPAM_POLL;
                    showLoginHalfCard();
                    mCurrentPosition = position;
                } else {
                    if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                        spamPoll(position);
                    } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")
                            ||
                            mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                        spamQuestion(position);
                    }
                }
                break;
            case R.id.unspam:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    unSpamPoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")
                        ||
                        mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    unSpamQuestion(position);
                }
                break;
            case R.id.unfeature:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    unFeaturePoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")) {
                    unFeatureQuestion(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    unFeatureAnswer(position);
                }
                break;
            case R.id.feature:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    featurePoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")) {
                    featureQuestion(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    featureAnswer(position);
                }
                break;
            case R.id.menu_edit_topic:
                // Opens the topic picker for the card; the event logged uses the same "Edit" label
                // as a full edit.
                initializeTopicSelection(position);
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    sendMenuItemClickEvent("Edit|Poll|" + mFeedItemList.get(position).postEntries.get(0).id);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")
                        ||
                        mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    sendMenuItemClickEvent("Edit|Question|" + mFeedItemList.get(position).postEntries.get(0).id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs an overflow action with a label of the form "Action|Type|id".
     */
    private void sendMenuItemClickEvent(String label) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-overflow")
                .category("Forum")
                .action("Overflow")
                .label(label)
                .screenName(screen.screenName)
                .build());
    }

    /**
     * Preselects the card's current first topic when it has one. The position is saved for
     * topicSelectionListener, which applies the chosen topic.
     */
    private void initializeTopicSelection(final int position) {
        SelectTopicsFragment fragment = new SelectTopicsFragment();
        Bundle arguments = new Bundle();
        if (mFeedItemList.get(position).postEntries.get(0).getCategories() != null &&
                mFeedItemList.get(position).postEntries.get(0).getCategories().size() > 0) {
            arguments.putInt("TOPIC_ID", mFeedItemList.get(position).postEntries.get(0).getCategories().get(0).topicId);
        }
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.show(fragmentManager, "select_topic");
        fragment.setClickListener(topicSelectionListener);
        mCurrentPosition = position;
    }

    private void deletePoll(final int position) {
        // setCancelable(false) means only the two buttons close the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_poll_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.delete_poll_msg))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The id is read before the removal because removing the card shifts the
                        // list. The card disappears locally before the server call, and a
                        // successful call only logs the action.
                        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
                        mFeedItemList.remove(position);
                        feedAdapter.notifyItemRemoved(position);
                        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
                        new PollService().deletePoll(pollId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {
                                sendMenuItemClickEvent("Delete|Poll|" + pollId);
                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Same flow as deletePoll, used for question and answer cards; the id taken is the first
     * entry's.
     */
    private void deleteQuestion(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_question_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.delete_question_msg))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
                        mFeedItemList.remove(position);
                        feedAdapter.notifyItemRemoved(position);
                        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
                        new QuestionService().deleteQuestion(questionId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {
                                sendMenuItemClickEvent("Delete|Question|" + questionId);
                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void editPoll(int position) {
        // Opens the poll editor with the card's first entry; the result returns through the
        // REQUEST_ASK_ACTIVITY branch.
        Intent i = new Intent(this, AskPollActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("POLL_DATA", mFeedItemList.get(position).postEntries.get(0));
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Poll|" + mFeedItemList.get(position).postEntries.get(0).id);
    }

    private void editQuestion(int position) {
        Intent i = new Intent(this, AskQuestionActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("QUESTION_DATA", mFeedItemList.get(position).postEntries.get(0));
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Question|" + mFeedItemList.get(position).postEntries.get(0).id);
    }

    private void editQuestion(int position, int subItemPosition) {
        // Carousel variant of the question edit: the sub-item entry is sent, and the event label
        // is marked as coming from the carousel.
        Intent i = new Intent(this, AskQuestionActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("QUESTION_DATA", mFeedItemList.get(position).postEntries.get(subItemPosition));
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Question-Carousel|" + mFeedItemList.get(position).postEntries.get(subItemPosition).id);
    }

    private void spamPoll(int position) {
        // Marks the entry spammed locally before the request; success shows a message and logs
        // using the captured id.
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isSpammed = true;
        new PollService().spamPoll(pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.spammed_msg));
                sendMenuItemClickEvent("Spam|Poll|" + pollId);
            }
        });
    }

    private void spamQuestion(int position) {
        // Question counterpart of spamPoll, also used for answer cards.
        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isSpammed = true;
        new QuestionService().spamQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.spammed_question_msg));
                sendMenuItemClickEvent("Spam|Question|" + questionId);
            }
        });
    }

    private void unSpamPoll(int position) {
        // Clears the local spam flag before the request; success shows the withdrawal message and
        // logs.
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isSpammed = false;
        new PollService().unspamPoll(pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.spammed_withdrawn_msg));
                sendMenuItemClickEvent("UnSpam|Poll|" + pollId);
            }
        });
    }

    private void unSpamQuestion(int position) {
        // Question counterpart of unSpamPoll, also used for answer cards.
        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isSpammed = false;
        new QuestionService().unspamQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.spammed_withdrawn_question_msg));
                sendMenuItemClickEvent("UnSpam|Question|" + questionId);
            }
        });
    }

    private void featurePoll(int position) {
        // Sets the featured flag locally before the request; success confirms and logs.
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;
        new PollService().featurePoll(pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.featured_msg));
                sendMenuItemClickEvent("Feature|Poll|" + pollId);
            }
        });
    }

    private void featureQuestion(int position) {
        // Question counterpart of featurePoll.
        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;
        new QuestionService().featureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.featured_question_msg));
                sendMenuItemClickEvent("Feature|Question|" + questionId);
            }
        });
    }

    private void featureAnswer(int position) {
        // Uses the id of the first answer on the card's first entry, while the featured flag is
        // set on the entry itself.
        final String answerId = mFeedItemList.get(position).postEntries.get(0).answers.get(0).id;
        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;
        new AnswerService().featureAnswer(answerId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.featured_answer_msg));
                sendMenuItemClickEvent("Feature|Answer|" + answerId);
            }
        });
    }

    private void unFeaturePoll(int position) {
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
        // In the featured feed an unfeatured card no longer belongs, so it is removed before the
        // request; in the other feeds it stays.
        if ("featured".equalsIgnoreCase(topNew)) {
            mFeedItemList.remove(position);
            feedAdapter.notifyItemRemoved(position);
            feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
        }
        new PollService().unfeaturePoll(pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.withdraw_featured_msg));
                sendMenuItemClickEvent("Unfeature|Poll|" + pollId);
            }
        });
    }

    private void unFeatureQuestion(int position) {
        // Same removal rule as unFeaturePoll, applied to question cards.
        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
        if ("featured".equalsIgnoreCase(topNew)) {
            mFeedItemList.remove(position);
            feedAdapter.notifyItemRemoved(position);
            feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
        }
        new QuestionService().unfeatureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.withdraw_feature_question_msg));
                sendMenuItemClickEvent("Unfeature|Question|" + questionId);
            }
        });
    }

    private void unFeatureAnswer(int position) {
        // Answer cards follow the same rule; the request carries the first answer's id.
        final String answerId = mFeedItemList.get(position).postEntries.get(0).answers.get(0).id;
        if ("featured".equalsIgnoreCase(topNew)) {
            mFeedItemList.remove(position);
            feedAdapter.notifyItemRemoved(position);
            feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
        }
        new AnswerService().unFeatureAnswer(answerId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(ForumLandingActivity.this, getResources().getString(R.string.withdraw_feature_answer_msg));
                sendMenuItemClickEvent("Unfeature|Answer|" + answerId);
            }
        });
    }

    private void followQuestion(int position, int subItemPosition) {
        // A null follow count counts as 0, so null becomes 1 and 4 becomes 5; the card is marked
        // as followed and rebound before the request is sent.
        final FeedItem questionData = mFeedItemList.get(position).postEntries.get(subItemPosition);
        questionData.followCount = (questionData.followCount != null ? questionData.followCount : 0L) + 1L;
        questionData.setIsFollowing(true);
        // The label combines the question id with its topic and media string; the map adds entity
        // fields that classify this as a curation action.
        String label = "Question|" + questionData.id + "|" + Utils.getAnalyticsTopicAndMediaString(mFeedItemList.get(position).postEntries.get(subItemPosition), null);
        StringBuilder madlyticsStringBuilder = new StringBuilder();
        madlyticsStringBuilder.append("Question|").append(Utils.getAnalyticsMediaString(questionData)).append("|Social");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("entity_type", madlyticsStringBuilder);
        dataMap.put("entity_id", questionData.id);
        dataMap.put("entity_action", "Follow");
        dataMap.put("is_content_action", "N");
        dataMap.put("is_curation_action", "Y");
        dataMap.put("is_creation_action", "N");
        dataMap.put("eventName", "FollowQuestion");
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-follow-question")
                .category("Forum")
                .action("Follow")
                .label(label)
                .add(dataMap)
                .screenName(screen.screenName)
                .build());
        feedAdapter.notifyItemChanged(position);
        new FollowService().followQuestion(questionData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Each call makes a new Timer. Every caller runs stopTimerTask first, so only one timer is
     * alive at a time. The first tick comes after one full period, not at once.
     */
    private void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // refresh the "time left" labels every ten minutes
        timer.schedule(timerTask, 600000L, 600000L);
    }

    /**
     * Cancels and clears the timer, so repeated calls after the first do nothing.
     */
    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread. It hands the work to handler, so
     * updateTimeLeft runs on the main thread, and only once an adapter exists.
     */
    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (feedAdapter != null) {
                            feedAdapter.updateTimeLeft();
                        }
                    }
                });
            }
        };
    }

    public void openPollActivity(int position) {
        // Ignores positions outside the list. The extras omit FEED_SUB_ITEM_POSITION, so the
        // result is applied to the whole card. A referrer is added only for polls.
        if (position >= 0 &&
                !CollectionUtils.isEmpty(mFeedItemList) &&
                position < mFeedItemList.size()) {
            Intent i = new Intent(this, PollActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(FEED_DATA, mFeedItemList.get(position).postEntries.get(0));
            i.putExtra(FEED_ID, mFeedItemList.get(position).postEntries.get(0).id);
            i.putExtra(LINK_STYLE_FORUM, false);
            i.putExtra(FEED_POSITION, position);
            i.putExtras(b);
            i.putExtra("_referrer_", getScreenPopulatedReferrer());
            startActivityForResult(i, REQUEST_POLL_ACTIVITY);
        }
    }

    public void openQuestionActivity(int position) {
        // Question counterpart of openPollActivity, without the referrer extra.
        if (position >= 0 &&
                !CollectionUtils.isEmpty(mFeedItemList) &&
                position < mFeedItemList.size()) {
            Intent i = new Intent(this, QuestionActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(FEED_DATA, mFeedItemList.get(position).postEntries.get(0));
            i.putExtra(FEED_ID, mFeedItemList.get(position).postEntries.get(0).id);
            i.putExtra(FEED_POSITION, position);
            i.putExtra(LINK_STYLE_FORUM, false);
            i.putExtras(b);
            startActivityForResult(i, REQUEST_QUESTION_ACTIVITY);
        }
    }

    public void openQuestionActivity(int position, int subItemPosition) {
        // The carousel variant also sends FEED_SUB_ITEM_POSITION, so the result updates that entry
        // only; the sub index itself is only checked for being non-negative.
        if (position >= 0 && subItemPosition >= 0 &&
                !CollectionUtils.isEmpty(mFeedItemList) &&
                position < mFeedItemList.size()) {
            Intent i = new Intent(this, QuestionActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(FEED_DATA, mFeedItemList.get(position).postEntries.get(subItemPosition));
            i.putExtra(FEED_ID, mFeedItemList.get(position).postEntries.get(subItemPosition).id);
            i.putExtra(FEED_POSITION, position);
            i.putExtra(FEED_SUB_ITEM_POSITION, subItemPosition);
            i.putExtra(LINK_STYLE_FORUM, false);
            i.putExtras(b);
            startActivityForResult(i, REQUEST_QUESTION_ACTIVITY);
        }
    }

    /**
     * Each scroll event does three things: it requests the next older page near the end, it hides
     * or shows the filter bar after enough travel, and it slides the spinner row with the content.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            // Pages only when there are items, the end is near, paging has not been exhausted and
            // no request is running; the cursor is the last card id of the previous page.
            if (totalItemCount > 0 && (totalItemCount - firstVisibleItem) <= THRESHOLD_GET_MORE_RESULTS
                    && shouldFetchMore && !isLoading) {
                Map<String, String> data = new HashMap<>();
                data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                data.put(TYPE, topNew);
                data.put(TOPIC, String.valueOf(mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId));
                data.put(ACTION, "before");
                data.put(ID, String.valueOf(mBefore));
                loadOldFeed(data);
            }
            // The distance is checked before this event's dy is added, so the switch happens on
            // the next event. While visible, two events of dy 60 reach 120, and the third event
            // hides the bar and resets the count.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                showHideFilterBar(false, 0);
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                showHideFilterBar(true, 0);
                controlsVisible = true;
                scrolledDistance = 0;
            }
            // Only movement toward a change is counted: down while the bar is visible, up while it
            // is hidden. Movement the other way neither adds nor subtracts.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
            // The spinner row's translation stays between 0 and minus its height. With a height of
            // 120, a translation of -30 and dy 20, the offset is 50, giving -50. From -50 with dy
            // -20 the offset is 30, giving -30. An offset below 0 pins the row at 0, and dy 200
            // gives 230, so the row is fully hidden at -120.
            int titleYOffset = (int) (dy - layoutSpinner.getTranslationY());
            if (dy > 0) {
                if (titleYOffset < layoutSpinner.getHeight()) {
                    layoutSpinner.setTranslationY(-titleYOffset);
                } else {
                    layoutSpinner.setTranslationY(-layoutSpinner.getHeight());
                }
            } else if (dy < 0) {
                if (titleYOffset < 0) {
                    layoutSpinner.setTranslationY(0.0f);
                } else {
                    layoutSpinner.setTranslationY(-titleYOffset);
                }
            }
        }
    };

    /**
     * Hides the bar by translating it down by its own height and shows it by returning it to 0.
     * Every caller passes delay 0, so the flags are only updated in the end callbacks when a delay
     * is given; otherwise the caller sets them itself.
     */
    private void showHideFilterBar(boolean show, final int delay) {
        if (show) {
            filterContainer.animate().translationY(0).setStartDelay(delay)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (delay > 0) {
                                controlsVisible = true;
                                scrolledDistance = 0;
                            }
                        }
                    });

        } else {

            filterContainer.animate().translationY(filterContainer.getHeight())
                    .setStartDelay(0)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (delay > 0) {
                                controlsVisible = false;
                                scrolledDistance = 0;
                            }
                        }
                    });
        }
    }

    /**
     * Appends the server topics after the entries already listed and then selects the requested
     * topic. That selection fires the topic listener, which moves the topic to the front. A
     * failure leaves the list unchanged.
     */
    private void loadTopics(final int topicFilter) {
        new TopicService().loadTopics(new RequestListener<Topics>() {
            @Override
            public void onRequestFailure(Exception exception) {

            }

            @Override
            public void onRequestSuccess(Topics topics) {
                if (topics != null &&
                        CollectionUtils.isNotEmpty(topics.topics)) {
                    mFilterItemList.addAll(topics.topics);
                }
                int position = getTopicPosition(topicFilter);
                if (position > -1) {
                    spinnerTopics.setSelection(position);
                }
            }
        });
    }

    /**
     * Consumes every touch by returning true. On ACTION_UP it performs the click that opens the
     * spinner and flags the shim for the focus change that follows.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && v.performClick()) {
                if (v.getId() == R.id.spinner_topics
                        || v.getId() == R.id.spinner_trending) {
                    isSpinnerOpened = true;
                }
            }
            return true;
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Pull-to-refresh reloads with the current type and the selected topic's id.
        @Override
        public void onRefresh() {
            Map<String, String> data = new HashMap<>();
            data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
            data.put(TYPE, topNew);
            data.put(TOPIC, String.valueOf(mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId));
            loadNewFeed(data);
        }
    };

    AdapterView.OnItemSelectedListener topicItemClickListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A single listener serves both spinners; the view id picks the branch.
            if (parent.getId() == R.id.spinner_topics) {
                Topic topic = mFilterItemList.get(position);
                // The same-id check also ends the second callback: when setSelection(0) below
                // re-fires for the moved topic, its id already equals mTopicFilter.
                if (mTopicFilter != topic.topicId) {
                    mTopicFilter = topic.topicId;
                    Map<String, String> data = new HashMap<>();
                    data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                    data.put(TYPE, topNew);
                    data.put(TOPIC, String.valueOf(topic.topicId));
                    if (userIsInteracting) {
                        loadFilteredFeed(data);
                        sendTopicSelectionEvent(topic.topicId);
                    }
                    // Moves the chosen topic to the front of a new list. For example, picking Bags
                    // at index 2 from [All, Shoes, Bags] gives [Bags, All, Shoes] with selection
                    // 0. The adapter's row views read mFilterItemList directly, so they show the
                    // new order.
                    if (mFilterItemList.size() > 1) {
                        List<Topic> filterItemList = new ArrayList<>(mFilterItemList);
                        filterItemList.remove(position);
                        filterItemList.add(0, mFilterItemList.get(position));
                        mFilterItemList = filterItemList;
                        spinnerTopics.setSelection(0);
                        spinnerTopicAdapter.notifyDataSetChanged();
                    }
                }
            } else if (parent.getId() == R.id.spinner_trending) {

                // Returns early when the label matches the current type. This is needed because
                // setSelection(0) below re-fires the listener with the label just chosen.
                String selectedData = mTopData.get(position);
                if ((selectedData.equalsIgnoreCase(TRENDING) && topNew.equalsIgnoreCase("featured")) ||
                        (selectedData.equalsIgnoreCase(NEW) && topNew.equalsIgnoreCase("new")) ||
                        (selectedData.equalsIgnoreCase(UNANSWERED) && topNew.equalsIgnoreCase("unanswered"))) {
                    return;
                }

                Map<String, String> data = new HashMap<>();
                data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                // Unknown labels fall back to "featured".
                switch (selectedData) {
                    case TRENDING:
                        topNew = "featured";
                        break;

                    case NEW:
                        topNew = "new";
                        break;
                    case UNANSWERED:
                        topNew = "unanswered";
                        break;
                    default:
                        topNew = "featured";
                        break;
                }
                data.put(TYPE, topNew);
                data.put(TOPIC, String.valueOf(mFilterItemList.get(spinnerTopics.getSelectedItemPosition()).topicId));

                // Only a real user choice reloads, renames the screen view and logs; selections
                // made by the code only update state.
                if (userIsInteracting) {
                    loadFilteredFeed(data);
                    sendScreenViewEvent();
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .type("forum-top-new")
                            .category("Forum")
                            .action("FeedType")
                            .label(topNew)
                            .screenName(screen.screenName)
                            .build());
                }

                // Moves the chosen label to the front; picking New at 1 from [Trending, New,
                // Unanswered] gives [New, Trending, Unanswered].
                if (position >= 0) {
                    mTopData.remove(position);
                    mTopData.add(0, selectedData);
                    spinnerTrending.setSelection(0);
                    spinnerTrendingAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Looks up the topic name by id and, if found, renames the screen to "forum/<name>", attaches
     * the topic as its data set and sends a screen view and a filter event. An id not in the list
     * sends nothing.
     */
    private void sendTopicSelectionEvent(int topic) {
        if (mFilterItemList != null) {
            String topicName = null;
            for (Topic topicObj : mFilterItemList) {
                if (topicObj.topicId == topic) {
                    topicName = topicObj.topicName;
                    break;
                }
            }
            if (topicName != null) {
                screen.screenName = String.format("forum/%s", topicName);
                screen.dataSet = new SingleDataSet(String.valueOf(topic), topicName, "ForumTopic", null);
                AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap<String, String>() {{
                    put("&cg1", "Forum");
                }}, null, null, screen);
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-feed-filter")
                        .category("Forum")
                        .action("Forum-Feed-Filter")
                        .label(String.format("%s|Carousel", topicName))
                        .screenName(screen.screenName)
                        .build());
            }
        }
    }

    /**
     * Replaces the whole feed for a new filter. A failure shows the error view, and so does an
     * empty page, which leaves the old list in place. A non-empty page resets the cursors and
     * rebuilds the list as the header plus the new cards. It then scrolls to the top, shows the
     * filter bar and restarts the timer.
     */
    private void loadFilteredFeed(Map<String, String> data) {

        mProgressBar.setVisibility(View.VISIBLE);
        shouldFetchMore = true;
        isLoading = true;
        new FeedService().loadFeed(data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                U.showAlertCrouton(context, exception.getMessage());
                mForumViewSwitcher.setDisplayedChild(1);
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                if (feed != null && feed.feedItems.size() > 0) {
                    mForumViewSwitcher.setDisplayedChild(0);
                    mAfter = feed.feedItems.get(0).cardId;
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    stopTimerTask();
                    mFeedItemList.clear();
                    addHeaderCard();
                    mFeedItemList.addAll(feed.feedItems);
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                        layoutSpinner.setTranslationY(0.0f);
                        forumFeed.scrollToPosition(0);
                        showHideFilterBar(true, 0);
                    } else {
                        initializeFeedAdapter();
                    }
                    startTimer();
                    if (Configurator.getSharedInstance().enableForumScaling) {
                        loadUserAction(feed.feedItems);
                    }
                } else {
                    mForumViewSwitcher.setDisplayedChild(1);
                }
            }
        });
    }


    /**
     * Only filters when the scaling flag is on; otherwise the page is returned as is. The set is
     * seeded with the current list, and HashSet.add returns false for cards FeedCard treats as
     * equal. With A and B listed and a page of B, C, C, only C is kept.
     */
    private ArrayList<FeedCard> removeDuplicates(ArrayList<FeedCard> feedItems) {
        if (Configurator.getSharedInstance().enableForumScaling) {
            ArrayList<FeedCard> mFeedItems = new ArrayList<>();
            Set<FeedCard> itemsList = new HashSet<FeedCard>();
            if (CollectionUtils.isNotEmpty(feedItems)) {
                itemsList.addAll(mFeedItemList);
                for (FeedCard newCard : feedItems) {
                    if (itemsList.add(newCard)) {
                        mFeedItems.add(newCard);
                    }
                }
            }
            feedItems = mFeedItems;
        }
        return feedItems;
    }

    /**
     * Skips guests and empty pages. It builds one id/type pair from each card's first entry and
     * asks for the user's flags on those posts; a failure is ignored.
     */
    public void loadUserAction(ArrayList<FeedCard> cards) {
        if (!UserProfileManager.getInstance().isGuest() && CollectionUtils.isNotEmpty(cards)) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            for (FeedCard feedCard : cards) {
                if (CollectionUtils.isNotEmpty(feedCard.postEntries)) {
                    FeedItem feedItem = feedCard.postEntries.get(0);
                    Parent post = new Parent();
                    post.id = feedItem.id;
                    post.type = feedItem.type;
                    userActionsDTO.postIds.add(post);
                }
            }
            if (CollectionUtils.isNotEmpty(userActionsDTO.postIds)) {
                FeedService feedService = new FeedService();
                feedService.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
                    @Override
                    public void onRequestFailure(Exception exception) {

                    }

                    @Override
                    public void onRequestSuccess(UserActions userActions) {
                        updateUserActions(userActions);
                    }
                });
            }
        }
    }

    private void updateUserActions(UserActions userActions) {
        if (CollectionUtils.isNotEmpty(mFeedItemList) && userActions != null
                && CollectionUtils.isNotEmpty(userActions.posts)) {
            // For each returned action, the first card with the same id and type gets the flags
            // copied. The labeled continue then jumps to the next action, so later cards are not
            // scanned. All changes are shown by one notifyDataSetChanged at the end.
            userActionLoop:
            for (UserAction userAction : userActions.posts) {
                for (FeedCard feedCard : mFeedItemList) {
                    if (CollectionUtils.isNotEmpty(feedCard.postEntries)) {
                        FeedItem feedItem = feedCard.postEntries.get(0);
                        String postId = feedItem.id;
                        if (userAction.id.equals(postId) && feedItem.type.equals(userAction.type)) {
                            switch (feedItem.type) {
                                case "POLL":
                                    feedItem.hasVoted = userAction.hasVoted;
                                    feedItem.isSpammed = userAction.isSpammed;
                                    feedItem.isOwner = userAction.isOwner;
                                    // A voted option is marked when the user voted and an option
                                    // id and options are present, or when the user owns the poll;
                                    // for example, votedOptionId "o2" marks option o2.
                                    if ((userAction.hasVoted && StringUtils.isNotEmpty(userAction.votedOptionId)
                                            && CollectionUtils.isNotEmpty(feedItem.options))
                                            || userAction.isOwner) {
                                        for (PollOption option : feedItem.options) {
                                            if (option.id.equals(userAction.votedOptionId)) {
                                                option.isVoted = true;
                                                break;
                                            }
                                        }
                                    }
                                    continue userActionLoop;
                                case "QUESTION":
                                    feedItem.setIsFollowing(userAction.isFollowing);
                                    feedItem.isOwner = userAction.isOwner;
                                    feedItem.isSpammed = userAction.isSpammed;
                                    feedItem.hasAnswered = userAction.hasAnswered;
                                    continue userActionLoop;
                                default:
                                    continue userActionLoop;
                            }
                        }
                    }
                }
            }
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is built on mFeedItemList itself, so later changes to that list show after a
     * notify; the card listeners are registered here, and the call replaces any adapter already
     * set.
     */
    private void initializeFeedAdapter() {
        feedAdapter = new FeedAdapter(mFeedItemList, context, this);
        feedAdapter.setClickListner(clickListenerPoll);
        feedAdapter.setClickListner(questionClickListenerPoll);
        feedAdapter.setBoardingClickListner(clickListnerBoarding);
        feedAdapter.setCarouselItemClickListener(clickListenerCarousel);
        forumFeed.setAdapter(feedAdapter);
    }

    /**
     * First load from onCreate. The header and, on first launch, the onboarding card are added
     * even when the page is empty, so with onboarding the first real card sits at index 2. A
     * non-empty page always builds a new adapter.
     */
    private void loadFeed(Map<String, String> data) {
        mProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        shouldFetchMore = true;
        new FeedService().loadFeed(data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                U.showAlertCrouton(context, exception.getMessage());
                mForumViewSwitcher.setDisplayedChild(1);
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                stopTimerTask();
                addHeaderCard();
                if (isFirstTime) {
                    FeedCard boardingCard = new FeedCard();
                    boardingCard.cardType = "ONBOARDING";
                    boardingCard.postEntries = new ArrayList<>();
                    mFeedItemList.add(1, boardingCard);
                }
                if (feed != null
                        && feed.feedItems != null &&
                        feed.feedItems.size() > 0) {
                    mForumViewSwitcher.setDisplayedChild(0);
                    mAfter = feed.feedItems.get(0).cardId;
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    mFeedItemList.addAll(feed.feedItems);
                    initializeFeedAdapter();
                    startTimer();
                    if (Configurator.getSharedInstance().enableForumScaling) {
                        loadUserAction(feed.feedItems);
                    }
                } else {
                    mForumViewSwitcher.setDisplayedChild(1);
                }
            }
        });
    }


    /**
     * Inserts the header at index 0. Its postEntries is an empty list rather than null, so code
     * that checks postEntries finds nothing to read.
     */
    private void addHeaderCard() {
        FeedCard emptyHeaderView = new FeedCard();
        emptyHeaderView.cardType = "HEADER";
        emptyHeaderView.postEntries = new ArrayList<>();

        mFeedItemList.add(0, emptyHeaderView);
    }

    /**
     * Appends an older page below the current cards. The size is taken before the add, so 11 cards
     * plus 3 new ones notify an insert at 11 to 13. An empty page sets shouldFetchMore false and
     * ends paging.
     */
    private void loadOldFeed(Map<String, String> data) {
        isLoading = true;
        feedAdapter.showFooterProgressBar();
        new FeedService().loadFeed(data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                feedAdapter.hideFooterProgressBar();
                U.showAlertCrouton(context, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                feedAdapter.hideFooterProgressBar();
                if (feed != null && feed.feedItems.size() > 0 && feedAdapter != null) {
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    stopTimerTask();
                    int size = mFeedItemList.size();
                    ArrayList<FeedCard> newCards = removeDuplicates(feed.feedItems);
                    mFeedItemList.addAll(newCards);
                    feedAdapter.notifyItemRangeInserted(size, newCards.size());
                    startTimer();
                    if (Configurator.getSharedInstance().enableForumScaling) {
                        loadUserAction(newCards);
                    }
                } else {
                    shouldFetchMore = false;
                }
            }
        });
    }


    /**
     * Pull-to-refresh. The indicator stops on either outcome. The list is cleared before
     * removeDuplicates runs, so only duplicates inside the page are dropped. An empty page leaves
     * the feed unchanged, and unlike loadFilteredFeed there is no scroll to the top.
     */
    private void loadNewFeed(Map<String, String> data) {
        isLoading = true;
        shouldFetchMore = true;
        new FeedService().loadFeed(data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                U.showAlertCrouton(context, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (feed != null
                        && feed.feedItems.size() > 0
                        && feedAdapter != null) {

                    mAfter = feed.feedItems.get(0).cardId;
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    stopTimerTask();
                    mFeedItemList.clear();

                    ArrayList<FeedCard> newCards = removeDuplicates(feed.feedItems);
                    addHeaderCard();
                    mFeedItemList.addAll(newCards);
                    feedAdapter.notifyDataSetChanged();
                    startTimer();
                    if (Configurator.getSharedInstance().enableForumScaling) {
                        loadUserAction(newCards);
                    }
                }
            }
        });
    }


    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        // For ASK_POLL, a user who is not invited gets the invite dialog, and the early return
        // skips resetLoginPrompt, so the prompt stays ASK_POLL; an invited user only has it reset.
        if (mLoginPrompt.ordinal() == LoginPrompt.ASK_POLL.ordinal()) {
            if (!Utils.isInvited()) {
                InviteDialogFragment fragment = new InviteDialogFragment();
                Bundle args = new Bundle();
                args.putInt("hook-id", getHookId());
                fragment.setArguments(args);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment.show(fragmentManager, "select_topic");
                fragment.setClickListener(shareClickListener);
                return;
            }
        } else if (mLoginPrompt.ordinal() == LoginPrompt.SPAM_POLL.ordinal()) {
            // Replays the spam for the parked card by type, then clears the parked position.
            if (mFeedItemList.get(mCurrentPosition).cardType.equalsIgnoreCase("POLL")) {
                spamPoll(mCurrentPosition);
            } else if (mFeedItemList.get(mCurrentPosition).cardType.equalsIgnoreCase("QUESTION")
                    ||
                    mFeedItemList.get(mCurrentPosition).cardType.equalsIgnoreCase("ANSWER")) {
                spamQuestion(mCurrentPosition);
            }
            mCurrentPosition = -1;
        } else if (mLoginPrompt.ordinal() == LoginPrompt.ANSWER_QUESTION.ordinal()) {
            // The answer replay goes back through openAnswerActivity, so the invite and privacy
            // checks still apply after login.
            openAnswerActivity(mCurrentPosition, mCurrentSubItemPosition);
            mCurrentPosition = -1;
            mCurrentSubItemPosition = 0;
        } else if (mLoginPrompt.ordinal() == LoginPrompt.FOLLOW_QUESTION.ordinal()) {
            followQuestion(mCurrentPosition, mCurrentSubItemPosition);
            mCurrentPosition = -1;
            mCurrentSubItemPosition = 0;
        }
        resetLoginPrompt();
    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    /**
     * Replaces the card's topics with the single picked topic, rebinds the card and sends the
     * updated entry to the poll service for POLL cards; every other type goes to the question
     * service. The position is cleared once the request starts, since the entry has already been
     * handed over.
     */
    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {
        @Override
        public void onSelection(Topic topic) {
            ArrayList<Topic> topics = new ArrayList<>();
            topics.add(topic);
            mFeedItemList.get(mCurrentPosition).postEntries.get(0).setCategories(topics);
            feedAdapter.notifyItemChanged(mCurrentPosition);
            if (mFeedItemList.get(mCurrentPosition).cardType.equalsIgnoreCase("POLL")) {
                new PollService().updatePoll(mFeedItemList.get(mCurrentPosition).postEntries.get(0), new RequestListener<FeedItem>() {
                    @Override
                    public void onRequestFailure(Exception exception) {
                        U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(FeedItem feed) {
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .type("forum-poll-post-topic")
                                .category("Forum")
                                .action("Poll-Post-Topic")
                                .label(Utils.getAnalyticsTopicAndMediaString(feed, null))
                                .screenName(screen.screenName)
                                .build());
                    }
                });
            } else {
                new QuestionService().updateQuestion(mFeedItemList.get(mCurrentPosition).postEntries.get(0), new RequestListener<FeedItem>() {
                    @Override
                    public void onRequestFailure(Exception exception) {
                        U.showAlertCrouton(ForumLandingActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(FeedItem feed) {
                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .type("forum-question-post-topic")
                                .category("Forum")
                                .action("Question-Post-Topic")
                                .label(Utils.getAnalyticsTopicAndMediaString(feed, null))
                                .screenName(screen.screenName)
                                .build());
                    }
                });
            }
            mCurrentPosition = -1;
        }
    };

    private InviteDialogFragment.OnShareClickListener shareClickListener = new InviteDialogFragment.OnShareClickListener() {
        // Builds the share data (title, subject, link, body and image) and passes it to the
        // inherited shareThisApp; the body is formatted with the forum link.
        @Override
        public void onShare() {
            String forumURL = "http://www.store.example/mailers/forum";
            String shareSubject = getString(R.string.share_subject);
            String shareBody = String.format(getString(R.string.share_body), forumURL);
            String shareFbTitle = getString(R.string.share_body_title);

            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", ForumLandingActivity.this.getResources().getString(R.string.forum_share_title));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", forumURL);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.fb_share_description));
            shareData.put("imageUrl", "http://assets.cdn.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);

            shareThisApp(shareData, null);
        }
    };

    private BoardingViewHolder.OnClick clickListnerBoarding = new BoardingViewHolder.OnClick() {
        @Override
        public void closeClick(int position) {
            if (position >= 0 && !CollectionUtils.isEmpty(mFeedItemList) &&
                    position < mFeedItemList.size()) {
                mFeedItemList.remove(position);
                feedAdapter.notifyItemRemoved(position);
                feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
            }
        }
    };

    private CarouselViewHolder.OnClick clickListenerCarousel = new CarouselViewHolder.OnClick() {
        @Override
        public void click(int position, int subItemPosition) {
            openQuestionActivity(position, subItemPosition);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add("eventName", "CardClick")
                    .type("forum-card-click")
                    .category("Forum")
                    .action("Card-Click")
                    .label("QUESTION" + "|" + Utils.getAnalyticsTopicAndMediaString(mFeedItemList.get(position).postEntries.get(subItemPosition), null))
                    .screenName(screen.screenName)
                    .build());
        }

        @Override
        public void edit(int position, int subItemPosition) {
            editQuestion(position, subItemPosition);
        }

        @Override
        public void follow(int position, int subItemPosition) {
            // A guest's follow from the carousel parks both indexes so postLoginSuccess can follow
            // the right entry.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.FOLLOW_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
                mCurrentSubItemPosition = subItemPosition;
            }
        }

        @Override
        public void answer(int position, int subItemPosition) {
            // Guests are sent to login with both indexes parked. Signed-in users open the answer
            // screen if they have not answered yet, or the question screen if they have.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.ANSWER_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
                mCurrentSubItemPosition = subItemPosition;
            } else {
                if (!mFeedItemList.get(position).postEntries.get(subItemPosition).hasAnswered) {
                    openAnswerActivity(position, subItemPosition);
                } else {
                    openQuestionActivity(position, subItemPosition);
                }
            }
        }
    };

    private BasePollViewHolder.OnClick clickListenerPoll = new BasePollViewHolder.OnClick() {
        @Override
        public void click(int position) {
            openPollActivity(position);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add("eventName", "CardClick")
                    .type("forum-card-click")
                    .category("Forum")
                    .action("Card-Click")
                    .label("Poll" + "|" + Utils.getAnalyticsTopicAndMediaString(mFeedItemList.get(position).postEntries.get(0), null))
                    .screenName(screen.screenName)
                    .build());
        }

        @Override
        public void menuClick(MenuItem item, int position) {
            overflowMenuClick(item, position);
        }

        @Override
        public void topicClick(int topicId) {
            topicUpdate(topicId);
        }

        @Override
        public void commentClick(int position) {
            openComments(position);
        }

        @Override
        public void voteClick() {
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.VOTE;
                showLoginHalfCard();
            }
        }
    };

    private QuestionItemViewHolder.OnClick questionClickListenerPoll = new QuestionItemViewHolder.OnClick() {
        @Override
        public void click(int position) {
            openQuestionActivity(position);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add("eventName", "CardClick")
                    .type("forum-card-click")
                    .category("Forum")
                    .action("Card-Click")
                    .label("QUESTION" + "|" + Utils.getAnalyticsTopicAndMediaString(mFeedItemList.get(position).postEntries.get(0), null))
                    .screenName(screen.screenName)
                    .build());
        }

        @Override
        public void menuClick(MenuItem item, int position) {
            overflowMenuClick(item, position);
        }

        @Override
        public void topicClick(int topicId) {
            topicUpdate(topicId);
        }

        @Override
        public void answerClick(int position) {
            // Guests park only the card position; mCurrentSubItemPosition stays at 0 from the last
            // reset, which is the entry a question card uses. Signed-in users who have not
            // answered open the answer screen and record a view of the question.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.ANSWER_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            } else {
                if (!mFeedItemList.get(position).postEntries.get(0).hasAnswered) {
                    openAnswerActivity(position, 0);
                    Utils.postView("7:QUESTION-" + mFeedItemList.get(position).postEntries.get(0).id);
                } else {
                    openQuestionActivity(position);
                }
            }
        }

        @Override
        public void followClick(int position) {
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.FOLLOW_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            }
        }

        @Override
        public void showAnswerDetailedView(int position) {
            if (mFeedItemList.get(position).postEntries.get(0).answers.get(0).inlineAnswer == false) {
                mFeedItemList.get(position).postEntries.get(0).answers.get(0).inlineAnswer = true;
                feedAdapter.notifyItemChanged(position);

                StringBuilder madlyticsStringBuilder = new StringBuilder();
                madlyticsStringBuilder.append("Answer|").append(Utils.getAnalyticsMediaString(mFeedItemList.get(position).postEntries.get(0).answers.get(0))).append("|Social");
                String answerId = mFeedItemList.get(position).postEntries.get(0).answers.get(0).id;
                Utils.postView("7:ANSWER-" + answerId);

                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("entity_type", madlyticsStringBuilder);
                dataMap.put("entity_id", answerId);
                dataMap.put("entity_action", "MoreContent");
                dataMap.put("is_content_action", "Y");
                dataMap.put("is_curation_action", "N");
                dataMap.put("is_creation_action", "N");
                dataMap.put("eventName", "CardClick");
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with().type("forum-card-click")
                        .add(dataMap)
                        .category("Forum")
                        .action("Card-Click")
                        .label("ANSWER" + "|" + Utils.getAnalyticsTopicString(mFeedItemList.get(position).postEntries.get(0), null) + "|" + Utils.getAnalyticsMediaString(mFeedItemList.get(position).postEntries.get(0).answers.get(0)))
                        .screenName(screen.screenName)
                        .build());
            }
        }
    };

    @OnClick(R.id.filter_container)
    public void openModeration() {
        Intent intent = new Intent(this, ModerationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        toggleShim(isSpinnerOpened);
    }


    /**
     * Fades the shim in when asked, or fades it out when it is showing, and always clears the open
     * flag.
     */
    private void toggleShim(boolean toggle) {
        if (toggle) {
            shimView.setVisibility(View.VISIBLE);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            shimView.startAnimation(fadeInAnimation);
        } else if (shimView.getVisibility() == View.VISIBLE) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            shimView.startAnimation(fadeOutAnimation);
            shimView.setVisibility(View.GONE);
        }
        isSpinnerOpened = false;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    /**
     * Spacing is given in dp and converted using the full display density. For example, 10 at
     * density 2.75 gives 27 px, with 2 px less on the sides.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Spacing in pixels, computed once from the dp value given to the constructor.
         */
        private int space;

        public ItemSpacingDecoration(int space) {
            this.space = (int) (space * getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The adapter position equal to the card count, one past the last card, gets no
            // offsets; with 12 cards, position 12 is left unspaced.
            if (parent.getChildAdapterPosition(view) != mFeedItemList.size()) {
                outRect.left = space - 2;
                outRect.right = space - 2;
                outRect.bottom = space;
            }
        }
    }

    /**
     * Both views read mFilterItemList directly rather than the adapter's own items, so the
     * reordering done by the selection listener shows in the rows.
     */
    private class SpinnerTopicAdapter extends ArrayAdapter<Topic> {

        public SpinnerTopicAdapter(Context context, int resource, int textViewResourceId, List<Topic> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView. Row 0, the current
            // selection, is bold and upper case with a collapse arrow, while the other rows are
            // regular weight. The separator is hidden on the last row.
            View row = getLayoutInflater().inflate(R.layout.forum_spinner_item, null, true);
            MyntraTextView label = (MyntraTextView) row.findViewById(R.id.title);
            ImageView imvArrow = (ImageView) row.findViewById(R.id.imv_arow);
            View view_separator = row.findViewById(R.id.view_separator);
            if (position == 0) {
                imvArrow.setVisibility(View.VISIBLE);
                imvArrow.setImageResource(R.drawable.ic_expand_less);
                label.setTypeface(mBoldTypeface);
                label.setAllCaps(true);
            } else {
                imvArrow.setVisibility(View.GONE);
                label.setTypeface(mRegularTypeface);
                label.setAllCaps(false);
            }
            view_separator.setVisibility(View.VISIBLE);
            if (position == mFilterItemList.size() - 1) {
                view_separator.setVisibility(View.GONE);
            }
            label.setText(mFilterItemList.get(position).topicName);
            return row;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner always shows the label bold and upper case with an expand arrow.
            View row = View.inflate(ForumLandingActivity.this, R.layout.forum_spinner_item, null);
            MyntraTextView label = (MyntraTextView) row.findViewById(R.id.title);
            ImageView imvArrow = (ImageView) row.findViewById(R.id.imv_arow);
            label.setText(mFilterItemList.get(position).topicName);
            label.setAllCaps(true);
            label.setTypeface(mBoldTypeface);
            imvArrow.setVisibility(View.VISIBLE);
            imvArrow.setImageResource(R.drawable.ic_expand_more);
            return row;
        }
    }

    /**
     * Same row styling as SpinnerTopicAdapter, reading the labels from mTopData.
     */
    private class SpinnerTrendingAdapter extends ArrayAdapter<String> {
        public SpinnerTrendingAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Row 0, the current type, gets the bold collapse-arrow style; the last row has no
            // separator.
            View row = getLayoutInflater().inflate(R.layout.forum_spinner_item, null, true);
            View view_separator = row.findViewById(R.id.view_separator);
            MyntraTextView label = (MyntraTextView) row.findViewById(R.id.title);
            ImageView imvArrow = (ImageView) row.findViewById(R.id.imv_arow);
            if (position == 0) {
                imvArrow.setVisibility(View.VISIBLE);
                imvArrow.setImageResource(R.drawable.ic_expand_less);
                label.setTypeface(mBoldTypeface);
                label.setAllCaps(true);
            } else {
                imvArrow.setVisibility(View.GONE);
                label.setTypeface(mRegularTypeface);
                label.setAllCaps(false);
            }
            view_separator.setVisibility(View.VISIBLE);
            if (position == mTopData.size() - 1) {
                view_separator.setVisibility(View.GONE);
            }
            label.setText(mTopData.get(position));
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the current label bold and upper case with an expand arrow.
            View row = View.inflate(ForumLandingActivity.this, R.layout.forum_spinner_item, null);
            MyntraTextView label = (MyntraTextView) row.findViewById(R.id.title);
            ImageView imvArrow = (ImageView) row.findViewById(R.id.imv_arow);
            label.setText(mTopData.get(position));
            label.setTypeface(mBoldTypeface);
            imvArrow.setVisibility(View.VISIBLE);
            label.setAllCaps(true);
            imvArrow.setImageResource(R.drawable.ic_expand_more);
            return row;
        }
    }

}
