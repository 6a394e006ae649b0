/*
 * Shows one poll in the forum feed and routes taps on its parts to a click callback. The
 * constructor binds the card's views, makes the whole card clickable and caches whether the
 * current user is a moderator. For each item, bindData stores the FeedItem and position that later
 * code and listeners read, then draws the countdown dial, calls the inherited loaders, sets the
 * category label and relative time, and shows the comment count. initializeView hides the timer
 * and category rows and empties the dial area. setActions builds the overflow menu, whose entries
 * depend on votes, featured and spam state, ownership and moderator role.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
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
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.views.TimerView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PollViewHolder extends BasePollViewHolder {

    @BindView(R.id.categories)
    public LinearLayout categories;

    @BindView(R.id.poll_timer_container)
    public LinearLayout pollTimerContainer;

    @BindView(R.id.user_data_container)
    public RelativeLayout userDataContainer;

    @BindView(R.id.menu)
    public ImageView menu;

    @BindView(R.id.comment_count)
    public TypefaceTextView commentCount;

    @BindView(R.id.category)
    public TypefaceTextView category;

    @BindView(R.id.poll_timer)
    public RelativeLayout pollTimer;

    @BindView(R.id.time_left)
    public TypefaceTextView timeLeft;

    @BindView(R.id.comment_container)
    LinearLayout commentContainer;

    /**
     * Set only in the constructor, so a role change is not seen by a holder that already exists.
     */
    boolean isModerator = false;
    private ScreenDelegate screenDelegate;

    public PollViewHolder(View view, Context context, ScreenDelegate screenDelegate) {
        super(view, screenDelegate);
        ButterKnife.bind(this, view);
        itemView.setOnClickListener(this);
        isModerator = Utils.isModerator();
        this.screenDelegate = screenDelegate;
    }

    /**
     * Replaces the callback used by the category, comment and menu listeners. Those listeners read
     * this field at tap time, so setting it after bindData still takes effect.
     */
    public void setOnClickListener(OnClick listner) {
        onClickListner = listner;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        categories.setVisibility(View.GONE);

        pollTimerContainer.setVisibility(View.GONE);
        // initializeTimer adds a new dial and bullet on every call, so without this clearing each
        // later call would stack another pair on top of the earlier ones.
        pollTimer.removeAllViews();
    }

    private void initializeTimer() {
        // The dial is drawn only when both timeLeft and duration are present and positive;
        // otherwise the label shows the timer-over text and nothing is added. Either way the
        // container is made visible at the end.
        if (pollData.timeLeft != null && pollData.duration != null && pollData.timeLeft.longValue() > 0 && pollData.duration.longValue() > 0) {
            // elapsed share of the poll duration, in degrees
            Number rotation = 360 * (pollData.duration.longValue() - pollData.timeLeft.longValue()) / pollData.duration.longValue();

            // For example, duration 3600 and timeLeft 900 give 360 * 2700 / 3600 = 270, so the
            // dial and bullet sit three quarters round. The arithmetic is done in longs, so any
            // fraction of a degree is dropped.
            TimerView timerView = new TimerView(itemView.getContext());
            timerView.setAngle(rotation.intValue());
            timeLeft.setText(Utils.getTimeLeft(pollData.timeLeft.longValue(), itemView.getContext()));

            ImageView imageView = new ImageView(itemView.getContext());
            imageView.setImageResource(R.drawable.bullet);
            imageView.setColorFilter(BackgroundColorUtils.setColorWithColorId(itemView.getContext().getResources().getColor(R.color.forum_text_dark_grey)));

            // The bullet is rotated by the same angle as the dial, so it marks the elapsed point.
            imageView.setRotation(rotation.floatValue());
            pollTimer.addView(timerView);
            pollTimer.addView(imageView);
            // The params are read after addView because the RelativeLayout assigns default ones
            // when the view is added. CENTER_IN_PARENT with -1, RelativeLayout's value for true,
            // centres the bullet over the dial.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            imageView.setLayoutParams(layoutParams);
        } else {
            timeLeft.setText(itemView.getContext().getResources().getString(R.string.forum_timer_over));
        }

        pollTimerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * pollData and position must be set before initializeTimer and the loaders, which read them.
     * The comment listener also reads position when tapped.
     */
    public void bindData(FeedItem data, int position) {
        setListener();
        this.pollData = data;
        this.position = position;
        initializeTimer();
        loadPollData();
        loadCategories();
        loadUserData();
        // A null or non-positive since clears the text timeAgo held from an earlier bind.
        if (data.since != null && data.since.longValue() > 0) {
            timeAgo.setText(Utils.getTimeAgo(data.since.longValue(), itemView.getContext()));
        } else {
            timeAgo.setText("");
        }
        renderCommentData(data);
    }

    private void loadCategories() {
        // Every category with a non-empty name overwrites the same label and listener, so the last
        // named topic wins. If the list holds only unnamed topics, the label keeps what it held
        // before. With no categories, the generic poll label is shown and the listener is removed.
        if (CollectionUtils.isNotEmpty(pollData.getCategories())) {
            for (final Topic topic : pollData.getCategories()) {
                if (StringUtils.isNotEmpty(topic.topicName)) {
                    category.setText(" " + topic.topicName);
                    category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListner.topicClick(topic.topicId);
                        }
                    });
                }
            }
        } else {
            category.setText(" " + itemView.getContext().getResources().getString(R.string.forum_poll));
            category.setOnClickListener(null);
        }

        categories.setVisibility(View.VISIBLE);
    }

    public void setActions(final FeedItem feed, final int position) {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built afresh on each tap from the feed captured when setActions
                // ran, so it must be re-called when that item changes.
                PopupMenu popup = new PopupMenu(itemView.getContext(), v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onClickListner.menuClick(item, position);
                        // Returning false reports the item as not consumed here; the selection is
                        // passed on with the position captured by setActions.
                        return false;
                    }
                });
                popup.inflate(R.menu.menu_forum);
                // Delete is offered only while the poll has no votes; the role checks below can
                // hide it further.
                if (feed.totalVotes.intValue() > 0) {
                    popup.getMenu().findItem(R.id.delete).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.delete).setVisible(true);
                }

                if (feed.isFeatured) {
                    popup.getMenu().findItem(R.id.unfeature).setVisible(true);
                    popup.getMenu().findItem(R.id.feature).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.feature).setVisible(true);
                    popup.getMenu().findItem(R.id.unfeature).setVisible(false);
                }

                if (feed.isSpammed) {
                    popup.getMenu().findItem(R.id.unspam).setVisible(true);
                    popup.getMenu().findItem(R.id.spam).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.spam).setVisible(true);
                    popup.getMenu().findItem(R.id.unspam).setVisible(false);
                }

                // The role rules run last and only ever hide items. A user who neither owns the
                // poll nor moderates keeps only spam or unspam among the items set here. An owner
                // who is not a moderator loses feature and unfeature. A moderator who does not own
                // the poll loses delete, report and edit. A moderator who owns the poll keeps the
                // state-based choices. The first test reads ownership from feed; the later ones
                // read it from pollData.
                if (!feed.isOwner && !isModerator) {
                    popup.getMenu().findItem(R.id.feature).setVisible(false);
                    popup.getMenu().findItem(R.id.unfeature).setVisible(false);

                    popup.getMenu().findItem(R.id.report).setVisible(false);
                    popup.getMenu().findItem(R.id.delete).setVisible(false);

                    popup.getMenu().findItem(R.id.edit).setVisible(false);
                } else if (pollData.isOwner && !isModerator) {
                    popup.getMenu().findItem(R.id.feature).setVisible(false);
                    popup.getMenu().findItem(R.id.unfeature).setVisible(false);
                } else if (!pollData.isOwner && isModerator) {
                    popup.getMenu().findItem(R.id.delete).setVisible(false);
                    popup.getMenu().findItem(R.id.report).setVisible(false);
                    popup.getMenu().findItem(R.id.edit).setVisible(false);
                }

                popup.show();

                // With no delegate the screen name stays empty and the event is still sent, once
                // per menu opening, after the popup shows.
                String screenName = "";
                if (screenDelegate != null) {
                    screenName = screenDelegate.getScreenData().screenName;
                }
                AnalyticsHelper.sendEvent(
                    MynacoEventBuilder.with()
                        .type("forum-overflow-initiated")
                        .category("Forum")
                        .action("Overflow-Initiated")
                        .screenName(screenName)
                        .build()
                );
            }
        });
    }

    private void renderCommentData(FeedItem data) {
        commentCount.setText(String.valueOf(data.commentCount));
        // The listener reads the position field at tap time, which bindData sets just before this
        // call.
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.commentClick(position);
            }
        });
    }
}
