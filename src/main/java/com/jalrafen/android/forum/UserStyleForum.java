/*
 * Shows one user's forum posts as a paged, pull-to-refresh list of cards and lets the viewer act
 * on each card. onCreate either shows a gated empty state or sets up the list and calls loadFeed.
 * loadFeed, loadNewFeed and loadOldFeed all ask FeedService for the same user and share
 * mFeedItemList, the mBefore card-id cursor and the isLoading and shouldFetchMore flags that gate
 * paging driven by scrolling. Card clicks, overflow-menu actions and login prompts come back
 * through listener objects handed to FeedAdapter; most of them edit mFeedItemList in place, notify
 * the adapter, then call a poll, question or answer service. Results from the detail, ask and
 * answer screens arrive in onActivityResult, which patches, removes or reloads cards.
 */
package com.jalrafen.android.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.google.gson.JsonObject;
import com.jalrafen.android.activities.navigation.L2AbstractActivity;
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
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.forum.services.FeedService;
import com.jalrafen.android.forum.services.PollService;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionItemViewHolder;
import com.jalrafen.android.forum.viewholders.UserForumHeaderViewHolder;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.CollectionUtils;

/**
 * Implementing the menu listener lets addFloatingButton register this activity, so FAB taps reach
 * onFabClicked.
 */
