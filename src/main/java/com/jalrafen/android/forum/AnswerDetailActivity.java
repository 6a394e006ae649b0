/*
 * Shows one forum question with its answers in a vertical list and lets the user act on them. The
 * question and answers arrive together as one FeedItem, either from the answer service or from
 * saved instance state, and AnswerDetailAdapter draws them: row 0 is the question and row n is
 * answers index n-1. Click callbacks from the view holders lead to comment sheets, topic pickers,
 * edit screens, or service calls for delete, spam, feature, follow and like, and most of these
 * change the in-memory item and refresh rows before the request returns. A guest who tries a
 * follow or a like is shown a login card. The pending action is kept in mLoginPrompt, and
 * postLoginSuccess replays it.
 */
package com.jalrafen.android.forum;

import com.jalrafen.android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.adapters.AnswerDetailAdapter;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.forum.fragments.SelectTopicsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Parent;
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
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AnswerDetailActivity extends L3AbstractActivity {
    /**
     * Request codes for startActivityForResult: editing the question returns FEED_DATA, and
     * editing an answer returns ANSWER_ITEM and ANSWER_POSITION. onActivityResult tells the two
     * apart by these codes.
     */
    public static final int REQUEST_ASK_ACTIVITY = 1;
    public static final int REQUEST_ANSWER_ACTIVITY = 2;
    /**
     * ANSWER_ID is the intent extra that names the answer to load. ANSWER_DATA is the key under
     * which the whole loaded FeedItem is saved and restored across recreation.
     */
    public static final String ANSWER_ID = "ANSWER_ID";
    public static final String ANSWER_DATA = "ANSWER_DATA";
    /**
     * Records which guest action led to the login card, so that postLoginSuccess can carry it out
     * once the user signs in. It goes back to NONE after every login success.
     */
    public LoginPrompt mLoginPrompt = LoginPrompt.NONE;
    public enum LoginPrompt {
        NONE, SPAM_QUESTION, ANSWER_QUESTION, FOLLOW_QUESTION, LIKE_ANSWER
    }
    @BindView(R.id.empty_state)
    public LinearLayout emptyState;
    @BindView(R.id.answer_detail_list)
    RecyclerView answerDetailList;
    @BindView(R.id.custom_progressbar)
    CircularProgressBar mProgressBar;
    private LinearLayoutManager linearLayoutManager;
    private AnswerDetailAdapter answerDetailAdapter;
    private String answerId;
    private FeedItem answerData;
    /**
     * Adapter position of the answer a guest tried to like. It stays -1 until likeClick sets it,
     * and setLikeData subtracts one from it to reach the answers index.
     */
    private int mCurrentPosition = -1;

    /**
     * Handles clicks on the question row. Most callbacks forward to the overflow menu, the topic
     * picker or the comment sheet, and several are left empty.
     */
    private BaseQuestionViewHolder.OnClick questionClickListener = new BaseQuestionViewHolder.OnClick() {
        @Override
        public void answerClick() {
        }

        @Override
        public void menuClick(MenuItem item) {
            questionOverflowMenuClick(item);
        }

        @Override
        public void topicClick(int topicId) {
            // The clicked topicId is not used. The picker opens cancelable and preselects the
            // question's current first topic instead.
            initializeTopicSelection(true);
        }

        @Override
        public void commentClick() {
            if (answerData != null) {
                // Comments open with type QUESTION and the answerId field as the ID. Position 0 is
                // the question row, so the count callback refreshes that row.
                openComments("QUESTION", answerId,0);
            }
        }

        @Override
        public void followClick() {
            // Only guests are handled here: the prompt is stored and the login card is shown.
            // After login, postLoginSuccess calls setFollowData.
            if (UserProfileManager.getInstance().isGuest()) {
                AnswerDetailActivity.this.mLoginPrompt = LoginPrompt.FOLLOW_QUESTION;
                showLoginHalfCard();
            }
        }

        @Override
        public void editAnswer() {
        }

        @Override
        public void shareQuestion() {
        }

        @Override
        public void openStyleForum() {
            startActivity(new Intent(AnswerDetailActivity.this, ForumLandingActivity.class));
        }
    };

    /**
     * Handles clicks on answer rows. The position passed in is the adapter position, so answers
     * index = position - 1.
     */
    private BaseAnswerViewHolder.OnClick answerClickListener = new BaseAnswerViewHolder.OnClick() {
        @Override
        public void menuClick(MenuItem item, int position) {
            answerOverflowMenuClick(item, position);
        }

        @Override
        public void commentClick(int position) {
            if (answerData != null && CollectionUtils.isNotEmpty(answerData.answers)) {
                int answerPosition = position - 1;
                // Position 0 is the question row and gives answerPosition -1, so it is skipped.
                // For example, adapter position 2 opens comments for answers.get(1).
                if (answerPosition >= 0) {
                    openComments("ANSWER", answerData.answers.get(answerPosition).id,position);
                }
            }
        }

        @Override
        public void likeClick(int position) {
            if (UserProfileManager.getInstance().isGuest()) {
                // The position is kept because the like is only applied after the login round
                // trip, when setLikeData reads mCurrentPosition.
                mCurrentPosition = position;
                AnswerDetailActivity.this.mLoginPrompt = LoginPrompt.LIKE_ANSWER;
                showLoginHalfCard();
            }
        }

        @Override
        public void shareClick(int position) {
        }
    };

    /**
     * Called when a topic is picked in SelectTopicsFragment. The question's categories are
     * replaced by a list holding only that topic, and row 0 is redrawn at once, before the server
     * update finishes.
     */
    private SelectTopicsFragment.OnTopicSelectionListener topicSelectionListener = new SelectTopicsFragment.OnTopicSelectionListener() {
        @Override
        public void onSelection(Topic topic) {
            ArrayList<Topic> topics = new ArrayList<>();
            topics.add(topic);
            answerData.setCategories(topics);
            answerDetailAdapter.notifyItemChanged(0);
            QuestionService service = new QuestionService();
            service.updateQuestion(answerData, new RequestListener<FeedItem>() {
                @Override
                public void onRequestFailure(Exception exception) {
                    U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                    L.e(exception.getMessage());
                }

                @Override
                public void onRequestSuccess(FeedItem feedItem) {
                    // The analytics label is built from the FeedItem the server returned, not from
                    // the local answerData.
                    AnalyticsHelper.sendEvent(MynacoEventBuilder
                            .with()
                            .type("forum-question-post-topic")
                            .label(Utils.getAnalyticsTopicAndMediaString(feedItem, null))
                            .screenName(screen.screenName)
                            .build());
                }
            });
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_answer_detail;
    }

    @Override
    public int getHookId() {
        // Returned as the screen's hook id. openComments also passes it to the comment sheet under
        // "hook-id".
        return 52;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // getSupportActionBar is assumed non-null here, which depends on the L3AbstractActivity
        // layout providing a toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        // The layout manager is set before either path below, because setUpViews only attaches an
        // adapter.
        initializeRecyclerView();
        // On restore, the saved FeedItem is reused and no network call is made. answerId is then
        // taken from the first answer, or from the intent when no answer is left.
        if (savedInstanceState != null) {
            answerData = (FeedItem) savedInstanceState.getSerializable(ANSWER_DATA);
            if (answerData != null) {
                answerId = CollectionUtils.isNotEmpty(answerData.answers)
                        ? answerData.answers.get(0).id : intent.getStringExtra(ANSWER_ID);
                setUpViews();
                return;
            }
        }

        // On a fresh start, or when the saved state held no data, the answer id from the intent is
        // required. Without it the activity closes without loading anything.
        answerId = intent.getStringExtra(ANSWER_ID);
        if (StringUtils.isEmpty(answerId)) {
            finish();
            return;
        }
        loadQuestionAnswer();
    }

    @Override
    public Screen getScreen() {
        return MynacoScreenBuilder.with()
                .name("forum/answer/")
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * Fetches the question and its answers by answerId. The progress bar is shown until either
     * callback fires. A null or deleted result, or a failure, shows the empty state instead of the
     * list.
     */
    private void loadQuestionAnswer() {
        mProgressBar.setVisibility(View.VISIBLE);
        AnswerService service = new AnswerService();
        service.getAnswer(answerId, new RequestListener<FeedItem>() {
            @Override
            public void onRequestFailure(Exception exception) {
                mProgressBar.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(FeedItem feedItem) {
                mProgressBar.setVisibility(View.GONE);
                if (feedItem == null || feedItem.isDeleted) {
                    emptyState.setVisibility(View.VISIBLE);
                    return;
                }
                answerData = feedItem;
                bindData();
                // Per-user flags (owner, spammed, following, liked) are only fetched when the
                // config enables forum scaling. They are loaded after bindData so that the adapter
                // exists when their callbacks refresh rows.
                if (Configurator.getSharedInstance().enableForumScaling) {
                    loadQuestionUserActions(answerData);
                    loadAnswerUserActions(answerData.answers);
                }
            }
        });
    }

    private void initializeRecyclerView() {
        // setHasFixedSize tells the RecyclerView that adapter changes do not resize the list view
        // itself, which saves relayouts on notifyItemChanged.
        answerDetailList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answerDetailList.setLayoutManager(linearLayoutManager);
    }

    private void bindData() {
        // An owner whose question has no topic yet is made to pick one. The picker opens
        // non-cancelable, so a topic must be chosen.
        if (answerData.isOwner && CollectionUtils.isEmpty(answerData.getCategories())) {
            initializeTopicSelection(false);
        }
        setUpViews();
    }

    /**
     * Builds a new adapter around the current answerData every time it is called, both after a
     * network load and after a restore.
     */
    private void setUpViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Places the list under the toolbar inside the RelativeLayout with width match_parent and
        // height wrap_content.
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        answerDetailList.setLayoutParams(params);

        answerDetailAdapter = new AnswerDetailAdapter(answerData, this);
        // setClickListner is overloaded. The first call registers the question-row listener and
        // the second the answer-row listener, and the adapter needs both.
        answerDetailAdapter.setClickListner(questionClickListener);
        answerDetailAdapter.setClickListner(answerClickListener);
        answerDetailList.setAdapter(answerDetailAdapter);
        answerDetailList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // answerData is still null if the activity is recreated before the load finishes. onCreate
        // then sees no saved item and reloads from the intent id.
        outState.putSerializable(ANSWER_DATA, answerData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the comment bottom sheet for a question or an answer. The listener captures type and
     * position so that the matching count can be updated later.
     */
    private void openComments(String type, String id,int position) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TYPE", type);
        arguments.putString("ID", id);
        arguments.putInt("hook-id", getHookId());
        commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
            @Override
            public void onCommentCountUpdate(int count) {
                switch (type){
                    case "QUESTION":
                        // Counts only go up, so a smaller value never lowers what is shown. For
                        // example, a stored 2 with an update of 4 becomes 4, while an update of 1
                        // leaves it at 2.
                        if(answerData.commentCount < count){
                            answerData.commentCount = count;
                        }
                        break;
                    case "ANSWER":
                        // Same adapter-to-list shift as elsewhere: position 3 updates
                        // answers.get(2).
                        int answerPosition = position - 1;
                        if(answerData.answers.get(answerPosition).commentCount < count) {
                            answerData.answers.get(answerPosition).commentCount = count;
                        }
                        break;
                }
                // Row 0 is redrawn for the question, or the answer's own row for an answer.
                answerDetailAdapter.notifyItemChanged(position);
            }
        });
        commentsFragment.setArguments(arguments);
        commentsFragment.show(getSupportFragmentManager(), "show-comments");
    }

    /**
     * Carries out the question overflow menu. A guest who chooses spam is sent to login; other
     * items call the question service or open editors. Each action sends a "forum-overflow" event
     * whose label has the form Action|Question|id.
     */
    private void questionOverflowMenuClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_edit:
                editQuestion();
                break;
            case R.id.action_delete_topic:
                deleteQuestion();
                break;
            case R.id.action_spam:
                if (UserProfileManager.getInstance().isGuest()) {
                    mLoginPrompt = LoginPrompt.SPAM_QUESTION;
                    showLoginHalfCard();
                } else {
                    spamQuestion();
                }
                break;
            case R.id.action_unspam:
                unSpamQuestion();
                break;
            case R.id.action_unfeature:
                unFeatureQuestion();
                break;
            case R.id.action_feature:
                featureQuestion();
                break;
            case R.id.action_edit_topic:
                initializeTopicSelection(false);
                // The event is sent when the picker opens, whether or not a topic is chosen
                // afterwards.
                sendMenuItemClickEvent("EditTopic|Question|" + answerData.id);
                break;
        }
    }

    /**
     * Carries out the overflow menu for an answer row. The ids edit_question and delete_question
     * are used for editing and deleting the answer at this adapter position.
     */
    private void answerOverflowMenuClick(MenuItem menuItem, int position) {
        switch (menuItem.getItemId()) {
            case R.id.edit_question:
                editAnswer(position);
                break;
            case R.id.delete_question:
                deleteAnswer(position);
                break;
            case R.id.mark_as_spam:
                if (UserProfileManager.getInstance().isGuest()) {
                    // A guest who tries to mark an answer as spam gets the SPAM_QUESTION prompt.
                    // postLoginSuccess only replays FOLLOW_QUESTION and LIKE_ANSWER, so this value
                    // is only reset there.
                    mLoginPrompt = LoginPrompt.SPAM_QUESTION;
                    showLoginHalfCard();
                } else {
                    spamAnswer(position);
                }
                break;
            case R.id.mark_as_unspam:
                unspamAnswer(position);
                break;
            case R.id.remove_from_featured:
                unFeatureAnswer(position);
                break;
            case R.id.mark_as_featured:
                featureAnswer(position);
                break;
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by back or outside
     * taps, so the user must choose DELETE or CANCEL.
     */
    private void deleteQuestion() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_question_cta));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.delete_question_hint))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The list is swapped for the empty state as soon as DELETE is pressed,
                        // before the service replies.
                        emptyState.setVisibility(View.VISIBLE);
                        answerDetailList.setVisibility(View.GONE);

                        QuestionService service = new QuestionService();
                        service.deleteQuestion(answerData.id, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(AnswerDetailActivity.this, "We are fixing a temporary glitch, please re-try in sometime.");
                                L.e(exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {
                                sendMenuItemClickEvent("Delete|Question|" + answerData.id);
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

    private void editQuestion() {
        Intent i = new Intent(this, AskQuestionActivity.class);
        Bundle b = new Bundle();
        // The whole question item is sent to the editor. Its returned FEED_DATA replaces
        // answerData in onActivityResult.
        b.putSerializable("QUESTION_DATA", answerData);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ASK_ACTIVITY);
        sendMenuItemClickEvent("Edit|Question|" + answerData.id);
    }

    private void spamQuestion() {
        // The flag is set on the local item before the request, and no row refresh is triggered
        // here.
        answerData.isSpammed = true;
        QuestionService questionService = new QuestionService();
        questionService.spamQuestion(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.spam_toast_on_question));
                sendMenuItemClickEvent("Spam|Question|" + answerData.id);
            }
        });
    }

    private void unSpamQuestion() {
        answerData.isSpammed = false;
        QuestionService questionService = new QuestionService();
        questionService.unspamQuestion(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.unspam_toast_on_question));
                sendMenuItemClickEvent("Unspam|Question|" + answerData.id);

            }
        });
    }

    private void featureQuestion() {
        answerData.isFeatured = true;
        QuestionService service = new QuestionService();
        service.featureQuestion(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.feature_toast_on_question));
                sendMenuItemClickEvent("Feature|Question|" + answerData.id);
            }
        });
    }

    private void unFeatureQuestion() {
        // The service is called without any change to a local flag before the request.
        QuestionService service = new QuestionService();
        service.unfeatureQuestion(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.feature_toast_on_question));
                sendMenuItemClickEvent("Unfeature|Question|" + answerData.id);
            }
        });
    }

    private void deleteAnswer(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_answer_cta));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.delete_answer_hint))
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    // answerPosition converts the adapter row to a list index. For example,
                    // deleting row 1 removes answers.get(0).
                    public void onClick(DialogInterface dialog, int id) {
                        int answerPosition = position - 1;
                        // The id is read before removal, because remove shifts later answers down
                        // and the index would no longer point to this answer.
                        final String answerId = answerData.answers.get(answerPosition).id;
                        answerData.answers.remove(answerPosition);
                        // hasAnswered is cleared and answerCount is lowered by one. The whole list
                        // is refreshed because removing an item moves every later row.
                        answerData.hasAnswered = false;
                        answerData.answerCount = answerData.answerCount - 1;
                        answerDetailAdapter.notifyDataSetChanged();

                        AnswerService service = new AnswerService();
                        service.deleteAnswer(answerId, new RequestListener<JsonObject>() {
                            @Override
                            public void onRequestFailure(Exception exception) {
                                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                                L.e(exception.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(JsonObject jsonObject) {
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
     * Like the other per-answer actions, this one looks up answers.get(position - 1), changes its
     * flag in memory, then calls the answer service. The toast and analytics event are sent only
     * on success.
     */
    private void spamAnswer(int position) {
        int answerPosition = position - 1;
        final FeedItem data = answerData.answers.get(answerPosition);
        final String id = data.id;
        data.isSpammed = true;
        AnswerService answerService = new AnswerService();
        answerService.spamAnswer(data.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.spam_toast_on_answer));
                sendMenuItemClickEvent("Spam|Answer|" + id);
            }
        });
    }

    private void unspamAnswer(int position) {
        int answerPosition = position - 1;
        final FeedItem data = answerData.answers.get(answerPosition);
        final String id = data.id;
        data.isSpammed = false;
        AnswerService answerService = new AnswerService();
        answerService.unspamAnswer(data.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.unspam_toast_on_answer));
                sendMenuItemClickEvent("UnSpam|Answer|" + id);
            }
        });
    }

    private void editAnswer(int position) {
        Intent i = new Intent(this, AnswerActivity.class);
        Bundle b = new Bundle();
        int answerPosition = position - 1;
        b.putString("QUESTION_ID", answerData.id);
        b.putSerializable("ANSWER_ITEM", answerData.answers.get(answerPosition));
        // The list index, not the adapter position, is sent. AnswerActivity returns it as
        // ANSWER_POSITION, and onActivityResult uses it directly with answers.set.
        b.putSerializable("ANSWER_POSITION", answerPosition);
        i.putExtras(b);
        startActivityForResult(i, REQUEST_ANSWER_ACTIVITY);
        sendMenuItemClickEvent("Edit|Answer|" + answerData.answers.get(answerPosition).id);
    }

    /**
     * data is final so that the success callback can build the analytics label from the same
     * answer item.
     */
    private void featureAnswer(int position) {
        int answerPosition = position - 1;
        final FeedItem data = answerData.answers.get(answerPosition);
        data.isFeatured = true;
        AnswerService answerService = new AnswerService();
        answerService.featureAnswer(data.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.feature_toast_on_answer));
                sendMenuItemClickEvent("Feature|Answer|" + data.id);
            }
        });
    }

    private void unFeatureAnswer(int position) {
        int answerPosition = position - 1;
        final FeedItem data = answerData.answers.get(answerPosition);
        data.isFeatured = false;
        AnswerService answerService = new AnswerService();
        answerService.unFeatureAnswer(data.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
                U.showInfoCrouton(AnswerDetailActivity.this, getResources().getString(R.string.un_feature_toast_on_answer));
                sendMenuItemClickEvent("Unfeature|Answer|" + data.id);
            }
        });
    }

    /**
     * Opens the topic picker, preselecting the question's first topic when it has one.
     * isCancelable is true from the topic chip and false from the owner prompt and the edit-topic
     * menu item.
     */
    private void initializeTopicSelection(boolean isCancelable) {
        SelectTopicsFragment topicsFragment = new SelectTopicsFragment();
        Bundle arguments = new Bundle();
        if (CollectionUtils.isNotEmpty(answerData.getCategories())) {
            arguments.putInt("TOPIC_ID", answerData.getCategories().get(0).topicId);
        }
        arguments.putBoolean("CANCELABLE", isCancelable);
        topicsFragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        topicsFragment.show(fragmentManager, "select_topic");
        // The listener is attached after show() has been called, and it routes the chosen topic to
        // topicSelectionListener.
        topicsFragment.setClickListener(topicSelectionListener);
    }

    /**
     * Sends one "forum-overflow" analytics event with the given label, tagged with the current
     * screen name set in sendScreenViewEvent.
     */
    private void sendMenuItemClickEvent(String label) {
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("forum-overflow")
                .label(label)
                .screenName(screen.screenName)
                .build());
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        // Comparing ordinals gives the same result as comparing the enum values. Only
        // FOLLOW_QUESTION and LIKE_ANSWER are replayed; all other prompts fall through to the
        // reset.
        if (mLoginPrompt.ordinal() == LoginPrompt.FOLLOW_QUESTION.ordinal()) {
            setFollowData();
        } else if (mLoginPrompt.ordinal() == LoginPrompt.LIKE_ANSWER.ordinal()) {
            setLikeData();
        }

        // The reset happens after every login success, so a later login does not replay an old
        // action.
        resetLoginPrompt();
    }

    private void resetLoginPrompt() {
        mLoginPrompt = LoginPrompt.NONE;
    }

    /**
     * Applies a follow that a guest started before logging in. Local state and row 0 change first,
     * then analytics is sent, then the follow request goes out.
     */
    private void setFollowData() {
        answerData.setIsFollowing(true);
        // A null followCount counts as 0, so null becomes 1 and 5 becomes 6.
        answerData.followCount = (answerData.followCount == null ? 0 : answerData.followCount) + 1;
        answerDetailAdapter.notifyItemChanged(0);

        //send analytics
        StringBuilder builder = new StringBuilder();
        builder.append("Question|")
                .append(answerData.id).append("|")
                .append(Utils.getAnalyticsTopicString(answerData, null));

        // The entity_type value is the StringBuilder object itself, with the form
        // Question|<media>|Social. entity_id and entity_action describe the follow.
        StringBuilder madlyticsStringBuilder = new StringBuilder();
        madlyticsStringBuilder.append("Question|")
                .append(Utils.getAnalyticsMediaString(answerData))
                .append("|Social");

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("entity_type", madlyticsStringBuilder);
        dataMap.put("entity_id", answerData.id);
        dataMap.put("entity_action", "Follow");
        dataMap.put("is_content_action", "N");
        dataMap.put("is_curation_action", "Y");
        dataMap.put("is_creation_action", "N");

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("forum-follow-question")
                .label(builder.toString())
                .add(dataMap)
                .screenName(screen.screenName)
                .build());

        FollowService followService = new FollowService();
        followService.followQuestion(answerData.id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Applies a like that a guest started before logging in, using the row saved in
     * mCurrentPosition. For example, mCurrentPosition 2 likes answers.get(1).
     */
    private void setLikeData() {
        final int answerPosition = mCurrentPosition - 1;
        answerData.answers.get(answerPosition).isLiked = true;
        // A null likeCount counts as 0, so null becomes 1 and 7 becomes 8.
        answerData.answers.get(answerPosition).likeCount = (answerData.answers.get(answerPosition).likeCount == null
                ? 0 : answerData.answers.get(answerPosition).likeCount)
                + 1;
        answerDetailAdapter.notifyItemChanged(mCurrentPosition);

        //send analytics
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("forum-like-answer")
                .label(Utils.getAnalyticsTopicAndMediaString(answerData.answers.get(answerPosition), answerData))
                .screenName(screen.screenName)
                .build());

        AnswerService answerService = new AnswerService();
        answerService.likeAnswer(answerData.answers.get(answerPosition).id, new RequestListener<JsonObject>() {
            @Override
            public void onRequestFailure(Exception exception) {
                U.showAlertCrouton(AnswerDetailActivity.this, exception.getMessage());
                // On failure the like is undone. The count goes down by one only when it is above
                // zero: 8 goes back to 7, while 0 or null stays as it is.
                answerData.answers.get(answerPosition).isLiked = false;
                Number likeCount = answerData.answers.get(answerPosition).likeCount;
                if (likeCount != null && likeCount.longValue() > 0L) {
                    answerData.answers.get(answerPosition).likeCount = likeCount.longValue() - 1L;
                }
                answerDetailAdapter.notifyItemChanged(mCurrentPosition);
                L.e(exception.getMessage());
            }

            @Override
            public void onRequestSuccess(JsonObject jsonObject) {
            }
        });
    }

    /**
     * For a signed-in user, asks the feed service for the user's flags on this one question. The
     * request carries a single QUESTION entry, so the first returned post is taken as the
     * question's. Failures are ignored and the item keeps the values it came with.
     */
    private void loadQuestionUserActions(FeedItem feed) {
        if (!UserProfileManager.getInstance().isGuest()) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            Parent post = new Parent();
            post.id = feed.id;
            post.type = "QUESTION";
            userActionsDTO.postIds.add(post);
            FeedService service = new FeedService();
            service.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
                @Override
                public void onRequestFailure(Exception exception) {
                }

                @Override
                public void onRequestSuccess(UserActions userActions) {
                    if (userActions != null && CollectionUtils.isNotEmpty(userActions.posts)) {
                        UserAction userAction = userActions.posts.get(0);
                        answerData.isOwner = userAction.isOwner;
                        answerData.isSpammed = userAction.isSpammed;
                        answerData.setIsFollowing(userAction.isFollowing);
                        answerDetailAdapter.notifyItemChanged(0); //question position is 0
                    }
                }
            });
        }
    }

    /**
     * Sends one ANSWER entry per answer in a single user-actions request. Guests, and a null or
     * empty answer list, send nothing.
     */
    private void loadAnswerUserActions(List<FeedItem> answers) {
        if (!UserProfileManager.getInstance().isGuest() &&
                answers != null && CollectionUtils.isNotEmpty(answers)) {
            UserActionsDTO userActionsDTO = new UserActionsDTO();
            userActionsDTO.postIds = new ArrayList<>();
            for (FeedItem answer : answers) {
                Parent post = new Parent();
                post.id = answer.id;
                post.type = "ANSWER";
                userActionsDTO.postIds.add(post);
            }

            if (CollectionUtils.isNotEmpty(userActionsDTO.postIds)) {
                FeedService service = new FeedService();
                service.loadUserActions(userActionsDTO, new RequestListener<UserActions>() {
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
     * Copies liked, owner and spammed flags from each returned post onto the answer whose id and
     * type both match. Posts with no match change nothing, and the whole list is refreshed once
     * after the loops.
     */
    private void updateAnswerUserActions(UserActions userActions) {
        if (userActions != null && CollectionUtils.isNotEmpty(answerData.answers)
                && CollectionUtils.isNotEmpty(userActions.posts)) {
            for (UserAction userAction : userActions.posts) {
                for (FeedItem answer : answerData.answers) {
                    if (userAction.id.equals(answer.id) && answer.type.equals(userAction.type)) {
                        answer.isLiked = userAction.isLiked;
                        answer.isOwner = userAction.isOwner;
                        answer.isSpammed = userAction.isSpammed;
                    }
                }
            }
            // The null check covers the adapter not having been built when this callback runs.
            if (answerDetailAdapter != null) {
                answerDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled editor leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ASK_ACTIVITY) {
                Bundle bundle = data.getExtras();
                // The current answers are copied before answerData is replaced, then put back on
                // the returned question. The item from the question editor is not relied on to
                // carry answers.
                List<FeedItem> answerList = new ArrayList<>(answerData.answers);

                answerData = (FeedItem) bundle.getSerializable("FEED_DATA");
                if (answerData != null) {
                    answerData.answers = new ArrayList<>(answerList);
                    answerDetailAdapter.updateData(answerData);
                    answerDetailAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_ANSWER_ACTIVITY) {
                Bundle bundle = data.getExtras();
                FeedItem answer = (FeedItem) bundle.getSerializable("ANSWER_ITEM");
                // ANSWER_POSITION is the list index sent by editAnswer. When it is -1, nothing is
                // replaced.
                int position = bundle.getInt("ANSWER_POSITION");

                if (position != -1) {
                    answerData.answers.set(position, answer);
                    answerDetailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void sendScreenViewEvent() {
        // The screen name is the "forum/answer/" prefix from getScreen plus the answer id. The
        // other event senders read screen.screenName later, and "&cg1" groups the view under
        // "Forum".
        screen.screenName = "forum/answer/" + answerId;
        HashMap<String, String> contentGroupMap = new HashMap<>();
        contentGroupMap.put("&cg1", "Forum");

        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, contentGroupMap, null, null, screen);
    }
}
