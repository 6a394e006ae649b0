/*
 * Displays one forum poll with its related polls and carries out the poll's overflow actions:
 * edit, delete, spam, feature and topic change. onCreate takes the poll from saved state or the
 * FEED_DATA extra, or else fetches it by FEED_ID through loadPoll. Either path ends in
 * initializeAdapter, which builds the list, asks for related polls and starts a ten-minute timer
 * that counts down the poll's timeLeft on the main thread. Most actions update pollData and redraw
 * row 0 before their request finishes, so the screen changes at once. The overridden finish hands
 * the current poll, its list position and a deleted flag back to whichever screen started this
 * one.
 */
package com.jalrafen.android.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.adapters.PollDetailAdapter;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.forum.fragments.SelectTopicsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Parent;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.models.UserAction;
import com.jalrafen.android.forum.models.UserActions;
import com.jalrafen.android.forum.network.dto.UserActionsDTO;
import com.jalrafen.android.forum.services.FeedService;
import com.jalrafen.android.forum.services.PollService;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Shows the details of the poll; main and related.
 */
public class PollActivity extends L3AbstractActivity implements CommentsFragment.OnCommentCountUpdatedListener {
    /**
     * The same key serves as the saved-state slot for pollData and as the extra that passes the
     * poll to AskPollActivity in editPoll.
     */
    public static final String POLL_DATA = "POLL_DATA";
    /**
     * Request code for AskPollActivity; its result replaces pollData in onActivityResult.
     */
    public static final int REQUEST_ASK_ACTIVITY = 1;
    /**
     * Request code for a nested PollActivity opened from a related poll; its result updates that
     * entry in relatedPolls.
     */
    public static final int REQUEST_POLL_ACTIVITY = 2;
    /**
     * Static, so every PollActivity instance shares it. initializeAdapter sets it true and a
     * confirmed-delete tap sets it false. onResume recomputes it from whether rvPoll is visible,
     * so the share item follows the screen that is in front.
     */
    public static boolean isShareable = false;
    /**
     * Intent extra key; when it is true, onCreate opens the comments sheet straight away.
     */
    public static String COMMENTED = "COMMENTED";
    @BindView(R.id.rvPoll)
    public RecyclerView rvPoll;
    @BindView(R.id.progressbar)
    public CircularProgressBar mProgressBar;
    @BindView(R.id.emptyPoll)
    public LinearLayout emptyPoll;
    @BindView(R.id.ll_toolbar_shadow)
    View toolbarShadow;
    /**
     * Created while the activity is constructed on the main thread, so the timer's background
     * thread posts its poll updates through it back to the UI thread.
     */
    final Handler handler = new Handler();
    private View mShareAction;
    private FeedItem pollData;
    private PollDetailAdapter pollDetailAdapter;
    private LinearLayoutManager pollDetailLayoutManager;
    private String pollId;
    private int position;
    /**
     * Null whenever no countdown runs; stopTimerTask sets it back to null so a later startTimer
     * makes a fresh Timer.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Running sum of every dy the scroll listener has seen. It can drop below zero, so the alpha
     * code clamps it before use.
     */
    private int scrolledDistance = 0;
    /**
     * Records which action is waiting on a login, so postLoginSuccess can resume it;
     * resetLoginPrompt returns it to NONE afterwards.
     */
    private LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    /**
     * Set only when the server confirms a delete; finish reports it as IS_DELETED.
     */
    private boolean isDeleted = false;
    /**
     * Held only after a non-empty related list arrives, and read by the related-poll click handler
     * and onActivityResult.
     */
    private RelatedFeeds relatedPolls;
    private int mVoteOptionPosition = -1;