public class UserStyleForum extends L2AbstractActivity implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    private static final String TYPE = "type";
    private static final String ID = "id";
    /**
     * LIMIT, ACTION and ID are the keys of the request map passed to
     * FeedService.loadForumFeedForUser.
     */
    private static final String LIMIT = "limit";
    private static final String ACTION = "action";
    /**
     * Older pages are requested once the first visible position is within this many items of the
     * end. For example, with 11 items and item 7 first visible, 11 - 7 = 4 triggers a request.
     */
    private static final int THRESHOLD_GET_MORE_RESULTS = 4;
    /**
     * Set by each loader before its request and cleared in both callbacks, so the scroll listener
     * never starts a second older-page request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Cleared when an older page comes back empty, which stops paging; loadFeed and loadNewFeed
     * set it back to true.
     */
    private boolean shouldFetchMore = true;
    private boolean isMe;
    private String uidx;
    private String publicProfileId;
    /**
     * Card ids of the first and last card in the latest response; mBefore is sent as the id for
     * the next older page and is kept across state restore.
     */
    private String mAfter, mBefore;
    private LinearLayoutManager linearLayoutManager;


    @BindView(R.id.title)
    TypefaceTextView title;

    @BindView(R.id.view_switcher)
    ViewSwitcher mForumViewSwitcher;

    @BindView(R.id.forum_feed)
    RecyclerView forumFeed;

    @BindView(R.id.swipe_refresh_feed)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.community_items_pb)
    CircularProgressBar mProgressBar;

    @BindView(R.id.tv_empty_forum_header)
    TypefaceTextView emptyForumHeader;

    @BindView(R.id.tv_empty_forum_description)
    TypefaceTextView emptyForumDescription;

    @BindView(R.id.tv_open_style_forum)
    TypefaceTextView openStyleForum;

    @BindView(R.id.fab_forum)
    FloatingActionsMenu floatingActionsMenu;

    @BindView(R.id.title_layout)
    View titleLayout;

    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;

    @BindView(R.id.count)
    TypefaceTextView count;

    /**
     * Backing list for FeedAdapter. After any successful load, index 0 holds the header card and
     * feed cards start at 1. The code edits it in place and then notifies the adapter.
     */
    private List<FeedCard> mFeedItemList;
    private FeedAdapter feedAdapter;
    private Timer timer;
    /**
     * Created with the activity, so the timer task can post its UI work through it instead of
     * touching the adapter from the Timer thread.
     */
    final Handler handler = new Handler();
    private TimerTask timerTask;
    /**
     * Page size sent as the limit on every feed request.
     */
    private static final int MAX_FEED_LIMIT = 10;
    /**
     * The request codes route results in onActivityResult; REQUEST_ASK_ACTIVITY is used both by
     * editing and by the ask flow's result handling.
     */
    public static final int REQUEST_POLL_ACTIVITY = 1;
    public static final int REQUEST_QUESTION_ACTIVITY = 2;
    public static final int REQUEST_ASK_ACTIVITY = 3;
    public static final int REQUEST_ANSWER_ACTIVITY = 4;
    /**
     * These keys are shared with the detail screens' result extras, and FEED_DATA and
     * BEFORE_CARD_ID also key the saved instance state.
     */
    public static final String BEFORE_CARD_ID = "BEFORE_CARD_ID";
    public static final String FEED_POSITION = "FEED_POSITION";
    public static final String FEED_ID = "FEED_ID";
    public static final String IS_DELETED = "IS_DELETED";
    public static final String FEED_DATA = "FEED_DATA";
    /**
     * Card position kept while a dialog or login prompt is open; -1 means none.
     * topicSelectionListener reads it and resets it.
     */
    private int mCurrentPosition = -1;

    /**
     * Records which guest action opened the login half-card; postLoginSuccess sets it back to
     * NONE.
     */
    public enum LoginPrompt {NONE, ASK_POLL, VOTE, SPAM_POLL, ANSWER_QUESTION, FOLLOW_QUESTION}

    public LoginPrompt mLoginPrompt = LoginPrompt.NONE;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_forum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any bound field below is touched, otherwise those fields are still null.
        ButterKnife.bind(this);

        if (U.isLollipop()) {
            toolbar.setElevation(0f);
        }

        // The FAB is shown only when the ask/poll feature is enabled; for other users it is hidden
        // again further down.
        if (Configurator.getSharedInstance().enableAskPoll) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
            addFloatingButton(floatingActionsMenu);
        }

        // With the user forum disabled, only the empty-state child is shown with the gated
        // message. No refresh or scroll listeners are attached and no feed is requested, so
        // mFeedItemList stays null.
        if (!Configurator.getSharedInstance().enableUserForum) {

            emptyForumHeader.setText(getString(R.string.forum_gated_text));
            emptyForumDescription.setText(Configurator.getSharedInstance().forumFeatureGatedMessage);
            openStyleForum.setVisibility(View.GONE);
            mForumViewSwitcher.setDisplayedChild(1);

        } else {

            //Swipe to refresh
            mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.peach, R.color.grey);

            // Reads the theme's action bar height in pixels, falling back to 0 if the attribute is
            // missing. The typed array is recycled right after the single read.
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            // The refresh spinner is pulled down to the action bar height, so it ends below the
            // area covered by the title bar.
            mSwipeRefreshLayout.setProgressViewOffset(true, 0, actionBarHeight);

            //RecyclerView Init
            forumFeed.setHasFixedSize(true);

            //LayoutManager
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            forumFeed.setLayoutManager(linearLayoutManager);

            //Init the item list
            mFeedItemList = new ArrayList();
            forumFeed.addOnScrollListener(rvScrollListerner);
            floatingActionsMenu.attachRecyclerView(forumFeed);

            //setting item spacing decoration
            forumFeed.addItemDecoration(new ItemSpacingDecoration(10));

            // Both ids are optional extras and are passed as given to every FeedService call;
            // either may stay null.
            if (getIntent().hasExtra("uidx")) {
                uidx = getIntent().getStringExtra("uidx");
            }

            if (getIntent().hasExtra("public-profile-id")) {
                publicProfileId = getIntent().getStringExtra("public-profile-id");
            }


            isMe = getIntent().getBooleanExtra("is-me", false);

            // On the viewer's own page without a uidx extra, the logged-in user's uidx is used;
            // guests keep null.
            if (isMe && uidx == null && !UserProfileManager.getInstance().isGuest()) {
                uidx = UserProfileManager.getInstance().getUser().getUidx();
            }

            title.setText(getResources().getString(R.string.profile_user_style_forum));

            // Another user's page hides the own-forum link and the FAB and uses the other-user
            // empty texts and title.
            if (!isMe) {
                openStyleForum.setVisibility(View.GONE);
                emptyForumHeader.setText(getResources().getString(R.string.forum_no_post_header));
                emptyForumDescription.setText(getResources().getString(R.string.forum_no_post_description));
                floatingActionsMenu.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.user_style_forum_title));
            }

            // On re-creation the saved card list and mBefore are reused instead of reloading, and
            // no screen view is sent again.
            if (savedInstanceState != null) {
                mFeedItemList = (ArrayList<FeedCard>) savedInstanceState.getSerializable(FEED_DATA);
                mBefore = savedInstanceState.getString(BEFORE_CARD_ID);

                // feedAdapter is still null on a new instance, so this builds the adapter around
                // the restored list.
                if (feedAdapter == null) {
                    initializeFeedAdapter();
                }

                // An empty or missing restored list shows the empty-state child, the same as an
                // empty response would.
                if (CollectionUtils.isEmpty(mFeedItemList)) {
                    mForumViewSwitcher.setDisplayedChild(1);
                }

            } else {
                // First start: requests the newest page with only the limit, so no cursor is sent.
                Map<String, String> data = new HashMap<>();
                data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                loadFeed(data);

                // Only a first start sends the screen view; this goes with
                // delegateScreenViewEventToSuper returning false.
                AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName,
                        null, null, null, screen);
            }
        }
    }

    @Override
    public Screen getScreen() {
        // The screen name that the analytics events in this class read through screen.screenName.
        return new MynacoScreenBuilder().name("profile/forum").build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Drops the search item from whatever the base class put into the menu, then still reports
        // the menu as shown.
        menu.removeItem(R.id.menu_search);
        return true;
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the repeating timer, so no update is posted to the adapter after the activity is
        // gone.
        stopTimerTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the toolbar color is set again whenever the activity comes
        // back.
        toolbar.setBackgroundColor(getResources().getColor(R.color.community_header_background));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The cast works because mFeedItemList is created as an ArrayList and is read back as one
        // in onCreate.
        savedInstanceState.putSerializable(FEED_DATA, (Serializable) mFeedItemList);
        savedInstanceState.putString(BEFORE_CARD_ID, mBefore);
        super.onSaveInstanceState(savedInstanceState);
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the newest page through loadNewFeed, which keeps the current
            // list when the response is empty.
            Map<String, String> data = new HashMap<>();
            data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
            loadNewFeed(data);

        }
    };

    /**
     * Every call makes a new Timer and task; callers call stopTimerTask first so only one timer
     * runs.
     */
    private void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First run after 600000 ms and then every 600000 ms, which is ten minutes.
        timer.schedule(timerTask, 600000, 600000);
    }

    private void stopTimerTask() {
        // Safe to call when no timer is running; the null check makes repeated stops harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so the adapter update is posted to
                // handler to run on that handler's thread.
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

    /**
     * Adds spacing around feed cards, scaled from dp to pixels once in the constructor.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public ItemSpacingDecoration(int space) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The dp value is scaled by the full density, so 1.5 turns 10 dp into 15 px.
            this.space = (int) (space * displayMetrics.density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // A view at position mFeedItemList.size(), one past the last card, gets no offsets.
            // Other cards get 2 px less than space at the sides and full space below. With space
            // 15 this gives 13, 13 and 15, and only position 0 also gets 15 on top.
            if (parent.getChildAdapterPosition(view) != mFeedItemList.size()) {
                outRect.left = space - 2;
                outRect.right = space - 2;
                outRect.bottom = space;

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = space;
                }
            }
        }
    }

    /**
     * Drives both paging and the collapsing title bar from each scroll step.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Position -1, returned when nothing is visible, also passes the threshold test, which
            // is why totalItemCount > 0 is checked too. A positive count also means an adapter is
            // set, so loadOldFeed can use feedAdapter.
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // bug when 0 items are present in feed but scrolling
            if (totalItemCount > 0 && totalItemCount - firstVisibleItem <= THRESHOLD_GET_MORE_RESULTS && shouldFetchMore && !isLoading) {

                Map<String, String> data = new HashMap<>();
                data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                data.put(ACTION, "before");
                // The cursor is the id of the last loaded card, and the request uses action
                // "before" for cards older than it.
                data.put(ID, String.valueOf(mBefore));
                loadOldFeed(data);
            }

            // translationY is 0 or negative, so this adds the amount already hidden to this step.
            // For a 100 px title shifted by -30 with dy 20, the result is 50.
            int scrollDistance = (int) (dy - titleLayout.getTranslationY());

            // Scrolling down hides the title step by step, up to its full height: dy 90 from -30
            // gives 120, which is capped to -100.
            if (dy > 0) {
                if (scrollDistance < titleLayout.getHeight()) {
                    titleLayout.setTranslationY(-scrollDistance);
                } else {
                    titleLayout.setTranslationY(-titleLayout.getHeight());
                }
            } else if (dy < 0) {
                // Scrolling up shows the title again only at the top of the list. From -50 with dy
                // -20 the result is -30; with dy -60 the value is -10, so the title is reset to 0.
                if (linearLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    if (scrollDistance < 0) {
                        titleLayout.setTranslationY(0);
                    } else {
                        titleLayout.setTranslationY(-scrollDistance);
                    }
                }
            }
            // The shadow follows the title so both stay aligned.
            toolbarShadow.setTranslationY(titleLayout.getTranslationY());
        }
    };

    /**
     * Handles clicks on question cards; the adapter gets it through the same setClickListner name
     * as the poll listener.
     */
    private QuestionItemViewHolder.OnClick questionClickListenerPoll = new QuestionItemViewHolder.OnClick() {

        @Override
        public void click(final int position) {

            openQuestionActivity(position);

            // The analytics label is "QUESTION|" followed by the topic and media string of the
            // card's first post entry.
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
        public void topicClick(int position) {

        }

        @Override
        public void answerClick(int position) {
            // Guests see the login card with the position remembered. Logged-in users answer if
            // they have not answered yet, or open the question if they have.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.ANSWER_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            } else {
                if (!mFeedItemList.get(position).postEntries.get(0).hasAnswered) {
                    openAnswerActivity(position);
                } else {
                    openQuestionActivity(position);
                }
            }
        }

        @Override
        public void followClick(int position) {
            // Only the guest case is handled here: it remembers the position and asks the user to
            // log in.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.FOLLOW_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            }
        }

        @Override
        public void showAnswerDetailedView(final int position) {
            // Expands the first answer inline once; later calls find the flag already set and do
            // nothing.
            if (!mFeedItemList.get(position).postEntries.get(0).answers.get(0).inlineAnswer) {
                mFeedItemList.get(position).postEntries.get(0).answers.get(0).inlineAnswer = true;
                feedAdapter.notifyItemChanged(position);
            }
        }
    };

    /**
     * Handles clicks on poll cards; the callback shapes mirror the question listener.
     */
    private BasePollViewHolder.OnClick clickListenerPoll = new BasePollViewHolder.OnClick() {

        @Override
        public void click(final int position) {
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
        public void topicClick(int position) {

        }

        @Override
        public void commentClick(final int position) {
            openComments(position);
        }

        @Override
        public void voteClick() {
            // Only guests are handled here, by prompting login; no position is kept for votes.
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.VOTE;
                showLoginHalfCard();
            }
        }

    };

    /**
     * The header card carries only its type and an empty entry list, and it always goes to index
     * 0, which shifts every feed card down by one.
     */
    private void addHeaderCard() {
        FeedCard userForumHeader = new FeedCard();
        userForumHeader.cardType = "USER_FORUM_HEADER";
        userForumHeader.postEntries = new ArrayList<>();
        mFeedItemList.add(0, userForumHeader);
    }

    private UserForumHeaderViewHolder.OnClick clickListenerHeader = new UserForumHeaderViewHolder.OnClick() {

        @Override
        public void openStyleForum() {
            startActivity(new Intent(UserStyleForum.this, ForumLandingActivity.class));
        }
    };

    private void initializeFeedAdapter() {
        // Both card listeners and the header listener are set before the adapter is attached to
        // the list.
        feedAdapter = new FeedAdapter(mFeedItemList, this, this);
        feedAdapter.setClickListner(clickListenerPoll);
        feedAdapter.setClickListner(questionClickListenerPoll);
        feedAdapter.setUserForumHeaderClickListener(clickListenerHeader);
        forumFeed.setAdapter(feedAdapter);
    }

    private void addFloatingButton(FloatingActionsMenu floatingActionsMenu) {
        floatingActionsMenu.setMenuButtonIcon(R.drawable.ic_add);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(this);
    }

    /**
     * Nothing happens when no user is logged in. When getpLevel() returns 1, a privacy dialog is
     * shown instead of opening the answer screen.
     */
    private void openAnswerActivity(final int position) {
        User loggedInUser = UserProfileManager.getInstance().getUser();
        if (loggedInUser != null) {
            if (loggedInUser.getpLevel() == 1) {
                showPrivacyChangeDialogToPublic(getString(R.string.forum_private_profile_dialog));
            } else {
                Intent intent = new Intent(this, AnswerActivity.class);
                intent.putExtra("QUESTION_ID", mFeedItemList.get(position).postEntries.get(0).id);
                intent.putExtra("ANSWER_POSITION", position);
                // -1 is sent as the sub-position; onActivityResult ignores results whose
                // sub-position is still negative.
                intent.putExtra("ANSWER_SUB_POSITION", -1);
                startActivityForResult(intent, REQUEST_ANSWER_ACTIVITY);
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .category("Forum")
                        .action("Answer-Initiated")
                        .type("forum-answer-initiated")
                        .screenName(screen.screenName).build());
            }
        }
    }

    /*
        To open question actiity from feed
     */
    public void openQuestionActivity(final int position) {

        // The card's first post entry travels serialized in the extras together with its id and
        // list position, so the result can be applied back to the same position.
        Intent i = new Intent(this, QuestionActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(FEED_DATA, mFeedItemList.get(position).postEntries.get(0));
        i.putExtra(FEED_ID, mFeedItemList.get(position).postEntries.get(0).id);
        i.putExtra(FEED_POSITION, position);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_QUESTION_ACTIVITY);
    }

    private void openComments(final int position) {
        CommentsFragment commentsFragment = new CommentsFragment();

        // The item and position are captured once, so count updates apply to this card even while
        // the comments dialog stays open.
        final FeedItem feedItem = mFeedItemList.get(position).postEntries.get(0);

        commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
            @Override
            public void onCommentCountUpdate(int count) {
                // The count only ever rises: with 3 stored, an update of 5 sets 5 and redraws the
                // card, while a later update of 2 is ignored.
                if (feedItem.commentCount < count) {
                    feedItem.commentCount = count;
                    feedAdapter.notifyItemChanged(position);
                }
            }
        });

        Bundle arguments = new Bundle();
        arguments.putString(CommentsFragment.TYPE, feedItem.type);
        arguments.putString(CommentsFragment.ID, feedItem.id);
        // The value of getHookId() is passed to the comments dialog as "hook-id".
        arguments.putInt("hook-id", getHookId());
        commentsFragment.setArguments(arguments);

        commentsFragment.show(getSupportFragmentManager(), "show-comments");
    }

    /*
        To open poll actiity from feed
     */
    public void openPollActivity(final int position) {
        // Same extras as openQuestionActivity, but sent to the poll screen with
        // REQUEST_POLL_ACTIVITY.
        Intent i = new Intent(this, PollActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(FEED_DATA, mFeedItemList.get(position).postEntries.get(0));
        i.putExtra(FEED_ID, mFeedItemList.get(position).postEntries.get(0).id);
        i.putExtra(FEED_POSITION, position);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_POLL_ACTIVITY);
    }

    /**
     * The action is chosen by the menu item id and then by the card type, compared without regard
     * to case. Card types other than the ones checked do nothing.
     */
    private void overflowMenuClick(MenuItem item, final int position) {
        switch (item.getItemId()) {
            case R.id.edit_topic:

                // Topic edits for QUESTION and ANSWER cards are both logged with the label
                // "Question".
                initializeTopicSelection(position);

                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    sendMenuItemClickEvent("Edit" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION") || mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    sendMenuItemClickEvent("Edit" + "|" + "Question" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
                }
                break;
            case R.id.edit:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    editPoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION") || mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    editQuestion(position);
                }
                break;
            case R.id.delete:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    deletePoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION") || mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    deleteQuestion(position);
                }
                break;
            case R.id.spam:
                // Guests are sent to log in, with SPAM_POLL and the position remembered, whatever
                // the card type.
                if (UserProfileManager.getInstance().isGuest()) {
                    mLoginPrompt = LoginPrompt.SPAM_POLL;
                    showLoginHalfCard();
                    mCurrentPosition = position;
                } else {
                    if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                        spamPoll(position);
                    } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION") || mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                        spamQuestion(position);
                    }
                }
                break;
            case R.id.unspam:
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    unSpamPoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION") || mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    unSpamQuestion(position);
                }
                break;
            case R.id.feature:
                // Featuring has a separate branch for ANSWER cards, which feature the first answer
                // rather than the post.
                if (mFeedItemList.get(position).cardType.equalsIgnoreCase("POLL")) {
                    featurePoll(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("QUESTION")) {
                    featureQuestion(position);
                } else if (mFeedItemList.get(position).cardType.equalsIgnoreCase("ANSWER")) {
                    featureAnswer(position);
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
            default:
                break;

        }
    }

    private void sendMenuItemClickEvent(String overflowLabel) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("forum-overflow")
                .category("Forum")
                .action("Overflow")
                .label(overflowLabel)
                .screenName(screen.screenName)
                .build());
    }

    /**
     * The card is removed and the list redrawn before the server call, so a failure only shows an
     * alert and the card stays gone locally.
     */
    private void deletePoll(final int position) {

        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.forum_delete_dialog_poll_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.forum_delete_dialog_poll_message))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The id is read before the removal, because afterwards this position
                        // holds a different card.
                        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;
                        mFeedItemList.remove(position);
                        feedAdapter.notifyItemRemoved(position);
                        // Rebinds every card after the removed one so their positions match.
                        // Deleting at 2 from 6 cards leaves 5, and positions 2 to 4 are updated.
                        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);

                        PollService service = new PollService();

                        service.deletePoll(pollId, new RequestListener<JsonObject>() {

                            @Override
                            public void onRequestFailure(Exception spiceException) {
                                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject deletePollResponse) {
                                sendMenuItemClickEvent("Delete" + "|" + "Poll" + "|" + pollId);
                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The question version of deletePoll: same local-first removal and the same id read before
     * removing the card.
     */
    private void deleteQuestion(final int position) {

        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.forum_delete_dialog_question_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.forum_delete_dialog_question_message))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
                        mFeedItemList.remove(position);
                        feedAdapter.notifyItemRemoved(position);
                        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);

                        QuestionService service = new QuestionService();

                        service.deleteQuestion(questionId, new RequestListener<JsonObject>() {

                            @Override
                            public void onRequestFailure(Exception spiceException) {
                                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject deleteQuestionResponse) {
                                sendMenuItemClickEvent("Delete" + "|" + "Question" + "|" + questionId);

                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens the poll editor with the first post entry; its result comes back as
     * REQUEST_ASK_ACTIVITY and is handled like a new post.
     */
    private void editPoll(final int position) {
        Intent i = new Intent(this, AskPollActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("POLL_DATA", mFeedItemList.get(position).postEntries.get(0));
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);

        sendMenuItemClickEvent("Edit" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);

    }

    private void editQuestion(final int position) {
        Intent i = new Intent(this, AskQuestionActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("QUESTION_DATA", mFeedItemList.get(position).postEntries.get(0));
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);

        sendMenuItemClickEvent("Edit" + "|" + "Question" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
    }

    /**
     * The spam flag is set locally before the request, and the failure path only shows an alert.
     * The success path reads the id again at the same position for analytics.
     */
    private void spamPoll(final int position) {

        mFeedItemList.get(position).postEntries.get(0).isSpammed = true;

        PollService service = new PollService();
        service.spamPoll(mFeedItemList.get(position).postEntries.get(0).id, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject spamPollResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.spammed_msg));
                sendMenuItemClickEvent("Spam" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }

    private void spamQuestion(final int position) {

        mFeedItemList.get(position).postEntries.get(0).isSpammed = true;

        QuestionService service = new QuestionService();
        service.spamQuestion(mFeedItemList.get(position).postEntries.get(0).id, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject spamQuestionResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.spammed_question_msg));
                sendMenuItemClickEvent("Spam" + "|" + "Question" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }

    /**
     * Clears the spam flag locally first, then asks the server to withdraw the report.
     */
    private void unSpamPoll(final int position) {

        mFeedItemList.get(position).postEntries.get(0).isSpammed = false;

        PollService service = new PollService();
        service.unspamPoll(mFeedItemList.get(position).postEntries.get(0).id, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject unspamPollResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.spammed_withdrawn_msg));
                sendMenuItemClickEvent("UnSpam" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }

    private void unSpamQuestion(final int position) {

        mFeedItemList.get(position).postEntries.get(0).isSpammed = false;

        QuestionService service = new QuestionService();
        service.unspamQuestion(mFeedItemList.get(position).postEntries.get(0).id, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject unspamQuestionResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.spammed_withdrawn_question_msg));
                sendMenuItemClickEvent("UnSpam" + "|" + "Question" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }


    /**
     * The id is taken first and isFeatured is set locally before the request; the success message
     * and analytics follow the response.
     */
    private void featurePoll(final int position) {
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;

        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;

        PollService service = new PollService();
        service.featurePoll(pollId, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject featurePollResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.featured_msg));
                sendMenuItemClickEvent("Feature" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }

    private void featureQuestion(final int position) {
        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;

        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;

        QuestionService service = new QuestionService();
        service.featureQuestion(questionId, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject featureQuestionResponse) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.featured_question_msg));
                sendMenuItemClickEvent("Feature" + "|" + "Question" + "|" + mFeedItemList.get(position).postEntries.get(0).id);

            }
        });
    }

    /**
     * The request features the first answer's id, but the local flag is set on the post entry
     * itself.
     */
    private void featureAnswer(final int position) {
        final String answerId = mFeedItemList.get(position).postEntries.get(0).answers.get(0).id;

        mFeedItemList.get(position).postEntries.get(0).isFeatured = true;

        AnswerService service = new AnswerService();
        service.featureAnswer(answerId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.featured_answer_msg));
                sendMenuItemClickEvent("Feature" + "|" + "Answer" + "|" + mFeedItemList.get(position).postEntries.get(0).answers.get(0).id);

            }
        });
    }


    /**
     * Only the server request runs; the local card is neither changed nor removed.
     */
    private void unFeaturePoll(final int position) {
        final String pollId = mFeedItemList.get(position).postEntries.get(0).id;

        PollService service = new PollService();
        service.unfeaturePoll(pollId, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject unfeaturePollResponse) {

                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.withdraw_featured_msg));
                sendMenuItemClickEvent("Unfeature" + "|" + "Poll" + "|" + mFeedItemList.get(position).postEntries.get(0).id);
            }
        });
    }

    private void unFeatureQuestion(final int position) {

        final String questionId = mFeedItemList.get(position).postEntries.get(0).id;
        // The card is taken out of the list before the request, in the same way as the delete
        // methods.
        mFeedItemList.remove(position);
        feedAdapter.notifyItemRemoved(position);
        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);

        QuestionService service = new QuestionService();
        service.unfeatureQuestion(questionId, new RequestListener<JsonObject>() {

            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject unfeaturePollResponse) {

                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.withdraw_feature_question_msg));
                // The card at this position was removed before the request, so the id read
                // beforehand is used.
                sendMenuItemClickEvent("Unfeature" + "|" + "Question" + "|" + questionId);
            }
        });
    }

    private void unFeatureAnswer(final int position) {
        // The first answer's id is read before the card is removed, and that id is used for the
        // request and the analytics label.
        final String answerId = mFeedItemList.get(position).postEntries.get(0).answers.get(0).id;
        mFeedItemList.remove(position);
        feedAdapter.notifyItemRemoved(position);
        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);

        AnswerService service = new AnswerService();
        service.unFeatureAnswer(answerId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(UserStyleForum.this, getResources().getString(R.string.withdraw_feature_answer_msg));
                sendMenuItemClickEvent("Unfeature" + "|" + "Answer" + "|" + answerId);
            }
        });
    }


    /**
     * Receives the topic chosen in the dialog opened by initializeTopicSelection and applies it to
     * the card at mCurrentPosition.
     */
    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {

        @Override
        public void onSelection(Topic topic) {
            ArrayList<Topic> topics = new ArrayList<>();
            topics.add(topic);
            // The chosen topic replaces all categories with a one-item list, and the card is
            // redrawn before the save request is sent.
            mFeedItemList.get(mCurrentPosition).postEntries.get(0).setCategories(topics);
            feedAdapter.notifyItemChanged(mCurrentPosition);

            // POLL cards are saved through PollService; every other card type goes to
            // QuestionService.
            if (mFeedItemList.get(mCurrentPosition).cardType.equalsIgnoreCase("POLL")) {
                PollService service = new PollService();
                service.updatePoll(mFeedItemList.get(mCurrentPosition).postEntries.get(0), new RequestListener<FeedItem>() {
                    @Override
                    public void onRequestFailure(Exception spiceException) {
                        U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(FeedItem jsonObject) {

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .type("forum-poll-post-topic")
                                .category("Forum")
                                .action("Poll-Post-Topic")
                                .label(Utils.getAnalyticsTopicAndMediaString(jsonObject, null))
                                .screenName(screen.screenName)
                                .build());
                    }
                });

            } else {
                QuestionService service = new QuestionService();
                service.updateQuestion(mFeedItemList.get(mCurrentPosition).postEntries.get(0), new RequestListener<FeedItem>() {
                    @Override
                    public void onRequestFailure(Exception spiceException) {
                        U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(FeedItem jsonObject) {

                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                .type("forum-question-post-topic")
                                .category("Forum")
                                .action("Question-Post-Topic")
                                .label(Utils.getAnalyticsTopicAndMediaString(jsonObject, null))
                                .screenName(screen.screenName)
                                .build());
                    }
                });
            }

            // Reset right after the requests start, so their callbacks do not depend on
            // mCurrentPosition.
            mCurrentPosition = -1;
        }
    };

    private InviteDialogFragment.OnShareClickListener shareClickListener = new InviteDialogFragment.OnShareClickListener() {

        @Override
        public void onShare() {
            // The share data is built from string resources plus a fixed forum link and image
            // link, then handed to shareThisApp with a null second argument.
            String forumURL = "http://www.shop.example/mailers/forum";
            String shareSubject = getString(R.string.share_subject);
            String shareBody = String.format(getString(R.string.share_body), forumURL);
            String shareFbTitle = getString(R.string.share_body_title);

            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", getResources().getString(R.string.forum_share_title));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", forumURL);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.fb_share_description));
            shareData.put("imageUrl", "http://assets.shop.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);
            shareThisApp(shareData, null);
        }
    };

    /**
     * Opens the topic picker for one card and remembers the card's position for
     * topicSelectionListener.
     */
    private void initializeTopicSelection(int position) {

        final SelectTopicsFragment fragment = new SelectTopicsFragment();
        final Bundle arguments = new Bundle();

        // The current topic id is passed only when the entry has at least one category; otherwise
        // the picker opens with no TOPIC_ID.
        if (mFeedItemList.get(position).postEntries.get(0).getCategories() != null
                && mFeedItemList.get(position).postEntries.get(0).getCategories().size() > 0) {
            arguments.putInt("TOPIC_ID", mFeedItemList.get(position).postEntries.get(0).getCategories().get(0).topicId);
        }

        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.show(fragmentManager, "select_topic");
        // The listener is attached after show, and only onSelection reads mCurrentPosition
        // afterwards.
        fragment.setClickListener(topicSelectionListener);
        mCurrentPosition = position;
    }

    /**
     * Full reload: shows the progress bar, re-enables paging and replaces the whole list on a
     * non-empty response.
     */
    private void loadFeed(final Map<String, String> data) {
        mProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        shouldFetchMore = true;
        FeedService feedService = new FeedService();
        feedService.loadForumFeedForUser(uidx, publicProfileId, data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
                mForumViewSwitcher.setDisplayedChild(1);
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);

                // The timer is stopped on every success and started again only when cards were
                // loaded.
                stopTimerTask();
                // An empty or missing page shows the empty-state child, and the current list is
                // left as it is.
                if (feed == null || CollectionUtils.isEmpty(feed.feedItems)) {
                    mForumViewSwitcher.setDisplayedChild(1);

                } else {

                    mForumViewSwitcher.setDisplayedChild(0);

                    mAfter = feed.feedItems.get(0).cardId;
                    // The last card's id becomes the cursor for the next older page.
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;

                    // The list is cleared and rebuilt as the header card plus this page, so a
                    // reload never keeps older pages.
                    mFeedItemList.clear();
                    addHeaderCard();
                    mFeedItemList.addAll(feed.feedItems);

                    // Reuses the adapter when it exists; on the first load it is built here around
                    // the filled list.
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        initializeFeedAdapter();
                    }
                    startTimer();
                }
            }
        });
    }

    /**
     * Appends the page older than mBefore and shows a footer spinner while the request runs; it
     * needs feedAdapter to be set.
     */
    private void loadOldFeed(Map<String, String> data) {
        isLoading = true;
        feedAdapter.showFooterProgressBar();
        FeedService feedService = new FeedService();

        feedService.loadForumFeedForUser(uidx, publicProfileId, data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                isLoading = false;
                feedAdapter.hideFooterProgressBar();
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                feedAdapter.hideFooterProgressBar();

                // On a non-empty page the cursor moves to its last card, and only the new range is
                // announced. With 11 cards and 10 new ones, positions 11 to 20 are inserted.
                if (feed != null && feed.feedItems.size() > 0 && feedAdapter != null) {
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    stopTimerTask();
                    int startPosition = mFeedItemList.size();
                    mFeedItemList.addAll(feed.feedItems);
                    feedAdapter.notifyItemRangeInserted(startPosition, feed.feedItems.size());
                    startTimer();
                } else {
                    // A missing or empty page ends paging until loadFeed or loadNewFeed sets
                    // shouldFetchMore again.
                    shouldFetchMore = false;
                }
            }
        });
    }

    /**
     * Pull-to-refresh variant of loadFeed: it stops the swipe spinner instead of the progress bar
     * and never switches to the empty-state child.
     */
    private void loadNewFeed(Map<String, String> data) {
        isLoading = true;
        shouldFetchMore = true;

        FeedService feedService = new FeedService();
        feedService.loadForumFeedForUser(uidx, publicProfileId, data, new RequestListener<Feed>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                U.showAlertCrouton(UserStyleForum.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(Feed feed) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);

                // The list is replaced only when the page has cards and the adapter exists;
                // otherwise the current cards stay.
                if (feed != null && feed.feedItems.size() > 0 && feedAdapter != null) {
                    mAfter = feed.feedItems.get(0).cardId;
                    mBefore = feed.feedItems.get(feed.feedItems.size() - 1).cardId;
                    stopTimerTask();
                    mFeedItemList.clear();
                    addHeaderCard();
                    mFeedItemList.addAll(feed.feedItems);
                    feedAdapter.notifyDataSetChanged();
                    startTimer();
                }
            }
        });

    }


    /**
     * Also wired by the view binder through the same id, and it opens the forum landing screen.
     */
    @OnClick(R.id.tv_open_style_forum)
    public void openStyleForum(View view) {
        startActivity(new Intent(this, ForumLandingActivity.class));
    }


    /**
     * Reloads the first page with only the limit set, so no cursor is sent.
     */
    public void refreshFeed() {
        Map<String, String> data = new HashMap<>();
        data.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
        loadFeed(data);
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        // After login the feed is reloaded and the pending prompt is cleared; no guest action is
        // replayed here.
        refreshFeed();
        resetLoginPrompt();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results change cards; cancelled screens leave the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_POLL_ACTIVITY || requestCode == REQUEST_QUESTION_ACTIVITY) {

                Bundle bundle = data.getExtras();
                int position = bundle.getInt(FEED_POSITION);
                FeedItem feedData = (FeedItem) bundle.getSerializable(FEED_DATA);
                boolean isDeleted = bundle.getBoolean(IS_DELETED, false);

                // The returned position must lie inside the current list and come with an item;
                // anything else is dropped.
                if (position >= 0 && feedData != null && !CollectionUtils.isEmpty(mFeedItemList) && position < mFeedItemList.size()) {
                    if (isDeleted) {
                        mFeedItemList.remove(position);
                        feedAdapter.notifyItemRemoved(position);
                        feedAdapter.notifyItemRangeChanged(position, mFeedItemList.size() - position);
                    } else {
                        // The detail screen's copy of the entry replaces entry 0 of the card at
                        // that position.
                        mFeedItemList.get(position).postEntries.set(0, feedData);
                        feedAdapter.notifyItemChanged(position);
                    }
                }

            } else if (requestCode == REQUEST_ASK_ACTIVITY) {

                // A new or edited post is shown at the top right away, and the full reload below
                // then replaces the list with the server's page.
                FeedItem feedData = (FeedItem) data.getExtras().getSerializable("FEED_DATA");

                if (feedData != null && mFeedItemList != null) {
                    FeedCard feedCard = new FeedCard();
                    feedCard.postEntries = new ArrayList<>();
                    feedCard.postEntries.add(feedData);
                    feedCard.cardType = feedData.type;

                    // Inserted at index 0, which is above the header card until the reload
                    // rebuilds the list.
                    mFeedItemList.add(0, feedCard);
                    mForumViewSwitcher.setDisplayedChild(0);

                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        initializeFeedAdapter();
                    }

                    Map<String, String> filterData = new HashMap<>();
                    filterData.put(LIMIT, String.valueOf(MAX_FEED_LIMIT));
                    loadFeed(filterData);
                }
            } else if (requestCode == REQUEST_ANSWER_ACTIVITY) {


                Bundle bundle = data.getExtras();
                int position = bundle.getInt("ANSWER_POSITION");
                int subItemPosition = bundle.getInt("ANSWER_SUB_POSITION");

                // Applies only when the answer screen returned non-negative positions and the card
                // has entries.
                if (position >= 0 && subItemPosition >= 0 && !CollectionUtils.isEmpty(mFeedItemList)
                        && !CollectionUtils.isEmpty(mFeedItemList.get(position).postEntries) && position < mFeedItemList.size()) {

                    // Adds one to the answer count of the entry at the returned sub-position and
                    // marks it as answered.
                    FeedItem cardToUpdate = mFeedItemList.get(position).postEntries.get(subItemPosition);
                    cardToUpdate.answerCount = cardToUpdate.answerCount + 1;
                    cardToUpdate.hasAnswered = true;
                    feedAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Called after login so later login successes do not carry the old prompt type.
     */
    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }


    @Override
    public void onMenuExpanded() {

    }

    @Override
    public void onMenuCollapsed() {

    }

    /**
     * The FAB opens the ask screen and logs the selection; the ask screen logs its own start as
     * well.
     */
    @Override
    public void onFabClicked() {
        openAskFragment();

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("fab-select")
                .screenName(screen.screenName)
                .category("Navigation")
                .action("Fab-Select")
                .label("Ask/Poll")
                .build());
    }

    public void openAskFragment() {

        // Started without a request code, so a post created from here does not come back through
        // onActivityResult.
        startActivity(new Intent(this, AskQuestionActivity.class));
        overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .category("Forum")
                .action("Ask-Initiate")
                .type("forum-ask-initiate")
                .screenName(screen.screenName).build());
    }

    /**
     * Fixed value that openComments passes as "hook-id" in the comments dialog arguments.
     */
    @Override
    public int getHookId() {
        return 33;
    }
}
