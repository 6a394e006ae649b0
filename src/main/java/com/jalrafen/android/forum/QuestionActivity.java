/*
 * Shows one forum question, its answers and a carousel of related questions in a single
 * RecyclerView, and carries out the actions taken on them. The question comes from a serialized
 * FEED_DATA extra or from saved state, or is loaded by its FEED_ID. Answers then arrive ten per
 * request, and the scroll listener asks for more near the end until a short page, with related
 * questions enabled, switches to loading the carousel. Taps reach the activity through three
 * listener objects, for the question row, the answer rows and the carousel. They open child
 * screens or dialogs, or call the question, answer and follow services, usually changing
 * questionData first and then notifying the affected adapter row. A guest's action waits in
 * mLoginPrompt and mCurrentPosition until postLoginSuccess replays it, and finish hands the
 * question, its positions and the deletion and answer flags back to the caller.
 */
package com.jalrafen.android.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.jalrafen.android.forum.adapters.QuestionDetailAdapter;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.forum.fragments.InviteDialogFragment;
import com.jalrafen.android.forum.fragments.SelectTopicsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.Answer;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Parent;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.models.UserAction;
import com.jalrafen.android.forum.models.UserActions;
import com.jalrafen.android.forum.network.dto.UserActionsDTO;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.forum.services.FeedService;
import com.jalrafen.android.forum.services.FollowService;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.forum.viewholders.BaseAnswerViewHolder;
import com.jalrafen.android.forum.viewholders.BaseQuestionViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionDetailFooterViewHolder;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Row layout assumed throughout: when questionData.isFirst is set, row 0 is a leading row and the
 * question is row 1; otherwise the question is row 0. Answers follow, so an answer index is the
 * adapter position minus 2 or minus 1. The row after the last answer holds the related-questions
 * carousel, and some callers reach it as the last adapter item.
 */