    /**
     * Handles taps inside related-poll rows: opening one in a nested PollActivity and prompting
     * guests to log in before voting. Comment, menu and topic taps are ignored here.
     */
    private BasePollViewHolder.OnClick relatedPollClickListener = new BasePollViewHolder.OnClick() {
        @Override
        public void click(int position) {
            // The tapped position maps to list index position - 1. For example, position 1 opens
            // feedItemList[0], and with three related polls position 3 opens index 2.
            if (position >= 0 && PollActivity.this.relatedPolls != null
                    && !CollectionUtils.isEmpty(PollActivity.this.relatedPolls.feedItemList)
                    && position <= PollActivity.this.relatedPolls.feedItemList.size()) {
                Intent i = new Intent(PollActivity.this, PollActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("FEED_DATA", PollActivity.this.relatedPolls.feedItemList.get(position - 1));
                i.putExtra("FEED_ID", PollActivity.this.relatedPolls.feedItemList.get(position - 1).id);
                // False here, so the nested screen's initializeAdapter doesn't turn on the forum
                // link row, which its default of true would.
                i.putExtra("LINK_STYLE_FORUM", false);
                i.putExtra("FEED_POSITION", position - 1);
                i.putExtras(b);
                // The child's finish returns FEED_POSITION (position - 1) and its updated poll,
                // which onActivityResult writes back into relatedPolls.
                startActivityForResult(i, REQUEST_POLL_ACTIVITY);
            }
        }

        @Override
        public void voteClick() {
            // Only guests get the login card here; for other users the vote itself is left to the
            // adapter's view holders.
            if (UserProfileManager.getInstance().isGuest()) {
                showLoginHalfCard();
            }
        }

        @Override
        public void commentClick(int position) {
            /* DO NOTHING */
        }

        @Override
        public void menuClick(MenuItem item, int position) {
            /* DO NOTHING */
        }

        @Override
        public void topicClick(int topicId) {

        }
    };

    /**
     * Handles taps on the main poll at the top of the list: opening comments, the overflow menu
     * actions and the topic chip.
     */
    private BasePollViewHolder.OnClick mainPollCLickListener = new BasePollViewHolder.OnClick() {
        @Override
        public void click(int position) {

        }

        @Override
        public void voteClick() {
            if (UserProfileManager.getInstance().isGuest()) {
                showLoginHalfCard();
            }
        }

        @Override
        public void commentClick(int position) {
            PollActivity.this.openComments();
        }

        @Override
        public void menuClick(MenuItem item, int position) {
            switch (item.getItemId()) {
                case R.id.action_edit_feed:
                    PollActivity.this.editPoll();
                    break;
                case R.id.action_delete_poll:
                    PollActivity.this.deletePoll();
                    break;
                case R.id.action_flag_feed:
                    // Flagging may need a login first. mLoginPrompt records the pending spam
                    // action so postLoginSuccess can carry it out once login succeeds.
                    if (UserServiceFacade.getInstance().isLoginRequired()) {
                        mLoginPrompt = LoginPrompt.SPAM_POLL;
                        showLoginHalfCard();
                    } else {
                        PollActivity.this.spamPoll();
                    }
                    break;
                case R.id.action_unflag_feed:
                    PollActivity.this.unSpamPoll();
                    break;
                case R.id.action_feature_poll:
                    PollActivity.this.featurePoll();
                    break;
                case R.id.action_unfeature_poll:
                    PollActivity.this.unFeaturePoll();
                    break;
                case R.id.button_item_show_all_post_topics:
                    // Passes true so the user can dismiss the picker without choosing, unlike the
                    // forced owner prompt in initializeAdapter.
                    PollActivity.this.initializeTopicSelection(true);
                    PollActivity.this.sendMenuItemClickEvent("EditTopic|Poll|" + pollId);
                    break;
            }
        }

        @Override
        public void topicClick(int topicId) {
            // The topic id is ignored; any topic tap opens the same cancellable picker.
            PollActivity.this.initializeTopicSelection(true);
        }
    };

    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {
        @Override
        public void onSelection(Topic category) {

            // The chosen topic replaces every existing category, so the poll always ends up with
            // exactly one.
            ArrayList<Topic> selectedTopics = new ArrayList<>();
            selectedTopics.add(category);
            pollData.setCategories(selectedTopics);
            if (pollDetailAdapter != null) {
                // Row 0 is redrawn before the update request runs, so the new topic shows at once.
                // A failed request shows only a crouton and leaves the local change in place.
                pollDetailAdapter.notifyItemChanged(0);
            }

            new PollService().updatePoll(pollData, new RequestListener<FeedItem>() {
                @Override
                public void onRequestFailure(Exception spiceException) {
                    U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(FeedItem pollData) {

                    // The label comes from the poll returned by the server, which the parameter
                    // name shadows here, not from the field.
                    AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                            .type("forum-poll-post-topic")
                            .category("Forum")
                            .action("Poll-Post-Topic")
                            .label(Utils.getAnalyticsTopicAndMediaString(pollData, null))
                            .screenName(screen.screenName)
                            .build());
                }
            });
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_feeddetailv2;
    }

    @Override
    public int getHookId() {
        return 31;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after super.onCreate, which presumably sets the layout from
        // getActivityLayout, so that rvPoll and the other bound views exist before anything below
        // touches them.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        if (intent.hasExtra("FEED_DATA")) {
            this.pollData = (FeedItem) intent.getExtras().getSerializable("FEED_DATA");
        }
        // Defaults to -1 when the caller gave no position; finish hands the value back unchanged.
        this.position = intent.getIntExtra("FEED_POSITION", -1);

        // A saved instance wins over the intent's FEED_DATA, so edits made before a recreation
        // survive it.
        if (savedInstanceState != null) {
            this.pollData = (FeedItem) savedInstanceState.getSerializable(POLL_DATA);
        }

        if (getIntent().hasExtra(COMMENTED) && getIntent().getBooleanExtra(COMMENTED, false)) {
            // pollId is taken from FEED_ID here because pollData may not be loaded yet. This sheet
            // gets no comment-count listener, so only sheets opened through openComments update
            // the count.
            pollId = intent.getStringExtra("FEED_ID");
            /* Open the comments fragment */
            CommentsFragment commentsFragment = new CommentsFragment();
            /* POLL & POST DIFFERENTIATION */
            Bundle arguments = new Bundle();
            arguments.putString("TYPE", "POLL");
            arguments.putString("ID", pollId);
            arguments.putInt("hook-id", getHookId());
            commentsFragment.setArguments(arguments);
            commentsFragment.show(getSupportFragmentManager(), "show-comments");
        }

        /* Show the poll detail */

        if (pollData == null) {
            pollId = intent.getStringExtra("FEED_ID");
            if (StringUtils.isEmpty(pollId)) {
                finish();
            }

            // With no poll in hand, loadPoll fetches it by pollId and later calls
            // initializeAdapter from its success callback.
            this.loadPoll();
        } else {
            this.pollId = this.pollData.id;
            // With a poll already in hand the list is built at once and no load request is sent.
            this.initializeAdapter();
        }
        // The view is recorded as "7:POLL-" plus the id; when the poll must be fetched, the id
        // comes from FEED_ID because the fetch hasn't returned yet.
        Utils.postView("7:POLL-" + pollId);
    }

    @Override
    public Screen getScreen() {
        // Reads the id from the intent on every call, so the screen name follows FEED_ID even when
        // the poll came from FEED_DATA; the field keeps the shown poll's id for its actions.
        String pollId = getIntent().getStringExtra("FEED_ID");
        return new MynacoScreenBuilder().name("forum/poll/" + pollId)
                .addData(pollId, null, "Poll", null)
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override
    protected void sendScreenViewEvent() {
        // Called before screen is read, so the screen-view event uses the screen from
        // revalidateScreen rather than an older one.
        revalidateScreen();

        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName,
                new HashMap<String, String>() {{
                    put("&cg1", "Forum");
                }}, null, null, this.screen
        );
    }

    /**
     * Sends no request unless the enableRelatedPolls setting is on. On failure the related-polls
     * heading is hidden. On success the list is stored only when it holds at least one poll; an
     * empty reply leaves relatedPolls and the adapter unchanged.
     */
    private void loadRelatedPolls(String feedId) {
        if (Configurator.getSharedInstance().enableRelatedPolls) {
            PollService pollService = new PollService();
            pollService.loadRelatedPolls(feedId, new RequestListener<RelatedFeeds>() {
                @Override
                public void onRequestFailure(Exception spiceException) {
                    if (PollActivity.this.pollDetailAdapter != null) {
                        PollActivity.this.pollDetailAdapter.showRelatedPollsText(false);
                    }

                    U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(RelatedFeeds data) {
                    if (PollActivity.this.pollDetailAdapter != null && data != null
                            && CollectionUtils.isNotEmpty(data.feedItemList)) {
                        PollActivity.this.relatedPolls = data;
                        PollActivity.this.pollDetailAdapter.showRelatedPollsText(true);
                        PollActivity.this.pollDetailAdapter.setRelatedPolls(PollActivity.this.relatedPolls);
                        PollActivity.this.pollDetailAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Shows the progress bar in place of the list, then fetches the poll. A failure shows the
     * empty view. A null poll closes the screen through finish. A deleted poll shows the empty
     * view and stops the timer. Otherwise the list is built and, if forum scaling is on, the
     * user's own actions are fetched.
     */
    private void loadPoll() {
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.rvPoll.setVisibility(View.GONE);

        new PollService().loadPoll(this.pollId, new RequestListener<FeedItem>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                PollActivity.this.mProgressBar.setVisibility(View.GONE);
                PollActivity.this.emptyPoll.setVisibility(View.VISIBLE);
                PollActivity.this.rvPoll.setVisibility(View.GONE);
                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(FeedItem poll) {
                PollActivity.this.mProgressBar.setVisibility(View.GONE);
                if (poll == null) {
                    PollActivity.this.finish();
                } else {
                    PollActivity.this.pollData = poll;
                    if (PollActivity.this.pollData.isDeleted) {
                        // Stopping the timer here means no countdown runs behind the empty view.
                        PollActivity.this.stopTimerTask();
                        PollActivity.this.emptyPoll.setVisibility(View.VISIBLE);
                        PollActivity.this.rvPoll.setVisibility(View.GONE);
                    } else {
                        PollActivity.this.initializeAdapter();
                        /* LOAD USER ACTIONS TO SUPPORT SCALING */
                        if (Configurator.getSharedInstance().enableForumScaling) {
                            // Runs after initializeAdapter, so the adapter already exists when
                            // loadUserActions redraws the list.
                            PollActivity.this.loadUserActions(poll);
                        }
                    }
                }
            }
        });
    }

    /**
     * Guests are skipped, since they have no per-user state to fetch. The request names this
     * single poll with type POLL, and only the first returned entry is read. The results are
     * written to the pollData field; when called from loadPoll, that field and feed are the same
     * object.
     */
    private void loadUserActions(FeedItem feed) {
        if (!UserProfileManager.getInstance().isGuest()) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            Parent post = new Parent();
            post.id = feed.id;
            post.type = "POLL";
            userActionsDTO.postIds.add(post);
            FeedService feedService = new FeedService();
            feedService.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
                @Override
                public void onRequestFailure(Exception spiceException) {
                    U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(UserActions data) {
                    if (data != null && CollectionUtils.isNotEmpty(data.posts)) {
                        UserAction userAction = data.posts.get(0);
                        pollData.isOwner = userAction.isOwner;
                        pollData.hasVoted = userAction.hasVoted;
                        pollData.isSpammed = userAction.isSpammed;

                        // Option ids are matched ignoring case, and only the first match is marked
                        // as voted.
                        if (userAction.votedOptionId != null && CollectionUtils.isNotEmpty(pollData.options)) {
                            for (PollOption option : pollData.options) {
                                if (option.id.equalsIgnoreCase(userAction.votedOptionId)) {
                                    option.isVoted = true;
                                    break;
                                }
                            }
                        }

                        if (pollDetailAdapter != null) {
                            pollDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume because the static flag may have been changed by another
        // PollActivity instance, such as a nested related-poll screen.
        PollActivity.isShareable = this.rvPoll.getVisibility() == View.VISIBLE;
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its thread stops posting updates after the activity is gone.
        this.stopTimerTask();
    }

    @Override
    public void finish() {
        // Reuses the launch intent, so the result carries the original extras plus the current
        // poll, its position and IS_DELETED. The result is always RESULT_OK, including when the
        // screen closes because loading failed.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FEED_DATA", this.pollData);
        bundle.putInt("FEED_POSITION", this.position);
        bundle.putBoolean("IS_DELETED", this.isDeleted);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_feeddetailv2, menu);
        // The share button is a custom action view, so its clicks come through the listener set
        // below, not through onOptionsItemSelected.
        menu.findItem(R.id.action_share).setVisible(PollActivity.isShareable);
        menu.findItem(R.id.action_share).setActionView(R.layout.view_action_bar_share);
        mShareAction = menu.findItem(R.id.action_share).getActionView();
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareFragment(v);
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_share).setVisible(PollActivity.isShareable);
        // For a poll with isFirst set, the toolbar icons are reset to white whenever the menu is
        // rebuilt, matching the transparent toolbar that initializeAdapter gives it.
        if (pollData != null && pollData.isFirst) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        }
        return true;
    }

    private void openShareFragment(View v) {
        onClickShareButton();
    }

    public void onClickShareButton() {
        // Does nothing until a poll is loaded.
        if (pollData != null) {

            String shareUrl = "http://www.shop.example/mailers/forum/poll/" + pollData.id;
            String userName;
            // Anonymous polls are shared under the default user name instead of the poster's
            // public name.
            if (pollData.isAnonymous) {
                userName = getResources().getString(R.string.default_user);
            } else {
                userName = UserProfileUtils.getNameForPublicProfile(pollData.user);
            }

            String pollMessage = getString(R.string.share_subject);
            // The share text uses the first description entry as the poll's wording.
            String subject = String.format(getString(R.string.share_post), userName, pollData.description.get(0).value, shareUrl);
            String fbTitle = String.format(getString(R.string.share_fb_post), userName);
            Map<String, String> shareParams = new HashMap<>();
            shareParams.put("shareTitle",
                    getResources().getString(R.string.forum_share_title));
            shareParams.put("shareSubject", pollMessage);
            shareParams.put("shareUrl", shareUrl);
            shareParams.put("shareType", "non_meta_share");
            shareParams.put("shareFbTitle", fbTitle);
            shareParams.put("shareFbDescription", getString(R.string.share_fb_post_description));
            shareParams.put("imageUrl", "http://assets.store.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareParams.put("shareBody", subject);
            shareThisApp(shareParams, null);

            StringBuilder stringBuilder = new StringBuilder();
            // Builds an entity type of the form "Poll|<media string>|Social" for the analytics
            // event below.
            stringBuilder.append("Poll|").append(Utils.getAnalyticsMediaString(pollData)).append("|Social");
            Map<String, Object> customData = new HashMap<String, Object>();
            customData.put("entity_type", stringBuilder);
            customData.put("entity_id", pollData.id);
            customData.put("entity_action", "Share-Initiate");
            customData.put("is_content_action", "N");
            customData.put("is_curation_action", "N");
            customData.put("is_creation_action", "N");
            customData.put("category", "Navigation");
            customData.put("action", "TopNavClick");
            customData.put("label", "Share|" + pollData.id);
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .addScreen(screen)
                    .addWidget(new Widget(getString(R.string.share) + "|" + pollData.id, "topNav",
                            null))
                    .screenName(screen.screenName)
                    .category("Navigation")
                    .action("TopNavClick")
                    .label(getString(R.string.share) + "|" + pollData.id)
                    .add(customData)
                    .build());

        }

    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        // Only a pending spam action is resumed; the prompt is cleared after any successful login.
        if (mLoginPrompt.ordinal() == LoginPrompt.SPAM_POLL.ordinal()) {
            spamPoll();
        }
        resetLoginPrompt();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super.onSaveInstanceState, and restored in onCreate ahead of the intent's
        // FEED_DATA.
        outState.putSerializable(POLL_DATA, this.pollData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ASK_ACTIVITY) {
                // The edited poll from AskPollActivity replaces the field, and the adapter gets
                // the same object so row 0 shows the edit.
                this.pollData = (FeedItem) data.getExtras().getSerializable("FEED_DATA");
                if (this.pollDetailAdapter != null) {
                    this.pollDetailAdapter.setPollData(this.pollData);
                    this.pollDetailAdapter.notifyItemChanged(0);
                }
            }

            if (requestCode == REQUEST_POLL_ACTIVITY) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("FEED_POSITION");
                FeedItem feed = (FeedItem) bundle.getSerializable("FEED_DATA");

                if (this.pollDetailAdapter != null && this.relatedPolls != null
                        && CollectionUtils.isNotEmpty(this.relatedPolls.feedItemList)
                        && position <= this.relatedPolls.feedItemList.size()) {
                    // The returned position is the list index the child was given, so the same
                    // related entry is replaced. For example, a child opened from position 2
                    // returns 1 and overwrites feedItemList[1].
                    this.relatedPolls.feedItemList.set(position, feed);
                    this.pollDetailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unlike the sheet opened in onCreate, this one registers the activity as its listener, so
     * comment counts come back through onCommentCountUpdate.
     */
    private void openComments() {
        /* Open the comments fragment */
        CommentsFragment commentsFragment = new CommentsFragment();
        /* POLL & POST DIFFERENTIATION */
        Bundle arguments = new Bundle();
        arguments.putString("TYPE", "POLL");
        arguments.putString("ID", this.pollId);
        arguments.putInt("hook-id", getHookId());
        commentsFragment.setOnCommentCountUpdatedListener(this);
        commentsFragment.setArguments(arguments);
        commentsFragment.show(getSupportFragmentManager(), "show-comments");

    }

    /**
     * Row 0 holds the main poll, so only that row is redrawn when the count goes up.
     */
    @Override
    public void onCommentCountUpdate(int totalComments) {
        /* Only take the reported count when it is higher than the local one */
        if (pollData.commentCount < totalComments) {
            pollData.commentCount = totalComments;
            if (this.pollDetailAdapter != null) {
                pollDetailAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Initialize adapter
     */
    private void initializeAdapter() {
        // Stops any earlier timer first, so calling this again, as loadPoll does after a fetch,
        // never leaves two countdowns running.
        this.stopTimerTask();

        this.pollDetailAdapter = new PollDetailAdapter(this, pollData);
        this.pollDetailAdapter.showRelatedPollsText(false);
        this.pollDetailAdapter.setRelatedPollsClickListner(relatedPollClickListener);
        this.pollDetailAdapter.setMainPollClickListner(mainPollCLickListener);
        // The extra defaults to true, so only callers that pass false, such as related-poll
        // clicks, hide the forum link.
        if (getIntent().getBooleanExtra("LINK_STYLE_FORUM", true)) {
            this.pollDetailAdapter.setStyleForumLinkVisibility(true);
        }
        this.pollDetailLayoutManager = new LinearLayoutManager(this);
        this.rvPoll.setLayoutManager(this.pollDetailLayoutManager);
        this.rvPoll.setAdapter(this.pollDetailAdapter);
        this.rvPoll.setVisibility(View.VISIBLE);

        // The adopted id from the poll is the one used by the actions and the related-polls
        // request below.
        if (this.pollData.id != null) {
            this.pollId = this.pollData.id;
            this.loadRelatedPolls(this.pollId);
        }

        // The list is now visible, so sharing is turned on and the menu rebuilt to show the share
        // item.
        isShareable = true;
        invalidateOptionsMenu();
        if (this.pollData.isFirst) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            this.pollDetailAdapter.setFirstTime(true);

            /* Apply transparency to the actionbar color i.e from trasparent to standard color */
            rvPoll.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The toolbar fades in over a header-height span of scrolling. For example,
                    // with headerHeight 40 and 10 px scrolled, alpha is 1 * 10 / 40 = 0.25. At 100
                    // px, the distance is clamped to 40 and alpha is 1. Scrolling back to 0 or
                    // less gives alpha 0.
                    final float alphaMaxLimit = 1;
                    super.onScrolled(recyclerView, dx, dy);
                    PollActivity.this.scrolledDistance += dy;

                    final int headerHeight = (int) getResources().getDimension(R.dimen.item_poll_option_half_margin);
                    int headerHeightAsPerScroll = 0;// 0 is no scroll
                    float alpha = 0;

                    if (PollActivity.this.scrolledDistance > 0 && headerHeight > 0) {
                        headerHeightAsPerScroll = Math.min(Math.max(PollActivity.this.scrolledDistance, 0), headerHeight);
                        alpha = alphaMaxLimit * headerHeightAsPerScroll / headerHeight;
                    }

                    PollActivity.this.updateActionBarTransparency(alpha);
                }
            });
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        } else {
            // Without the transparent-header style, the list is laid out below the vpHeader view
            // instead of under the toolbar.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.BELOW, R.id.vpHeader);
            this.rvPoll.setLayoutParams(p);
        }

        // An owner whose poll has no topic gets a non-cancellable picker, so a topic must be
        // chosen.
        if (this.pollData.isOwner &&
                CollectionUtils.isEmpty(this.pollData.getCategories())) {
            this.initializeTopicSelection(false);
        }

        // Started last, after the adapter exists, so the first tick can redraw row 0.
        this.startTimer();
    }

    /**
     * Sets the toolbar to white at the given alpha. Above 0.8, as when scrolled 35 of 40 px
     * (0.875), it switches to the stroke color with a shadow; otherwise it shows white icons with
     * no shadow.
     */
    private void updateActionBarTransparency(float alpha) {
        toolbar.setBackgroundColor(Utils.getColorWithAlpha(alpha, Color.WHITE));

        if (alpha > 0.8) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.kStrokeColor), true);
        } else {
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        }
    }

    /**
     * Overloads the parent's colorizeToolbar(int). It also tints the share action view once the
     * menu has created it, and shows or hides the toolbar shadow.
     */
    private void colorizeToolbar(int color, boolean showShadow) {
        super.colorizeToolbar(color);
        if (mShareAction != null) {
            final ImageButton shareButton = ((ImageButton) mShareAction.findViewById(R.id.button_share_action_bar));
            shareButton.setColorFilter(BackgroundColorUtils.setColorWithColorId(color));
        }
        if (showShadow) {
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then deletes the poll
     */
    private void deletePoll() {
        // The dialog is built non-cancellable, so only the DELETE or CANCEL button closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.default_are_you_sure));

        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.default_delete_poll))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The UI is marked deleted before the request. IS_DELETED is only
                        // reported from finish() once the server confirms the delete.
                        PollActivity.this.emptyPoll.setVisibility(View.VISIBLE);
                        PollActivity.this.rvPoll.setVisibility(View.GONE);
                        PollActivity.isShareable = false;
                        PollActivity.this.invalidateOptionsMenu();
                        new PollService().deletePoll(PollActivity.this.pollId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception spiceException) {
                                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject data) {
                                // Set only on success, so a failed delete leaves IS_DELETED false
                                // in the result even though the poll is already hidden.
                                PollActivity.this.isDeleted = true;
                                PollActivity.this.sendMenuItemClickEvent("Delete|Poll|" + PollActivity.this.pollId);
                            }
                        });
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Passes the current poll to AskPollActivity under POLL_DATA; the edited version comes back
     * through onActivityResult with REQUEST_ASK_ACTIVITY.
     */
    private void editPoll() {
        Intent i = new Intent(this, AskPollActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(POLL_DATA, pollData);
        i.putExtras(b);
        startActivityForResult(i, PollActivity.REQUEST_ASK_ACTIVITY);
        this.sendMenuItemClickEvent("Edit|Poll|" + this.pollId);
    }

    /**
     * Marks the poll as spam locally and redraws row 0 before the request. A failure shows an
     * alert crouton and keeps the local flag. Success shows a confirmation and sends the overflow
     * analytics event.
     */
    private void spamPoll() {
        this.pollData.isSpammed = true;
        if (this.pollDetailAdapter != null) {
            this.pollDetailAdapter.notifyItemChanged(0);
        }
        new PollService().spamPoll(this.pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject data) {
                U.showInfoCrouton(PollActivity.this, PollActivity.this.getResources().getString(R.string.default_marked_spam));
                PollActivity.this.sendMenuItemClickEvent("Spam|Poll|" + PollActivity.this.pollId);
            }
        });
    }

    /**
     * Same pattern as spamPoll, but it clears the spam flag and calls the unspam request.
     */
    private void unSpamPoll() {
        this.pollData.isSpammed = false;
        if (this.pollDetailAdapter != null) {
            this.pollDetailAdapter.notifyItemChanged(0);
        }
        new PollService().unspamPoll(this.pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject data) {
                U.showInfoCrouton(PollActivity.this, PollActivity.this.getResources().getString(R.string.default_unmarked_spam));
                PollActivity.this.sendMenuItemClickEvent("UnSpam|Poll|" + PollActivity.this.pollId);
            }
        });
    }

    /**
     * Same pattern as spamPoll, applied to the featured flag.
     */
    private void featurePoll() {
        this.pollData.isFeatured = true;
        if (this.pollDetailAdapter != null) {
            this.pollDetailAdapter.notifyItemChanged(0);
        }
        new PollService().featurePoll(this.pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject data) {
                U.showInfoCrouton(PollActivity.this, PollActivity.this.getResources().getString(R.string.default_marked_feature));
                PollActivity.this.sendMenuItemClickEvent("Feature|Poll|" + PollActivity.this.pollId);
            }
        });
    }

