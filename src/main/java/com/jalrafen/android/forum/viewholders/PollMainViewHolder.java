/*
 * Binds one poll into a card. On top of the base poll holder it adds a countdown dial, a topic
 * line, a vote total, a comment count, an overflow menu filtered by ownership and moderator
 * status, and a link that opens the forum landing screen. bindData() stores the FeedItem in the
 * inherited pollData, then runs the helpers that read it; initializeView() resets the extra views.
 * Clicks on topics, comments and menu items go to onClickListner, which the caller supplies
 * through setOnClickListener().
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.ForumLandingActivity;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.views.TimerView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;

public class PollMainViewHolder extends BasePollViewHolder {


    @BindView(R.id.style_forum_link)
    public LinearLayout styleForumLink;
    @BindView(R.id.categories)
    public LinearLayout categories;
    @BindView(R.id.poll_timer_container)
    public LinearLayout pollTimerContainer;
    @BindView(R.id.menu)
    public ImageView menu;
    @BindView(R.id.first_time)
    public LinearLayout firstTime;
    @BindView(R.id.vote_container)
    public LinearLayout voteContainer;
    @BindView(R.id.comment_container)
    public LinearLayout commentContainer;
    @BindView(R.id.comment_count)
    public TypefaceTextView commentCount;
    @BindView(R.id.total_votes)
    public TypefaceTextView totalVotes;
    @BindView(R.id.category)
    public TypefaceTextView category;
    @BindView(R.id.down_arrow)
    public ImageView downArrow;
    @BindView(R.id.poll_timer)
    public RelativeLayout pollTimer;
    @BindView(R.id.time_left)
    public TypefaceTextView timeLeft;
    @BindView(R.id.style_forum_separator)
    public View styleForumSeparator;
    @BindView(R.id.related_polls_container)
    public LinearLayout relatedPollsContainer;


    private boolean isModerator = false;

    private TimerTask timerTask;
    private Timer timer;
    final Handler handler = new Handler();
    private Subscription rxSubscription;
    private ScreenDelegate screenDelegate;


    /**
     * Binds this class's views after the base constructor runs, and keeps the delegate for the
     * analytics screen name and the forum link referrer.
     */
    public PollMainViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView, screenDelegate);
        ButterKnife.bind(this, itemView);
        this.screenDelegate = screenDelegate;
    }

    /**
     * A null item is ignored, and the card keeps whatever it showed before.
     */
    public void bindData(FeedItem data) {
        if (data == null) {
            return;
        }
        // pollData must be set first, since every helper below reads it.
        pollData = data;
        setListener();
        initializeTimer();
        loadPollData();
        loadCategories();
        loadUserData();
        // The relative time is written only for a positive since; otherwise timeAgo keeps its
        // current text.
        if (pollData.since != null && pollData.since.longValue() > 0L)
            timeAgo.setText(Utils.getTimeAgo(pollData.since.longValue(), itemView.getContext()));
        setOverflowMenu();
        loadCommentData();
        setTotalVotes();
    }


    private void initializeTimer() {
        // Clearing the container first keeps a rebound or recycled card from stacking a second
        // dial and dot.
        pollTimer.removeAllViews();
        // The dial is drawn only when both timeLeft and duration are present and positive; any
        // other case is shown as an ended poll.
        if (pollData.timeLeft != null && pollData.duration != null && pollData.timeLeft.longValue() > 0L && pollData.duration.longValue() > 0L) {
            // This is the elapsed share of a full turn in whole degrees, multiplied before
            // dividing to keep integer precision. Duration 3600 and timeLeft 900 give (2700 * 360)
            // / 3600 = 270. A timeLeft greater than duration would give a negative angle.
            Number angle = ((pollData.duration.longValue() - pollData.timeLeft.longValue()) * 360L) / pollData.duration.longValue();
            TimerView timerViewAngle = new TimerView(itemView.getContext());
            timerViewAngle.setAngle(angle.intValue());
            ImageView dotView = new ImageView(itemView.getContext());
            dotView.setImageResource(R.drawable.dot);
            dotView.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.dark_grey)));
            dotView.setRotation(angle.floatValue());
            pollTimer.addView(timerViewAngle);
            pollTimer.addView(dotView);

            // center the dot image in the timer container
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
            // The cast above holds because addView into a RelativeLayout gave the dot
            // RelativeLayout params, so these lines must come after addView.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            dotView.setLayoutParams(layoutParams);

            timeLeft.setText(Utils.getTimeLeft(pollData.timeLeft.longValue(), itemView.getContext()));
        } else {
            timeLeft.setText(itemView.getContext().getResources().getString(R.string.poll_status_ended));
        }

        // The container is shown in both branches, undoing the GONE set by initializeView().
        pollTimerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the extra views and empties the dial so that a reused card shows nothing stale until
     * bindData() fills it.
     */
    @Override
    public void initializeView() {
        super.initializeView();

        categories.setVisibility(View.GONE);
        pollTimerContainer.setVisibility(View.GONE);
        pollTimer.removeAllViews();
    }


    private void setTotalVotes() {
        voteContainer.setVisibility(View.VISIBLE);
        // The vote count is both the plural quantity and the format argument, so 1 picks the
        // singular form and 5 the plural. totalVotes must be non-null, or intValue() throws.
        totalVotes.setText(itemView.getContext().getResources().getQuantityString(R.plurals.vote_value, pollData.totalVotes.intValue(), pollData.totalVotes.intValue()));
    }

    private void loadCategories() {
        // Each topic with a non-empty name overwrites the text, so only the last one shows: topics
        // A, empty, B display " B".
        if ((pollData.getCategories() != null) && (pollData.getCategories().size() > 0)) {
            for (Topic cat : pollData.getCategories()) {
                if (StringUtils.isNotEmpty(cat.topicName)) {
                    category.setText(" " + cat.topicName);
                }

            }
            downArrow.setVisibility(View.GONE);
        } else if (!pollData.isOwner) {
            // A non-owner with no topics sees a fixed notice. The early return skips the shared
            // visibility line, so this branch makes the row visible itself and leaves downArrow as
            // it was.
            category.setText(" " + itemView.getContext().getResources().getString(R.string.no_topics_added));
            categories.setVisibility(View.VISIBLE);
            return;
        } else {
            // Only the owner can pick a topic, and the tap reaches the listener as position 0.
            category.setText(" Select Topic ");
            downArrow.setVisibility(View.VISIBLE);
            categories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListner.topicClick(0);
                }
            });
        }


        categories.setVisibility(View.VISIBLE);
    }

    private void loadCommentData() {
        commentContainer.setGravity(Gravity.LEFT);
        commentCount.setText(String.valueOf(pollData.commentCount));

        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListner.commentClick(0);
            }
        });
    }


    /**
     * Must be called before the user taps topics, comments or menu items, since those handlers
     * call onClickListner without a null check.
     */
    public void setOnClickListener(OnClick listner) {
        this.onClickListner = listner;
    }


    private void setOverflowMenu() {
        // The moderator flag is read at bind time, so a change of role shows only after the next
        // bindData().
        isModerator = Utils.isModerator();
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onClickListner.menuClick(item, 0);
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.forum_overflow_menu);

                // Delete poll is offered only while the poll has no votes; the role rules below
                // can hide it again.
                if (pollData.totalVotes.intValue() > 0) {
                    popupMenu.getMenu().findItem(R.id.action_delete_poll).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_delete_poll).setVisible(true);
                }

                // Feature/unfeature and flag/unflag are each shown as a pair in which exactly one
                // item is visible, chosen by the current state.
                if (pollData.isFeatured) {
                    popupMenu.getMenu().findItem(R.id.action_feature_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unfeature_poll).setVisible(true);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_feature_poll).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_unfeature_poll).setVisible(false);
                }

                if (pollData.isSpammed) {
                    popupMenu.getMenu().findItem(R.id.action_flag_feed).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unflag_feed).setVisible(true);
                } else {
                    popupMenu.getMenu().findItem(R.id.action_flag_feed).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_unflag_feed).setVisible(false);
                }
                // The role rules run last, so they override the state toggles. A plain viewer
                // loses feature, edit and both deletes. An owner who is not a moderator loses only
                // the feature pair. A moderator who is not the owner loses edit and both deletes.
                // An owner who is also a moderator keeps everything set above.
                if (!pollData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_feature_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unfeature_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit_feed).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete_feed).setVisible(false);
                } else if (pollData.isOwner && !isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_feature_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_unfeature_poll).setVisible(false);
                } else if (!pollData.isOwner && isModerator) {
                    popupMenu.getMenu().findItem(R.id.action_delete_poll).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_edit_feed).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_delete_feed).setVisible(false);
                }
                popupMenu.show();
                // The screen name falls back to empty when there is no delegate, and the analytics
                // event is sent every time the menu opens.
                String screenName = "";

                if (screenDelegate != null)
                    screenName = screenDelegate.getScreenData().screenName;

                AnalyticsHelper.sendEvent(MynacoEventBuilder
                        .with().type("forum-overflow-initiated").category("Forum")
                        .action("Overflow-Initiated").screenName(screenName).build());
            }
        });
    }

    @Override
    protected void setListener() {
        // After a vote is handed to onVote, the total line is rebuilt from pollData so that it
        // reflects whatever onVote changed there.
        onPollListner = new OnPoll() {
            @Override
            public void polled(int pos) {
                onVote(pos);
                setTotalVotes();
            }
        };
        styleForumLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStyleForum();
            }
        });
    }

    private void openStyleForum() {
        // The referrer extra is added only when a delegate exists, and the activity starts from
        // the card's own context.
        Intent intent = new Intent(itemView.getContext(), ForumLandingActivity.class);
        if (screenDelegate != null) {
            intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
        }
        itemView.getContext().startActivity(intent);
    }
}