public class QuestionActivity extends L3AbstractActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by these values,
     * so they must stay distinct from one another.
     */
    public static final int REQUEST_ASK_ACTIVITY = 1;
    public static final int REQUEST_ANSWER_ACTIVITY = 2;
    private static final int REQUEST_QUESTION_ACTIVITY = 3;
    public static final int REQUEST_RELATED_QUESTION_ANSWER_ACTIVITY = 4;
    private static final int REQUEST_RELATED_ASK_ACTIVITY = 5;
    /**
     * Sent as the limit for each answers request. A page returning fewer answers than this is
     * taken as the last one, which stops paging and loads related questions when that feature is
     * enabled.
     */
    private static final int MAX_ANSWER_LIMIT = 10;
    /**
     * Paging starts once this many rows or fewer remain from the first visible row to the end; for
     * example, 12 rows with row 6 first visible leaves 6, which triggers a load.
     */
    private static final int THRESHOLD_GET_MORE_RESULTS = 6;
    /**
     * Query keys for the answers request; ANSWERID carries the id of the last loaded answer on
     * later pages.
     */
    private static final String LIMIT = "limit";
    private static final String OFFSET = "offset";
    private static final String ANSWERID = "answerid";
    /**
     * Extra keys shared with callers, including other instances of this activity opened from the
     * carousel, and with the result bundle built in finish.
     */
    private static final String FEED_DATA = "FEED_DATA";
    private static final String FEED_POSITION = "FEED_POSITION";
    private static final String FEED_SUB_ITEM_POSITION = "FEED_SUB_ITEM_POSITION";
    private static final String FEED_ID = "FEED_ID";
    private static final String LINK_STYLE_FORUM = "LINK_STYLE_FORUM";
    private static final String IS_DELETED = "IS_DELETED";
    /**
     * Key for the question in saved instance state and in the bundle sent to AskQuestionActivity.
     */
    public static final String QUESTION_DATA = "QUESTION_DATA";
    /**
     * Boolean extras: COMMENTED and ANSWER_COMMENTED make onCreate open a comments sheet at once,
     * while ANSWERED and ANSWER_DELETED are returned by finish and read back from child question
     * screens.
     */
    public static String COMMENTED = "COMMENTED";
    public static final String ANSWERED = "ANSWERED";
    public static final String ANSWER_COMMENTED = "ANSWER_COMMENTED";
    public static final String ANSWER_DELETED = "ANSWER_DELETED";
    @BindView(R.id.question_details_widget)
    RecyclerView questionDetails;
    @BindView(R.id.emptyLayout)
    public LinearLayout emptyPoll;
    @BindView(R.id.progressBar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    private LinearLayoutManager linearLayoutManager;
    private QuestionDetailAdapter questionDetailsAdapter;
    /**
     * The question being shown. Its answers list and relatedQuestions are the adapter's data, so
     * they are changed in place and then followed by notify calls on the matching rows.
     */
    private FeedItem questionData;
    /**
     * Answers that came inside FEED_DATA. onCreate moves them out and finish puts them back, so
     * the caller gets its own list rather than the pages loaded here.
     */
    private List<FeedItem> answerList;
    private String questionId;
    private String answerID;
    /**
     * Drives the share menu item's visibility. It is set once views are ready and cleared when the
     * question is deleted, each time followed by invalidateOptionsMenu.
     */
    private boolean isShareable;
    /**
     * Caller-supplied positions, -1 when absent, returned unchanged by finish so the caller can
     * find the item it opened.
     */
    private int position;
    private int subItemPosition;
    /**
     * Guest action waiting for login; postLoginSuccess acts on it and then resets it to NONE.
     */
    public QuestionActivity.LoginPrompt mLoginPrompt = QuestionActivity.LoginPrompt.NONE;
    /**
     * Set when the user confirms deleting the question, and returned to the caller as IS_DELETED.
     */
    private boolean isDeleted = false;
    /**
     * True while an answers or related-questions request is running, so the scroll listener does
     * not start another page on top of it.
     */
    private boolean isLoading = false;
    private boolean isStyleForumLink = false;
    /**
     * Cleared once a short page arrives with related questions enabled, and never set again, so
     * paging stops for the rest of this screen's life.
     */
    private boolean shouldFetchMore = true;
    /**
     * Running sum of vertical scroll deltas, used only for the toolbar fade when isFirst is set.
     */
    private int scrolledDistance = 0;
    /**
     * Position saved for a guest action. For LIKE_ANSWER it is an adapter row; for the related
     * follow and answer prompts it is an index into the related list.
     */
    private int mCurrentPosition = -1;
    /**
     * Share action view from the latest menu inflation; colorizeToolbar tints its icon only once
     * it exists.
     */
    private View mShareAction;
    /**
     * Set when a new answer comes back from AnswerActivity, and returned as ANSWERED.
     */
    private boolean hasAnswered = false;
    /**
     * Set when an answer delete succeeds, or copied from a child question's result, and returned
     * as ANSWER_DELETED.
     */
    private boolean isAnswerDeleted = false;
    /**
     * Requests the next page as the end nears and, with a leading row, fades the toolbar. The
     * isFirst branch needs more than 2 rows and the other more than 1, so a list holding just the
     * fixed rows before the answers never pages.
     */
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            if (questionData.isFirst) {
                if (totalItemCount > 2 && (totalItemCount - firstVisibleItem) <= THRESHOLD_GET_MORE_RESULTS) {
                    if (shouldFetchMore && !isLoading) {
                        loadMoreAnswers();
                    }
                }
                // Fade the toolbar in as the header image scrolls out of view
                scrolledDistance = scrolledDistance + dy;
                // ratio is the scrolled distance clamped to 0..paralaxMax, divided by paralaxMax.
                // With paralaxMax 300, 150 scrolled gives 0.5; 300 or more stays 1; 0 or less
                // stays 0.
                float ratio = 0;
                int paralaxMax = (int) getResources().getDimension(R.dimen.feed_parallax_image_height);
                if (scrolledDistance > 0 && paralaxMax > 0) {
                    ratio = (float) Math.min(Math.max(scrolledDistance, 0), paralaxMax) / paralaxMax;
                }
                updateActionBarTransparency(ratio);
            } else {
                if (totalItemCount > 1 && (totalItemCount - firstVisibleItem) <= THRESHOLD_GET_MORE_RESULTS) {
                    if (shouldFetchMore && !isLoading) {
                        loadMoreAnswers();
                    }
                }
            }
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_question_details;
    }

    @Override
    public int getHookId() {
        // This value is passed as hook-id to the comments and invite fragments opened from this
        // screen.
        return 32;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initializeRecyclerView and any other use of the @BindView fields, which
        // stay null until binding.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        final Intent intent = getIntent();
        if (intent.hasExtra(FEED_DATA)) {
            questionData = (FeedItem) intent.getExtras().getSerializable(FEED_DATA);
            if (questionData != null) {
                // The answers are copied into answerList and then cleared from the question, so
                // the list starts empty and loadAnswers fills it.
                if(CollectionUtils.isNotEmpty(questionData.answers)){
                    answerList = new ArrayList<>(questionData.answers);
                    questionData.answers.clear();
                }
                questionId = questionData.id;
            }
        }
        // The flag defaults to true when the extra is absent; openQuestionActivity passes false,
        // so nested question screens do not show the style-forum link.
        if (intent.getBooleanExtra(LINK_STYLE_FORUM, true)) {
            isStyleForumLink = true;
        }
        position = intent.getIntExtra(FEED_POSITION, -1);
        subItemPosition = intent.getIntExtra(FEED_SUB_ITEM_POSITION, -1);
        initializeRecyclerView();
        questionDetails.addOnScrollListener(rvScrollListerner);

        // A restored question with at least two answers is shown as saved, with no network call;
        // otherwise its answers are fetched again. In both cases the method returns before the
        // comment and load steps below.
        if (savedInstanceState != null) {
            questionData = (FeedItem) savedInstanceState.getSerializable(QUESTION_DATA);
            if (questionData != null) {
                questionId = questionData.id;
                setUpViews();
                if (questionData.answers != null && questionData.answers.size() >= 2) {
                    if (questionData.hasAnswered) {
                        questionDetailsAdapter.showAlreadyAnswerLayout();
                    }
                    if (questionData.answers.get(0).isOwner) {
                        questionDetailsAdapter.showEditButton();
                    }
                    return;
                } else {
                    loadAnswers();
                    return;
                }

            }
        }
        // These extras open the question's comments sheet over the screen right after launch. The
        // id comes from FEED_ID, which also replaces any id taken from FEED_DATA.
        if(getIntent().hasExtra(COMMENTED) && getIntent().getBooleanExtra(COMMENTED, false)) {

            questionId = intent.getStringExtra(FEED_ID);
            CommentsFragment commentsFragment = new CommentsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("TYPE", "QUESTION");
            arguments.putString("ID", questionId);
            arguments.putInt("hook-id", getHookId());
            commentsFragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            commentsFragment.show(fragmentManager, "show-comments");
        }
        // Opens an answer's comments instead, identified by the ANSWER_ID extra; questionId is
        // still taken from FEED_ID.
        if(getIntent().hasExtra(ANSWER_COMMENTED) && getIntent().getBooleanExtra(ANSWER_COMMENTED, false)) {

            questionId = intent.getStringExtra(FEED_ID);
            answerID = intent.getStringExtra("ANSWER_ID");
            CommentsFragment commentsFragment = new CommentsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("TYPE", "ANSWER");
            arguments.putString("ID", answerID);
            arguments.putInt("hook-id", getHookId());
            commentsFragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            commentsFragment.show(fragmentManager, "show-comments");
        }
        // With no question object the id must come from FEED_ID, and a missing or empty one ends
        // the screen. Both branches record a view for the question id.
        if (questionData == null) {
            questionId = intent.getStringExtra(FEED_ID);
            if (StringUtils.isEmpty(questionId)) {
                finish();
                return;
            }
            loadQuestion();
            Utils.postView("7:QUESTION-" + questionId);
        } else {
            // loadAnswers adds into this list, so it must exist before bindData runs.
            if (questionData.answers == null) {
                questionData.answers = new ArrayList<>();
            }
            bindData();
            Utils.postView("7:QUESTION-" + questionId);
        }
    }

    @Override
    public Screen getScreen() {
        // Screen data is keyed by the intent's FEED_ID, even when the question came from FEED_DATA;
        // the field keeps the shown question's id for its actions.
        String questionId = getIntent().getStringExtra(FEED_ID);
        return new MynacoScreenBuilder()
                .name(
                        "forum/question/" + questionId)
                .addData(questionId, null, "Question", null)
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * Sends the screen view with this screen's name and its referrer's name, adding a map that
     * puts Forum under the &cg1 key.
     */
    @Override
    protected void sendScreenViewEvent() {
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, new HashMap<String, String>() {{
            put("&cg1", "Forum");
        }}, null, null, screen);
    }

    /**
     * Runs once a question object is ready. An owner whose question has no topic first gets the
     * topic picker with CANCELABLE false; then the views are built and the first page of answers
     * is requested.
     */
    private void bindData() {
        if (questionData.isOwner && CollectionUtils.isEmpty(questionData.getCategories())) {
            initializeTopicSelection(false);
        }
        setUpViews();
        loadAnswers();
    }

    /**
     * Creates the adapter over questionData. It must run before any adapter call, since
     * loadAnswers, the scroll listener and the click listeners all use questionDetailsAdapter.
     */
    private void setUpViews() {
        // With a leading row, the list runs under a transparent toolbar with white icons and the
        // scroll listener fades the toolbar in. Otherwise the list is laid out below the toolbar.
        if (questionData.isFirst) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
            questionDetails.setLayoutParams(params);
        }
        isShareable = true;
        // Rebuilds the menu so the share item, now allowed, appears.
        invalidateOptionsMenu();
        questionDetailsAdapter = new QuestionDetailAdapter(questionData, this);
        // Three calls, each handing over a different listener type: the question row's, the answer
        // rows' and the carousel's.
        questionDetailsAdapter.setClickListner(questionClickListener);
        questionDetailsAdapter.setClickListner(answerClickListener);
        questionDetailsAdapter.setClickListner(clickListenerCarousel);
        if (isStyleForumLink) {
            questionDetailsAdapter.showStyleForumLink();
        }
        questionDetails.setAdapter(questionDetailsAdapter);
        questionDetails.setVisibility(View.VISIBLE);
    }

    private void initializeRecyclerView() {
        questionDetails.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        questionDetails.setLayoutManager(linearLayoutManager);
    }

    /**
     * Receives taps from the question row and forwards them to this activity's actions.
     */
    private BaseQuestionViewHolder.OnClick questionClickListener = new BaseQuestionViewHolder.OnClick() {
        @Override
        public void answerClick() {
            openAnswerActivity();
        }

        @Override
        public void menuClick(MenuItem item) {
            questionOverflowMenuClick(item);
        }

        // The tapped position is not used; a cancelable topic picker opens.
        @Override
        public void topicClick(int position) {
            initializeTopicSelection(true);
        }

        // The position passed is the question's own row, 1 with a leading row and 0 without, so a
        // comment-count update refreshes that row.
        @Override
        public void commentClick() {
            if (questionData != null) {
                openComments("QUESTION", questionId, questionData.isFirst ? 1 : 0);
            }
        }

        // Signed-in users get no action from this method. For a guest, the follow is remembered
        // and then carried out by setFollowData after login.
        @Override
        public void followClick() {
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = QuestionActivity.LoginPrompt.FOLLOW_QUESTION;
                showLoginHalfCard();
            }
        }

        // Only the first answer can be edited from here, and only when the user owns it;
        // onActivityResult inserts a user's new answer at index 0. Position 0 travels with the
        // request so the edited answer comes back into that slot.
        @Override
        public void editAnswer() {
            Intent intent = new Intent(QuestionActivity.this, AnswerActivity.class);
            Bundle bundle = new Bundle();
            int answerPosition = 0;
            if (!CollectionUtils.isEmpty(questionData.answers) && questionData.answers.get(answerPosition).isOwner) {
                bundle.putString("QUESTION_ID", questionData.id);
                bundle.putSerializable("ANSWER_ITEM", questionData.answers.get(answerPosition));
                bundle.putSerializable("ANSWER_POSITION", answerPosition);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ANSWER_ACTIVITY);
            }
        }

        @Override
        public void shareQuestion() {
            onClickShareButton();
        }

        @Override
        public void openStyleForum() {
            Intent intent = new Intent(QuestionActivity.this, ForumLandingActivity.class);
            startActivity(intent);
        }


    };

    /**
     * Receives taps from answer rows. The positions they pass are adapter positions, not answer
     * indexes.
     */
    private BaseAnswerViewHolder.OnClick answerClickListener = new BaseAnswerViewHolder.OnClick() {
        @Override
        public void menuClick(MenuItem item, int position) {
            answerOverflowMenuClick(item, position);
        }

        // Converts the adapter position to an answer index and ignores taps that map below 0. The
        // adapter position itself is passed on, so the count refresh hits the tapped row.
        @Override
        public void commentClick(int position) {
            if (questionData != null && CollectionUtils.isNotEmpty(questionData.answers)) {
                int answerPosition = position - (questionData.isFirst ? 2 : 1);
                if (answerPosition >= 0) {
                    openComments("ANSWER", questionData.answers.get(answerPosition).id, position);
                }
            }
        }

        // Only guests get an action here: the row is kept in mCurrentPosition, and setLikeData
        // replays the like after login.
        @Override
        public void likeClick(int position) {
            if (UserProfileManager.getInstance().isGuest()) {
                mCurrentPosition = position;
                mLoginPrompt = QuestionActivity.LoginPrompt.LIKE_ANSWER;
                showLoginHalfCard();
            }
        }

        @Override
        public void shareClick(int answerPosition) {
            // Shifts the adapter position down past the question row, and the header row when
            // there is one, to get the answer index.
            answerPosition = answerPosition - (questionData.isFirst ? 2 : 1);
            shareAnswer(answerPosition);
        }
    };

    /**
     * Receives taps from the related-questions carousel; its positions index
     * questionData.relatedQuestions.feedItemList.
     */
    private QuestionDetailFooterViewHolder.OnClick clickListenerCarousel = new QuestionDetailFooterViewHolder.OnClick() {
        @Override
        public void click(int position) {
            // Opens the related question, then sends a card-click event labelled from that related
            // item's topic and media.
            openQuestionActivity(position);
            AnalyticsHelper.sendEvent(MynacoEventBuilder
                    .with()
                    .type("forum-card-click")
                    .add("eventName", "CardClick")
                    .category("Forum")
                    .action("Card-Click")
                    .label("QUESTION|" + Utils.getAnalyticsTopicAndMediaString(questionData.relatedQuestions.feedItemList.get(position),
                            null))
                    .screenName
                            (screen.screenName)
                    .build());
        }

        @Override
        public void edit(int position) {
            editQuestion(position);
        }

        // A guest's follow is saved with the related index for setRelatedFollowData; signed-in
        // users get no action from this method.
        @Override
        public void follow(int position) {
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.FOLLOW_RELATED_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            }
        }

        // Signed-in users answer a related question they have not answered yet, or open it if they
        // have. postLoginSuccess calls this again after a guest logs in, which then takes the
        // signed-in path.
        @Override
        public void answer(int position) {
            if (UserProfileManager.getInstance().isGuest()) {
                mLoginPrompt = LoginPrompt.ANSWER_RELATED_QUESTION;
                showLoginHalfCard();
                mCurrentPosition = position;
            } else {
                if (!questionData.relatedQuestions.feedItemList.get(position).hasAnswered) {
                    openAnswerActivity(position);
                } else {
                    openQuestionActivity(position);
                }
            }
        }

    };

    /**
     * Applies the chosen topic locally as the only category, refreshes the question row (1 with a
     * leading row, else 0), and then saves the question. A failure only shows an alert; success
     * sends an event labelled from the server's response.
     */
    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {
        @Override
        public void onSelection(Topic topic) {
            ArrayList<Topic> topics = new ArrayList<>();
            topics.add(topic);
            questionData.setCategories(topics);
            int position = 0;
            if (questionData.isFirst) {
                position++;
            }
            questionDetailsAdapter.notifyItemChanged(position);
            QuestionService questionService = new QuestionService();
            questionService.updateQuestion(questionData, new RequestListener<FeedItem>() {
                @Override
                public void onRequestFailure(Exception exception) {
                    U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
                }

                @Override
                public void onRequestSuccess(FeedItem response) {
                    AnalyticsHelper.sendEvent(MynacoEventBuilder
                            .with()
                            .type("forum-question-post-topic")
                            .category("Forum")
                            .action("Question-Post-Topic")
                            .label(Utils.getAnalyticsTopicAndMediaString(response, null))
                            .screenName(screen.screenName)
                            .build());
                }
            });
        }
    };

    /**
     * Runs when the invite dialog's share is pressed, and shares an invitation to the forum
     * through shareThisApp with the forum address formatted into the body.
     */
    private InviteDialogFragment.OnShareClickListener shareClickListener = new InviteDialogFragment.OnShareClickListener() {
        @Override
        public void onShare() {
            String forumURL = "http://www.forumshop.example/mailers/forum";
            String shareSubject = getString(R.string.inivite_share_title);
            String shareBody = String.format(getString(R.string.invite_share_body), forumURL);
            String shareFbTitle = getString(R.string.inivite_facebook_title);
            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", QuestionActivity.this.getResources().getString(R.string.invite_share_Title));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", forumURL);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.inivite_facebook_desc));
            shareData.put("imageUrl", "http://assets.forumshop.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);
            shareThisApp(shareData, null);
        }
    };

    /**
     * Shows the comments sheet for a question or an answer. position is the adapter row to
     * refresh; for ANSWER it also gives the answer index, so row 3 with a leading row is answer 1.
     */
    private void openComments(final String type, String id, final int position) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TYPE", type);
        arguments.putString("ID", id);
        arguments.putInt("hook-id", getHookId());
        commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
            @Override
            public void onCommentCountUpdate(int count) {
                int answerPosition;
                // Counts only grow here: a reported count below the stored one is ignored, so a
                // stored 5 with a reported 4 stays 5. The row is refreshed in both cases.
                switch (type) {
                    case "QUESTION":
                        if (questionData.commentCount.intValue() < count) {
                            questionData.commentCount = count;
                        }
                        break;
                    case "ANSWER":
                        answerPosition = position - (questionData.isFirst ? 2 : 1);
                        if (questionData.answers.get(answerPosition).commentCount.intValue() < count) {
                            questionData.answers.get(answerPosition).commentCount = count;
                        }
                        break;
                }
                questionDetailsAdapter.notifyItemChanged(position);
            }
        });
        commentsFragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        commentsFragment.show(fragmentManager, "show-comments");
    }

    /**
     * Gates answering. A guest sees the login card, and the action is replayed after login. A user
     * not yet invited gets the invite dialog, and a user whose pLevel is 1 gets the privacy-change
     * dialog. Anyone else opens AnswerActivity for a new answer, and its result returns under
     * REQUEST_ANSWER_ACTIVITY.
     */
    private void openAnswerActivity() {
        if (UserProfileManager.getInstance().isGuest()) {
            mLoginPrompt = QuestionActivity.LoginPrompt.ANSWER_QUESTION;
            showLoginHalfCard();
        } else if (!Utils.isInvited()) {
            InviteDialogFragment fragment = new InviteDialogFragment();
            Bundle args = new Bundle();
            args.putInt("hook-id", getHookId());
            fragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment.show(fragmentManager, "invite");
            fragment.setClickListener(shareClickListener);
        } else {
            User loggedInUser = UserProfileManager.getInstance().getUser();
            if (loggedInUser.getpLevel().intValue() == 1) {
                showPrivacyChangeDialogToPublic(getString(R.string.anser_privacy_change_info));
            } else {
                Intent intent = new Intent(this, AnswerActivity.class);
                intent.putExtra("QUESTION_ID", questionData.id);
                startActivityForResult(intent, REQUEST_ANSWER_ACTIVITY);
                AnalyticsHelper.sendEvent(MynacoEventBuilder
                        .with()
                        .category("Forum")
                        .action("Answer-Initiated")
                        .type("forum-answer-initiated")
                        .screenName(screen.screenName)
                        .build());
            }
        }

    }

    /**
     * Same gates for a related question. Past the guest check, the index is kept in
     * relatedQuestionPosition, so onActivityResult can mark that entry answered.
     */
    private void openAnswerActivity(int position) {
        if (UserProfileManager.getInstance().isGuest()) {
            showLoginHalfCard();
        } else {
            relatedQuestionPosition = position;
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
                if (loggedInUser.getpLevel().intValue() == 1) {
                    showPrivacyChangeDialogToPublic(getString(R.string.anser_privacy_change_info));
                } else {
                    Intent intent = new Intent(this, AnswerActivity.class);
                    intent.putExtra("QUESTION_ID", questionData.relatedQuestions.feedItemList.get(position).id);
                    startActivityForResult(intent, REQUEST_RELATED_QUESTION_ANSWER_ACTIVITY);
                    AnalyticsHelper.sendEvent(MynacoEventBuilder
                            .with()
                            .category("Forum")
                            .action("Answer-Initiated")
                            .action("Answer-Initiated")
                            .type("forum-answer-initiated")
                            .screenName(screen.screenName)
                            .build());
                }
            }
        }
    }

    /**
     * Maps the question row's overflow items to actions; spam is the only one that checks for a
     * guest first. Edit-topic opens the picker with CANCELABLE false.
     */
    private void questionOverflowMenuClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                editQuestion();
                break;
            case R.id.action_delete_topic:
                deleteQuestion();
                break;
            case R.id.action_spam:
                if (UserProfileManager.getInstance().isGuest()) {
                    mLoginPrompt = QuestionActivity.LoginPrompt.SPAM_QUESTION;
                    showLoginHalfCard();
                } else {
                    spamQuestion();
                }
                break;
            case R.id.action_unspam:
                unSpamQuestion();
                break;
            case R.id.action_feature:
                featureQuestion();
                break;
            case R.id.action_unfeature:
                unFeatureQuestion();
                break;
            case R.id.action_edit_topic:
                initializeTopicSelection(false);
                sendMenuItemClickEvent("EditTopic|Question|" + questionId);
                break;
        }
    }

    /**
     * Overflow items for an answer row. position is the adapter row, and each helper turns it into
     * an answer index.
     */
    private void answerOverflowMenuClick(MenuItem item, int position) {
        switch (item.getItemId()) {
            case R.id.edit_question:
                editAnswer(position);
                break;
            case R.id.delete_question:
                deleteAnswer(position);
                break;
            case R.id.mark_as_spam:
                if (UserProfileManager.getInstance().isGuest()) {
                    mLoginPrompt = QuestionActivity.LoginPrompt.SPAM_QUESTION;
                    showLoginHalfCard();
                } else {
                    spamAnswer(position);
                }
                break;
            case R.id.mark_as_unspam:
                unspamAnswer(position);
                break;
            case R.id.mark_as_featured:
                featureAnswer(position);
                break;
            case R.id.remove_from_featured:
                unFeatureAnswer(position);
                break;
        }
    }

    /**
     * On confirm, the screen switches to its empty layout and hides sharing before the delete
     * request is sent. isDeleted is set at confirm time and reaches the caller through finish.
     */
    private void deleteQuestion() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.forum_delete_question));
        // setCancelable(false) keeps back presses from closing the dialog, so only its two buttons
        // dismiss it.
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.forum_delete_question_desc))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isDeleted = true;
                        emptyPoll.setVisibility(View.VISIBLE);
                        isShareable = false;
                        invalidateOptionsMenu();
                        questionDetails.setVisibility(View.GONE);
                        QuestionService questionService = new QuestionService();
                        questionService.deleteQuestion(questionId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject response) {
                                sendMenuItemClickEvent("Delete|Question|" + questionId);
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
     * Sends the whole question to AskQuestionActivity. The edited copy returns under
     * REQUEST_ASK_ACTIVITY, where this screen's answers and related questions are reattached to
     * it.
     */
    private void editQuestion() {
        Intent intent = new Intent(this, AskQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_DATA, questionData);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Question|" + questionId);
    }

    /**
     * Edits a related question; relatedQuestionPosition tells onActivityResult which carousel
     * entry to replace. The event label still uses this screen's questionId.
     */
    private void editQuestion(int position) {
        Intent intent = new Intent(this, AskQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_DATA, questionData.relatedQuestions.feedItemList.get(position));
        intent.putExtras(bundle);
        relatedQuestionPosition = position;
        startActivityForResult(intent, REQUEST_RELATED_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Question|" + questionId);
    }

    /**
     * Flags the local question first, then sends the spam request. Success shows an info message
     * and sends an overflow event; failure shows an alert.
     */
    private void spamQuestion() {
        questionData.isSpammed = true;
        QuestionService questionService = new QuestionService();
        questionService.spamQuestion(questionData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.spam_question_infomessage));
                sendMenuItemClickEvent("Spam|Question|" + questionId);
            }
        });
    }

    /**
     * Like spamQuestion but clears the flag, sending the question id held in questionId.
     */
    private void unSpamQuestion() {
        questionData.isSpammed = false;
        QuestionService questionService = new QuestionService();
        questionService.unspamQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.unspam_question_infomessage));
                sendMenuItemClickEvent("Unspam|Question|" + questionId);
            }
        });
    }

    /**
     * Marks the question featured locally, then sends the request; the message and event follow
     * success only.
     */
    private void featureQuestion() {
        questionData.isFeatured = true;
        QuestionService questionService = new QuestionService();
        questionService.featureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.feature_question_infomessage));
                sendMenuItemClickEvent("Feature|Question|" + questionId);
            }
        });
    }

    /**
     * Clears the featured flag locally, then sends the unfeature request.
     */
    private void unFeatureQuestion() {
        questionData.isFeatured = false;
        QuestionService questionService = new QuestionService();
        questionService.unfeatureQuestion(questionId, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.feature_question_infomessage));
                sendMenuItemClickEvent("Unfeature|Question|" + questionId);
            }
        });
    }

    /**
     * On confirm, the answer is removed locally and the rows are updated before the server call.
     * The delete event and isAnswerDeleted follow success only.
     */
    private void deleteAnswer(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.forum_delete_answer));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.forum_delete_answer_desc))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Adapter row to answer index: with a leading row, row 3 becomes index 1;
                        // without one, row 1 becomes index 0.
                        int answerPosition = position - 1;
                        if (questionData.isFirst) {
                            answerPosition--;
                        }
                        final String answerId = questionData.answers.get(answerPosition).id;
                        // Removing the user's own answer clears hasAnswered, so the question no
                        // longer counts as answered by this user.
                        final boolean wasOwnAnswer = questionData.answers.get(answerPosition).isOwner;
                        questionData.answers.remove(answerPosition);
                        if (wasOwnAnswer) {
                            questionData.hasAnswered = false;
                        }
                        questionData.answerCount = questionData.answerCount.intValue() - 1;
                        int pos = 0;
                        if (questionData.isFirst) {
                            pos++;
                        }
                        // Refreshes the question row for the lower answer count and removes the
                        // deleted row. It then rebinds the remaining answer rows from that
                        // position on. Example: a leading row, 2 answers left and deleted row 3
                        // give 1+2+1-3 = 1, that is row 3, the answer that moved up.
                        questionDetailsAdapter.notifyItemChanged(pos);
                        questionDetailsAdapter.notifyItemRemoved(position);
                        questionDetailsAdapter.notifyItemRangeChanged(position,
                                (questionData.isFirst ? 1 : 0) + questionData.answers.size() + 1 - position);
                        AnswerService answerService = new AnswerService();
                        answerService.deleteAnswer(answerId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject response) {
                                isAnswerDeleted = true;
                                sendMenuItemClickEvent("Delete|Answer|" + answerId);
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
     * Converts the adapter row to an answer index, flags that answer locally, then sends the spam
     * request.
     */
    private void spamAnswer(int position) {
        int answerPosition = position - 1;
        if (questionData.isFirst) {
            answerPosition--;
        }
        final FeedItem answerData = questionData.answers.get(answerPosition);
        final String answerId = answerData.id;
        answerData.isSpammed = true;
        AnswerService answerService = new AnswerService();
        answerService.spamAnswer(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.spam_answer_infomessage));
                sendMenuItemClickEvent("Spam|Answer|" + answerId);
            }
        });
    }

    /**
     * Same conversion as spamAnswer, clearing the spam flag before the request.
     */
    private void unspamAnswer(int position) {
        int answerPosition = position - 1;
        if (questionData.isFirst) {
            answerPosition--;
        }
        final FeedItem answerData = questionData.answers.get(answerPosition);
        final String answerId = answerData.id;
        answerData.isSpammed = false;
        AnswerService answerService = new AnswerService();
        answerService.unspamAnswer(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.unspam_answer_infomessage));
                sendMenuItemClickEvent("UnSpam|Answer|" + answerId);
            }
        });
    }

    /**
     * Passes the answer index as ANSWER_POSITION, and onActivityResult puts the edited answer back
     * at that index.
     */
    private void editAnswer(int position) {
        Intent intent = new Intent(this, AnswerActivity.class);
        Bundle bundle = new Bundle();
        int answerPosition = position - 1;
        if (questionData.isFirst) {
            answerPosition--;
        }
        bundle.putString("QUESTION_ID", questionData.id);
        bundle.putSerializable("ANSWER_ITEM", questionData.answers.get(answerPosition));
        bundle.putSerializable("ANSWER_POSITION", answerPosition);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ANSWER_ACTIVITY);
        sendMenuItemClickEvent("Edit|Answer|" + questionData.answers.get(answerPosition).id);
    }

    /**
     * Same row-to-index conversion; the answer is marked featured locally before the request.
     */
    private void featureAnswer(int position) {
        int answerPosition = position - 1;
        if (questionData.isFirst) {
            answerPosition--;
        }
        final FeedItem answerData = questionData.answers.get(answerPosition);
        answerData.isFeatured = true;
        AnswerService answerService = new AnswerService();
        answerService.featureAnswer(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.feature_answer_infomessage));
                sendMenuItemClickEvent("Feature|Answer|" + answerData.id);
            }
        });
    }

    /**
     * Same conversion; the featured flag is cleared locally before the request.
     */
    private void unFeatureAnswer(int position) {
        int answerPosition = position - 1;
        if (questionData.isFirst) {
            answerPosition--;
        }
        final FeedItem answerData = questionData.answers.get(answerPosition);
        answerData.isFeatured = false;
        AnswerService answerService = new AnswerService();
        answerService.unFeatureAnswer(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
                U.showInfoCrouton(QuestionActivity.this, getResources().getString(R.string.unfeature_answer_infomessage));
                sendMenuItemClickEvent("Unfeature|Answer|" + answerData.id);
            }
        });

    }

    /**
     * Related-list index of the carousel entry last opened, edited or answered. onActivityResult
     * reads it for the related edit and related answer results.
     */
    private int relatedQuestionPosition;
    /**
     * Opens a related question in a new instance of this activity, but only for an index inside
     * the related list. FEED_POSITION carries the index so the child's result comes back with it;
     * LINK_STYLE_FORUM false hides the style-forum link there.
     */
    public void openQuestionActivity(int position) {
        if ((position >= 0) && !CollectionUtils.isEmpty(questionData.relatedQuestions.feedItemList) && (position < questionData.relatedQuestions.feedItemList.size())) {
            relatedQuestionPosition = position;
            Intent intent = new Intent(this, QuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(FEED_DATA, questionData.relatedQuestions.feedItemList.get(position));
            intent.putExtra(FEED_ID, questionData.relatedQuestions.feedItemList.get(position).id);
            intent.putExtra(FEED_POSITION, position);
            intent.putExtra(LINK_STYLE_FORUM, false);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_QUESTION_ACTIVITY);
        }
    }

    /**
     * Builds the caller's result before closing. The answers loaded here are dropped, and the list
     * that came with FEED_DATA is restored if there was one. The question, both positions and the
     * IS_DELETED, ANSWERED and ANSWER_DELETED flags then go back with RESULT_OK. If FEED_DATA held
     * no answers, the returned question has an empty list.
     */
    @Override
    public void finish() {
        final Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if(questionData != null && CollectionUtils.isNotEmpty(questionData.answers)) {
            questionData.answers.clear();
            questionDetailsAdapter.notifyDataSetChanged();
        }
        if(CollectionUtils.isNotEmpty(answerList)) {
            questionData.answers = answerList;
            questionDetailsAdapter.notifyDataSetChanged();
        }
        bundle.putSerializable(FEED_DATA, questionData);
        bundle.putInt(FEED_POSITION, position);
        bundle.putInt(FEED_SUB_ITEM_POSITION, subItemPosition);
        bundle.putBoolean(IS_DELETED, isDeleted);
        bundle.putBoolean(ANSWERED, hasAnswered);
        bundle.putBoolean(ANSWER_DELETED, isAnswerDeleted);
        // The extras are added to this activity's own launch intent, which is then returned as the
        // result.
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Gives the share item a custom action view and keeps it in mShareAction, so the toolbar tint
     * can reach its icon; a click on it runs onClickShareButton.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question, menu);
        menu.findItem(R.id.action_share).setVisible(isShareable);
        menu.findItem(R.id.action_share).setActionView(R.layout.menu_item_share_action_bar);
        mShareAction = menu.findItem(R.id.action_share).getActionView();
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareFragment(v);
            }
        });
        return true;
    }

    /**
     * Each menu rebuild inflates a fresh share view in onCreateOptionsMenu, so with a leading row
     * the white tint is applied again here.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_share).setVisible(isShareable);
        if (questionData != null && questionData.isFirst) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        }
        return true;
    }

    private void openShareFragment(View view) {
        onClickShareButton();
    }

    /**
     * Preselects the question's first topic when it has one and passes isCancelable on as
     * CANCELABLE. The selection listener is attached after show.
     */
    private void initializeTopicSelection(boolean isCancelable) {
        SelectTopicsFragment fragment = new SelectTopicsFragment();
        Bundle arguments = new Bundle();
        if ((questionData.getCategories() != null) && (questionData.getCategories().size() > 0)) {
            arguments.putInt("TOPIC_ID", questionData.getCategories().get(0).topicId);
        }
        arguments.putBoolean("CANCELABLE", isCancelable);
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.show(fragmentManager, "select_topic");
        fragment.setClickListener(topicSelectionListener);
    }

    /**
     * Builds the share payload for the question. The author's public name, or the anonymous label
     * for anonymous questions, goes into the title and body with the first description value and
     * the question's web address. An entity_event follows with the entity type
     * Question|media|Social. Nothing happens while questionData is null.
     */
    public void onClickShareButton() {
        if (questionData != null) {
            String questionURL = "http://www.forumshop.example/mailers/forum/question/" + questionData.id;
            String username = "";
            if (questionData.isAnonymous) {
                username = getResources().getString(R.string.forum_anonymous);
            } else {
                username = UserProfileUtils.getNameForPublicProfile(questionData.user);
            }
            String shareSubject = getString(R.string.share_question_subject);
            String shareBody = String.format(getString(R.string.share_question_body), username, questionData.description.get(0).value, questionURL);
            String shareFbTitle = String.format(getString(R.string.share_question_facebook_title), username);
            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", getResources().getString(R.string.share_title));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", questionURL);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.share_answer_content));
            shareData.put("imageUrl", "http://assets.forumshop.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);
            shareThisApp(shareData, null);
            StringBuilder madlyticsStringBuilder = new StringBuilder();
            madlyticsStringBuilder.append("Question").append("|")
                    .append(Utils.getAnalyticsMediaString(questionData)).append("|").append("Social");
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_type", madlyticsStringBuilder);
            dataMap.put("entity_id", questionData.id);
            dataMap.put("entity_action", "Share-Initiate");
            dataMap.put("is_content_action", "N");
            dataMap.put("is_curation_action", "N");
            dataMap.put("is_creation_action", "N");
            AnalyticsHelper.sendEvent(MynacoEventBuilder
                    .with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .addScreen(screen)
                    .addWidget(new Widget(getString(R.string.question_detail_share_btn) + "|" + questionData.id, "topNav", null))
                    .screenName(screen.screenName)
                    .category("Navigation")
                    .action("TopNavClick")
                    .label(getString(R.string.question_detail_share_btn) + "|" + questionData.id)
                    .add(dataMap)
                    .build());
        }
    }

    /**
     * position is an answer index here, and an index at or past the list's size does nothing. The
     * payload uses the answer author's public name and the answer's web address, and the event
     * mirrors the question share with extra category, action and label entries.
     */
    public void shareAnswer(int position) {
        if (questionData != null && CollectionUtils.isNotEmpty(questionData.answers) && questionData.answers.size() > position) {
            FeedItem answerData = questionData.answers.get(position);
            String answerUrl = "http://www.forumshop.example/mailers/forum/answer/" + answerData.id;
            String username = UserProfileUtils.getNameForPublicProfile(answerData.user);
            String shareSubject = getString(R.string.share_answer_subject);
            String shareBody = String.format(getString(R.string.share_answer_body), username, answerUrl);
            String shareFbTitle = String.format(getString(R.string.share_answer_facebook_title), username);
            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", getResources().getString(R.string.share_answer_title));
            shareData.put("shareSubject", shareSubject);
            shareData.put("shareUrl", answerUrl);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", shareFbTitle);
            shareData.put("shareFbDescription", getString(R.string.share_answer_content));
            shareData.put("imageUrl", "http://assets.forumshop.example/v1/ls1pvlj20kitsbmbjp6w.png");
            shareData.put("shareBody", shareBody);
            shareThisApp(shareData, null);

            StringBuilder madlyticsStringBuilder = new StringBuilder();
            madlyticsStringBuilder.append("Question").append("|")
                    .append(Utils.getAnalyticsMediaString(answerData)).append("|").append("Social");
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_type", madlyticsStringBuilder);
            dataMap.put("entity_id", answerData.id);
            dataMap.put("entity_action", "Share-Initiate");
            dataMap.put("is_content_action", "N");
            dataMap.put("is_curation_action", "N");
            dataMap.put("is_creation_action", "N");
            dataMap.put("category", "Navigation");
            dataMap.put("action", "TopNavClick");
            dataMap.put("label", "Share|" + answerData.id);

            AnalyticsHelper.sendEvent(MynacoEventBuilder
                    .with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .addScreen(screen)
                    .addWidget(new Widget(getString(R.string.question_detail_share_btn) + "|" + answerData.id, "topNav", null))
                    .screenName(screen.screenName)
                    .category("Navigation")
                    .action("TopNavClick")
                    .label(getString(R.string.question_detail_share_btn) + "|" + answerData.id)
                    .add(dataMap)
                    .build());
        }
    }

    /**
     * Shows the progress bar while the question loads. A failure shows the empty layout with an
     * alert.
     */
    private void loadQuestion() {
        mProgressBar.setVisibility(View.VISIBLE);
        QuestionService questionService = new QuestionService();
        questionService.loadQuestion(questionId, new RequestListener<FeedItem>() {
            @Override
            public void onRequestFailure(Exception exception) {
                mProgressBar.setVisibility(View.GONE);
                emptyPoll.setVisibility(View.VISIBLE);
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(FeedItem response) {
                mProgressBar.setVisibility(View.GONE);
                // A null or deleted question leaves only the empty layout. Otherwise the answers
                // list is reset before bindData, since loadAnswers adds into it.
                if(response != null && !response.isDeleted) {
                    questionData = response;
                    questionData.answers = new ArrayList<>();
                    bindData();
                    // With forum scaling on, the user's owner, spam, follow and answered flags for
                    // this question come from a separate user-actions call.
                    if(Configurator.getSharedInstance().enableForumScaling) {
                        loadQuestionUserActions(response);
                    }
                } else {
                    emptyPoll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * For signed-in users, asks for user actions on each related question, one QUESTION entry per
     * id. Failures are ignored.
     */
    private void loadRelatedQuestionUserActions(RelatedFeeds relatedQuestions) {
        if(!UserProfileManager.getInstance().isGuest()) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            if (relatedQuestions != null) {
                for (FeedItem feedItem : relatedQuestions.feedItemList) {
                    Parent post = new Parent();
                    post.id = feedItem.id;
                    post.type = "QUESTION";
                    userActionsDTO.postIds.add(post);
                }

                FeedService feedService = new FeedService();
                feedService.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
                    @Override
                    public void onRequestFailure(Exception exception) {

                    }

                    @Override
                    public void onRequestSuccess(UserActions userActions) {
                        if (userActions != null && CollectionUtils.isNotEmpty(userActions.posts)) {
                            setUserActionsRelatedQuestions(userActions);
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies owner, spam, follow and answered flags onto the related question with the matching
     * id. It then refreshes the carousel row at answers.size()+1, plus one with a leading row; 4
     * answers and a leading row give row 6.
     */
    private void setUserActionsRelatedQuestions(UserActions userActions) {
         if(CollectionUtils.isNotEmpty(questionData.relatedQuestions.feedItemList) && userActions != null && CollectionUtils.isNotEmpty(userActions.posts)) {
            for(UserAction userAction : userActions.posts) {
                for(FeedItem item: questionData.relatedQuestions.feedItemList) {
                    final String postId = item.id;
                    if(userAction.id.equals(postId)) {
                        item.isOwner = userAction.isOwner;
                        item.isSpammed = userAction.isSpammed;
                        item.setIsFollowing(userAction.isFollowing);
                        item.hasAnswered = userAction.hasAnswered;
                        // Stops at the first related item with this id, so a later duplicate keeps
                        // its old flags.
                        break;
                    }
                }
            }
            int pos = 0;
            if (questionData.isFirst) {
                pos++;
            }
            pos = pos + questionData.answers.size() + 1;
            questionDetailsAdapter.notifyItemChanged(pos);
        }
    }
    /**
     * Requests the user's flags for this question alone and applies the first returned entry. It
     * then shows the already-answered layout if needed and refreshes the question row.
     */
    private void loadQuestionUserActions(FeedItem feed) {
        if(!UserProfileManager.getInstance().isGuest()) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            Parent post = new Parent();
            post.id = feed.id;
            post.type = "QUESTION";
            userActionsDTO.postIds.add(post);

            FeedService feedService = new FeedService();
            feedService.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
                @Override
                public void onRequestFailure(Exception exception) {

                }

                @Override
                public void onRequestSuccess(UserActions userActions) {
                    if (userActions != null && CollectionUtils.isNotEmpty(userActions.posts)) {
                        UserAction userAction = userActions.posts.get(0);
                        questionData.isOwner = userAction.isOwner;
                        questionData.isSpammed = userAction.isSpammed;
                        questionData.setIsFollowing(userAction.isFollowing);
                        questionData.hasAnswered = userAction.hasAnswered;
                        int position = 0;
                        if (questionData.isFirst) {
                            position++;
                        }
                        if (questionData.hasAnswered) {
                            questionDetailsAdapter.showAlreadyAnswerLayout();
                        }
                        questionDetailsAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Requests flags only for the answers in this response page, each typed ANSWER. A guest or an
     * empty page sends nothing.
     */
    private void loadAnswerUserActions(Answer answers) {
       if(!UserProfileManager.getInstance().isGuest() && answers != null && CollectionUtils.isNotEmpty(answers.answers)) {
           UserActionsDTO userActionsDTO = new UserActionsDTO();
           userActionsDTO.postIds = new ArrayList<>();
           for (FeedItem answer : answers.answers) {
               Parent post = new Parent();
               post.id = answer.id;
               post.type = "ANSWER";
               userActionsDTO.postIds.add(post);
           }
           if(CollectionUtils.isNotEmpty(userActionsDTO.postIds)) {
               FeedService feedService = new FeedService();
               feedService.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {

                   @Override
                   public void onRequestFailure(Exception exception) {

                   }

                   @Override
                   public void onRequestSuccess(UserActions userActions) {
                       updateAnswerUserActions(userActions);
                   }
               });
           }
        }
    }

    /**
     * Matches by both id and type, so an entry of another type that shares an id is not applied.
     * Afterwards the edit button is shown when the first answer is owned, and the whole list is
     * redrawn.
     */
    private void updateAnswerUserActions(UserActions userActions) {
        if(userActions != null && CollectionUtils.isNotEmpty(questionData.answers) && CollectionUtils.isNotEmpty(userActions.posts)) {
            for(UserAction userAction : userActions.posts) {
                for(FeedItem answer:questionData.answers) {
                    if(userAction.id.equals(answer.id) && answer.type.equals(userAction.type)) {
                        answer.isLiked = userAction.isLiked;
                        answer.isOwner = userAction.isOwner;
                        answer.isSpammed = userAction.isSpammed;
                    }
                }
            }
            if (questionData != null && CollectionUtils.isNotEmpty(questionData.answers)) {
                if (questionData.answers.get(0).isOwner) {
                    questionDetailsAdapter.showEditButton();
                }
            }
            questionDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With forum scaling on, keeps the new answers that are neither already in
     * questionData.answers nor repeated earlier in the page, in page order, using FeedItem's
     * equals and hashCode. With scaling off, the page is returned unchanged. Example: loaded {a,b}
     * and page {b,c,c} give {c}.
     */
    private List<FeedItem> removeDuplicates(List<FeedItem> answers) {
        if(Configurator.getSharedInstance().enableForumScaling) {
            List<FeedItem> answerList = new ArrayList<>();
            Set<FeedItem> itemsList = new HashSet<>();
            if(CollectionUtils.isNotEmpty(answers)) {
                itemsList.addAll(questionData.answers);
                for(FeedItem newAnswer:answers) {
                    if(itemsList.add(newAnswer)) {
                        answerList.add(newAnswer);
                    }
                }
            }
            answers = answerList;
        }
        return answers;
    }

    /**
     * Fetches the first page with offset 0 and limit 10. A non-empty page replaces the current
     * answers, while an empty one leaves them in place. A page shorter than the limit, with
     * related questions enabled, loads the carousel and stops paging.
     */
    private void loadAnswers() {
        isLoading = true;
        questionDetailsAdapter.showFooterProgressBar();
        Map<String, String> data = new HashMap<>();
        data.put(LIMIT, String.valueOf(MAX_ANSWER_LIMIT));
        data.put(OFFSET, String.valueOf(0));
        AnswerService answerService = new AnswerService();
        answerService.loadAnswers(questionId, data, new RequestListener<Answer>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(Answer response) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                if (questionData.answers == null) {
                    questionData.answers = new ArrayList<>();
                }
                if (questionData.hasAnswered) {
                    questionDetailsAdapter.showAlreadyAnswerLayout();
                }
                if (response.answers != null && response.answers.size() > 0) {
                    if (response.answers.get(0).isOwner) {
                        questionDetailsAdapter.showEditButton();
                    }
                    // The list is cleared and notified before the new page is added, and notified
                    // again below once the page is in.
                    questionData.answers.clear();
                    questionDetailsAdapter.notifyDataSetChanged();
                    questionData.answers.addAll(response.answers);
                }
                if ((response.answers != null) && response.answers.size() < MAX_ANSWER_LIMIT && Configurator.getSharedInstance().enableRelatedQuestionsStyleForum) {
                    loadRelatedQuestions();
                    shouldFetchMore = false;
                }
                questionDetailsAdapter.notifyDataSetChanged();
                if(Configurator.getSharedInstance().enableForumScaling) {
                    loadAnswerUserActions(response);
                }
            }
        });
    }

    /**
     * Requests the next page from an offset equal to the answers already loaded, with the last
     * answer's id as ANSWERID; 10 loaded answers give offset 10.
     */
    private void loadMoreAnswers() {
        Map<String, String> data = new HashMap<>();
        data.put(LIMIT, String.valueOf(MAX_ANSWER_LIMIT));
        data.put(OFFSET, String.valueOf(questionData.answers.size()));
        if(CollectionUtils.isNotEmpty(questionData.answers)) {
            data.put(ANSWERID, questionData.answers.get(questionData.answers.size() - 1).id);
        }

        isLoading = true;
        questionDetailsAdapter.showFooterProgressBar();
        AnswerService answerService = new AnswerService();
        answerService.loadAnswers(questionId, data, new RequestListener<Answer>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(Answer response) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                // The insert starts at the row after the last answer: 10 answers with a leading
                // row put the new rows at 12.
                int position = questionData.answers.size() + 1;
                if (questionData.isFirst) {
                    position++;
                }
                if (response.answers != null && response.answers.size() > 0) {
                    // Only answers that pass removeDuplicates are added and counted in the insert
                    // notice. The end-of-list check below still uses the page's raw size.
                    List<FeedItem> answerList = removeDuplicates(response.answers);
                    questionData.answers.addAll(answerList);
                    questionDetailsAdapter.notifyItemRangeInserted(position, answerList.size());
                }
                if ((response.answers != null) && (response.answers.size() < MAX_ANSWER_LIMIT) && Configurator.getSharedInstance().enableRelatedQuestionsStyleForum) {
                    loadRelatedQuestions();
                    shouldFetchMore = false;
                }
                if(Configurator.getSharedInstance().enableForumScaling) {
                    loadAnswerUserActions(response);
                }
            }
        });
    }

    /**
     * Stores the related questions, tells the adapter to show them and refreshes the carousel row
     * just after the answers. It then asks for the user's flags on those questions.
     */
    private void loadRelatedQuestions() {
        isLoading = true;
        questionDetailsAdapter.showFooterProgressBar();
        QuestionService questionService = new QuestionService();
        questionService.loadRelatedQuestions(questionId, new RequestListener<RelatedFeeds>() {
            @Override
            public void onRequestFailure(Exception exception) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(RelatedFeeds response) {
                isLoading = false;
                questionDetailsAdapter.hideFooterProgressBar();
                questionData.relatedQuestions = response;
                questionDetailsAdapter.showRelatedQuestions();
                int position = questionData.answers.size() + 1;
                if (questionData.isFirst) {
                    position++;
                }
                questionDetailsAdapter.notifyItemChanged(position);
                loadRelatedQuestionUserActions(response);
            }
        });
    }

    /**
     * Replays a guest's follow after login. It marks the question followed and adds one to
     * followCount, with null counted as 0 (null gives 1, 4 gives 5). Then it refreshes the
     * question row, sends the follow event and sends the follow request; a failure shows an alert.
     */
    private void setFollowData() {
        questionData.setIsFollowing(true);
        questionData.followCount = ((questionData.followCount != null) ? questionData.followCount.longValue() : 0L) + 1L;
        int position = (!questionData.isFirst ? 0 : 1);
        questionDetailsAdapter.notifyItemChanged(position);
        StringBuilder builder = new StringBuilder();
        builder.append("Question").append("|")
                .append(questionData.id).append("|")
                .append(Utils.getAnalyticsTopicString(questionData, null));

        StringBuilder madlyticsStringBuilder = new StringBuilder();
        madlyticsStringBuilder.append("Question").append("|")
                .append(Utils.getAnalyticsMediaString(questionData)).append("|").append("Social");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("entity_type", madlyticsStringBuilder);
        dataMap.put("entity_id", questionData.id);
        dataMap.put("entity_action", "Follow");
        dataMap.put("is_content_action", "N");
        dataMap.put("is_curation_action", "Y");
        dataMap.put("is_creation_action", "N");
        dataMap.put("eventName", "FollowQuestion");

        AnalyticsHelper.sendEvent(MynacoEventBuilder
                .with()
                .type("forum-follow-question")
                .category("Forum")
                .action("Follow")
                .label(builder.toString())
                .add(dataMap)
                .screenName(screen.screenName)
                .build());

        FollowService followService = new FollowService();
        followService.followQuestion(questionData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
            }
        });
    }

    /**
     * Same for the related question at the saved index, refreshing the last adapter row, where the
     * carousel sits.
     */
    private void setRelatedFollowData(int position) {
        FeedItem relatedQuestion = questionData.relatedQuestions.feedItemList.get(position);
        relatedQuestion.setIsFollowing(true);
        relatedQuestion.followCount = ((relatedQuestion.followCount != null) ? relatedQuestion.followCount.longValue() : 0L) + 1L;
        questionDetailsAdapter.notifyItemChanged(questionDetailsAdapter.getItemCount() - 1);
        FollowService followService = new FollowService();
        followService.followQuestion(relatedQuestion.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
            }
        });
    }

    /**
     * Replays a guest's like. mCurrentPosition is the answer's adapter row, so with a leading row,
     * row 3 means answer 1. The like flag and count go up locally first, then the like request is
     * sent.
     */
    private void setLikeData() {
        int answerPosition;
        if (questionData.isFirst) {
            answerPosition = mCurrentPosition - 2;
        } else {
            answerPosition = mCurrentPosition - 1;
        }
        questionData.answers.get(answerPosition).isLiked = true;
        questionData.answers.get(answerPosition).likeCount = ((questionData.answers.get(answerPosition).likeCount != null) ? questionData.answers.get(answerPosition).likeCount.longValue() : 0L) + 1L;

        questionDetailsAdapter.notifyItemChanged(mCurrentPosition);
        AnalyticsHelper.sendEvent(MynacoEventBuilder
                .with()
                .type("forum-like-answer")
                .category("Forum")
                .action("Like-Answer")
                .label(Utils.getAnalyticsTopicAndMediaString(questionData.answers.get(answerPosition), questionData))
                .screenName(screen.screenName)
                .build());

        final int finalAnswerPosition = answerPosition;
        AnswerService answerService = new AnswerService();
        answerService.likeAnswer(questionData.answers.get(answerPosition).id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(QuestionActivity.this, exception.getMessage());
                // Roll back the optimistic like
                questionData.answers.get(finalAnswerPosition).isLiked = false;
                Number likeCount = questionData.answers.get(finalAnswerPosition).likeCount;
                if(likeCount != null && likeCount.longValue() > 0L) {
                    questionData.answers.get(finalAnswerPosition).likeCount = likeCount.longValue() - 1L;
                }
                questionDetailsAdapter.notifyItemChanged(mCurrentPosition);
            }

            @Override
            public void onRequestSuccess(JsonObject response) {
            }
        });
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        // Only these actions are replayed after login. Every path ends with the prompt reset
        // to NONE.
        if (mLoginPrompt.ordinal() == QuestionActivity.LoginPrompt.ANSWER_QUESTION.ordinal()) {
            openAnswerActivity();
        } else if (mLoginPrompt.ordinal() == QuestionActivity.LoginPrompt.FOLLOW_QUESTION.ordinal()) {
            setFollowData();
        } else if (mLoginPrompt.ordinal() == QuestionActivity.LoginPrompt.LIKE_ANSWER.ordinal()) {
            setLikeData();
        } else if (mLoginPrompt.ordinal() == QuestionActivity.LoginPrompt.FOLLOW_RELATED_QUESTION.ordinal()) {
            setRelatedFollowData(mCurrentPosition);
        } else if (mLoginPrompt.ordinal() == QuestionActivity.LoginPrompt.ANSWER_RELATED_QUESTION.ordinal()) {
            clickListenerCarousel.answer(mCurrentPosition);
        }
        resetLoginPrompt();
    }

    private void resetLoginPrompt() {
        mLoginPrompt = QuestionActivity.LoginPrompt.NONE;
    }

    /**
     * Saves the question with its currently loaded answers; onCreate reuses them when at least two
     * are present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(QUESTION_DATA, questionData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only RESULT_OK results are handled; each branch patches the local model and refreshes the
     * rows it affects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ASK_ACTIVITY) {
                // The edited question replaces questionData, and the answers and related questions
                // already loaded here are reattached to it before the adapter gets the new object.
                Bundle bundle = data.getExtras();
                List<FeedItem> answerList = new ArrayList<>(questionData.answers);
                RelatedFeeds relatedFeeds = questionData.relatedQuestions;
                questionData = (FeedItem) bundle.getSerializable(FEED_DATA);
                if (questionData != null) {
                    questionData.answers = new ArrayList<>(answerList);
                    questionData.relatedQuestions = relatedFeeds;
                    questionDetailsAdapter.updateData(questionData);
                    questionDetailsAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_ANSWER_ACTIVITY) {
                // Result from AnswerActivity, carrying the answer and its index in
                // ANSWER_POSITION.
                Bundle bundle = data.getExtras();
                FeedItem answerData = (FeedItem) bundle.getSerializable("ANSWER_ITEM");
                int position = bundle.getInt("ANSWER_POSITION");
                // -1 marks a new answer: it goes to index 0, the question counts as answered and
                // its answer count rises by one. Any other index replaces that answer and
                // refreshes its row; index 0 with a leading row refreshes row 2.
                if (position != -1) {
                    questionData.answers.set(position, answerData);
                    questionDetailsAdapter.notifyItemChanged((questionData.isFirst ? 1 : 0) + (position + 1));
                } else {
                    hasAnswered = true;
                    questionData.answers.add(0, answerData);
                    questionData.hasAnswered = true;
                    questionDetailsAdapter.showAlreadyAnswerLayout();
                    questionDetailsAdapter.showEditButton();
                    questionData.answerCount = questionData.answerCount.intValue() + 1;
                    questionDetailsAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_QUESTION_ACTIVITY) {
                // Result from a related question opened in a child instance of this activity; the
                // carousel is the last adapter row.
                int positionForAdapter;
                Bundle bundle = data.getExtras();
                positionForAdapter = questionDetailsAdapter.getItemCount() - 1;
                int position = bundle.getInt(FEED_POSITION);
                boolean relatedAnswered = false;
                if (data.hasExtra(ANSWERED)) {
                    relatedAnswered = bundle.getBoolean(ANSWERED);
                }
                if (data.hasExtra(ANSWER_DELETED)) {
                    // The child's answer-deleted flag overwrites this screen's own, so finish
                    // passes it further up.
                    isAnswerDeleted = bundle.getBoolean(ANSWER_DELETED);
                }
                FeedItem feedData = (FeedItem) bundle.getSerializable(FEED_DATA);
                // This local isDeleted shadows the field and reflects the child's deletion, not
                // this question's.
                boolean isDeleted = bundle.getBoolean(IS_DELETED, false);
                if (position >= 0 && null != feedData && !CollectionUtils.isEmpty(questionData.relatedQuestions.feedItemList) && (position < questionData.relatedQuestions.feedItemList.size())) {
                    // The returned copy first replaces the entry. A deleted question is then
                    // removed, an answer deletion clears hasAnswered, and otherwise a new answer
                    // sets it and the carousel moves to that entry.
                    questionData.relatedQuestions.feedItemList.set(position, feedData);
                    if (isDeleted) {
                        questionData.relatedQuestions.feedItemList.remove(position);
                        questionDetailsAdapter.notifyItemChanged(positionForAdapter);
                    } else if (isAnswerDeleted) {
                        questionData.relatedQuestions.feedItemList.get(position).hasAnswered = false;
                        questionDetailsAdapter.notifyItemChanged(positionForAdapter);
                    } else {
                        if (relatedAnswered) {
                            questionData.relatedQuestions.feedItemList.get(position).hasAnswered = true;
                        }
                        questionDetailsAdapter.setViewPagerPosition(position);
                        questionDetailsAdapter.notifyItemChanged(positionForAdapter);
                    }
                }
            } else if (requestCode == REQUEST_RELATED_ASK_ACTIVITY) {
                // Replaces the related entry chosen in editQuestion(int) with the edited copy and
                // refreshes the last row.
                FeedItem relatedData = (FeedItem) data.getExtras().getSerializable(FEED_DATA);
                if (relatedData != null) {
                    questionData.relatedQuestions.feedItemList.set(relatedQuestionPosition, relatedData);
                    questionDetailsAdapter.notifyItemChanged(questionDetailsAdapter.getItemCount() - 1);
                }
            } else if (requestCode == REQUEST_RELATED_QUESTION_ANSWER_ACTIVITY) {
                // Marks the related entry from openAnswerActivity(int) as answered and moves the
                // carousel to it.
                questionData.relatedQuestions.feedItemList.get(relatedQuestionPosition).hasAnswered = true;
                int positionForAdapter = questionDetailsAdapter.getItemCount() - 1;
                questionDetailsAdapter.setViewPagerPosition(relatedQuestionPosition);
                questionDetailsAdapter.notifyItemChanged(positionForAdapter);
            }
        }
    }


    /**
     * The background's alpha follows the ratio. Above 0.8 the icons switch to the primary colour
     * and the shadow shows, so 0.9 gives primary icons and 0.5 white ones.
     */
    private void updateActionBarTransparency(float scrollRatio) {
        toolbar.setBackgroundColor(Utils.getColorWithAlpha(scrollRatio, android.graphics.Color.WHITE));
        if (scrollRatio > 0.8) {
            colorizeToolbar(ContextCompat.getColor(this, R.color.colorPrimary), true);
        } else {
            colorizeToolbar(ContextCompat.getColor(this, R.color.white), false);
        }
    }

    /**
     * Sends an overflow event; callers build labels such as Delete|Question| followed by the id.
     */
    private void sendMenuItemClickEvent(String label) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder
                .with()
                .type("forum-overflow")
                .category("Forum")
                .action("Overflow")
                .label(label)
                .screenName(screen.screenName)
                .build());
    }

    /**
     * Tints the toolbar icons through the base class, and the share icon once the menu exists. The
     * shadow shows only when shadowVisibility is true.
     */
    private void colorizeToolbar(int toolbarIconsColor, boolean shadowVisibility) {
        super.colorizeToolbar(toolbarIconsColor);
        if (mShareAction != null) {
            ImageButton imgShare = (ImageButton) mShareAction.findViewById(R.id.iv_share);
            imgShare.setColorFilter(BackgroundColorUtils.setColorWithColorId(toolbarIconsColor));
        }
        if (shadowVisibility) {
            toolbarShadow.setVisibility(View.VISIBLE);
        } else {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the click handlers before the login card is shown, with NONE meaning nothing is
     * pending. SPAM_QUESTION is set but has no branch in postLoginSuccess.
     */
    public enum LoginPrompt {
        NONE,
        SPAM_QUESTION,
        ANSWER_QUESTION,
        FOLLOW_QUESTION,
        LIKE_ANSWER,
        FOLLOW_RELATED_QUESTION,
        ANSWER_RELATED_QUESTION;
    }
}