    /**
     * Same pattern as featurePoll, but it clears the flag and calls the unfeature request.
     */
    private void unFeaturePoll() {
        this.pollData.isFeatured = false;
        if (this.pollDetailAdapter != null) {
            this.pollDetailAdapter.notifyItemChanged(0);
        }
        new PollService().unfeaturePoll(this.pollId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception spiceException) {
                U.showAlertCrouton(PollActivity.this, spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject data) {
                U.showInfoCrouton(PollActivity.this, PollActivity.this.getResources().getString(R.string.default_unmarked_feature));
                PollActivity.this.sendMenuItemClickEvent("UnFeature|Poll|" + PollActivity.this.pollId);
            }
        });
    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    /**
     * Initialize the topic selection fragment
     */
    private void initializeTopicSelection(boolean isCancelable) {
        // The picker opens with the poll's first category preselected, if it has one. CANCELABLE
        // decides whether the user can close it without choosing.
        SelectTopicsFragment fragment = new SelectTopicsFragment();
        Bundle arguments = new Bundle();

        /* Preselect the current topic, if any */
        if (pollData.getCategories() != null && pollData.getCategories().size() > 0) {
            arguments.putInt("TOPIC_ID",
                    pollData.getCategories().get(0).topicId);
        }
        arguments.putBoolean("CANCELABLE", isCancelable);

        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager(), "select_topic");
        // The listener is attached after show; the dialog draws on a later pass, so it is in place
        // before any selection can be made.
        fragment.setClickListener(topicSelectionListener);
    }

    /**
     * Custom analytics event for menu item click
     *
     * @param label
     */
    private void sendMenuItemClickEvent(String label) {
        // Labels follow the form "<Action>|Poll|<id>", for example "Delete|Poll|" plus the poll
        // id.
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("forum-overflow")
                .category("Forum")
                .action("Overflow")
                .label(label)
                .screenName(screen.screenName)
                .build());
    }

    /**
     * The first tick fires 600000 ms (ten minutes) after the start, then again every 600000 ms
     * until stopTimerTask cancels the timer.
     */
    private void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, 10 min
        timer.schedule(timerTask, 600000, 600000);
    }

    /**
     * A cancelled Timer can't be scheduled again, so the reference is dropped and startTimer
     * creates a new one.
     */
    private void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // The task runs on the Timer's own thread; posting through handler moves the
                // pollData change and the adapter call onto the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        if (pollData != null) {
                            if (pollData.timeLeft != null) {
                                // The expression is 600000000 / 1000 = 600000, the same as the
                                // timer period. For example, a timeLeft of 900000 becomes 300000
                                // after one tick and is clamped to 0 after the next.
                                pollData.timeLeft -= 600000000 / 1000;

                                if (pollData.timeLeft < 0) {
                                    pollData.timeLeft = 0L;
                                }

                                if (pollDetailAdapter != null) {
                                    pollDetailAdapter.notifyItemChanged(0);
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * The pending-login reason kept in mLoginPrompt; postLoginSuccess acts only on SPAM_POLL.
     */
    public enum LoginPrompt {
        NONE,
        VOTE,
        SPAM_POLL
    }

}
