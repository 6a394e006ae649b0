/*
 * Lists a poll detail screen as one RecyclerView: the main poll always fills position 0 and the
 * related polls follow it, so the row count is one more than the related list. The main row is
 * rebound from pollData and from flags stored by the setters, which decide whether the first-time
 * marker, the style-forum link and the related-polls heading are shown. Setters only store values
 * and take effect when rows are next bound, so callers notify the adapter after changing them.
 * Each row kind gets its own click listener at bind time.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.RelatedFeeds;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.forum.viewholders.PollMainViewHolder;
import com.jalrafen.android.forum.viewholders.RelatedPollViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

import java.util.ArrayList;

public class PollDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; only position 0 maps to TYPE_POLL, every later
     * position to TYPE_RELATED_POLL.
     */
    public static final int TYPE_POLL = 0;
    public static final int TYPE_RELATED_POLL = 1;
    private boolean isFirstTime;
    private boolean isStyleForumVisible;
    private RelatedFeeds relatedPolls;
    private FeedItem pollData;
    private BasePollViewHolder.OnClick relatedPollsClickListener;
    private BasePollViewHolder.OnClick mainPollClickListener;
    private ScreenDelegate screenDelegate;
    private PollMainViewHolder pollMainViewHolder;
    private boolean showRelatedPollsText;

    public PollDetailAdapter(ScreenDelegate screenDelegate, FeedItem pollData) {
        this.screenDelegate = screenDelegate;
        this.pollData = pollData;
        // Starts with an empty related list so getItemCount reports just the main poll (1 row)
        // before setRelatedPolls is called.
        this.relatedPolls = new RelatedFeeds();
        this.relatedPolls.feedItemList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any other view type leaves the holder null; getItemViewType only ever yields the two
        // handled types.
        switch (viewType) {
            case TYPE_POLL: {
                View mainPoll = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_forum_poll, parent, false);
                pollMainViewHolder = new PollMainViewHolder(mainPoll, screenDelegate);
                viewHolder = pollMainViewHolder;
                break;
            }
            case TYPE_RELATED_POLL: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_forum_related_poll, parent, false);
                viewHolder = new RelatedPollViewHolder(view, screenDelegate);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PollMainViewHolder) {
            PollMainViewHolder pollView = (PollMainViewHolder) holder;
            // initializeView runs before bindData on every bind, so a recycled main holder is
            // prepared again before new data is written into it.
            pollView.initializeView();
            pollView.bindData(pollData);
            if (isFirstTime) {
                pollView.firstTime.setVisibility(View.VISIBLE);
            }
            // Separator and link share one flag, so the separator never shows without the link.
            if (isStyleForumVisible) {
                pollView.styleForumSeparator.setVisibility(View.VISIBLE);
                pollView.styleForumLink.setVisibility(View.VISIBLE);
            } else {
                pollView.styleForumSeparator.setVisibility(View.GONE);
                pollView.styleForumLink.setVisibility(View.GONE);
            }

            if (showRelatedPollsText) {
                pollView.relatedPollsContainer.setVisibility(View.VISIBLE);
            } else {
                pollView.relatedPollsContainer.setVisibility(View.GONE);
            }
            // The listener is set on every bind, so one changed with setMainPollClickListner
            // reaches the row at its next bind.
            pollView.setOnClickListener(mainPollClickListener);
        } else if (holder instanceof RelatedPollViewHolder) {
            RelatedPollViewHolder relatedPollView = (RelatedPollViewHolder) holder;
            relatedPollView.initializeView();
            // position 0 is the main poll, related polls follow it
            relatedPollView.bindData(relatedPolls.feedItemList.get(position - 1), position);
            relatedPollView.setOnClickListener(relatedPollsClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_POLL : TYPE_RELATED_POLL;
    }

    @Override
    public int getItemCount() {
        // One extra row for the main poll: three related polls give 4 rows, and positions 1 to 3
        // read list indices 0 to 2. The related object's feedItemList must be non-null.
        return relatedPolls.feedItemList.size() + 1;
    }

    public void setRelatedPolls(RelatedFeeds relatedPolls) {
        // Only swaps the reference: the new object needs a non-null feedItemList because
        // getItemCount and binding read it, and the adapter must be notified for rows to change.
        this.relatedPolls = relatedPolls;

    }

    public void showRelatedPollsText(boolean isVisible) {
        this.showRelatedPollsText = isVisible;
    }

    public void setRelatedPollsClickListner(BasePollViewHolder.OnClick clickListener) {
        relatedPollsClickListener = clickListener;
    }

    public void setMainPollClickListner(BasePollViewHolder.OnClick clickListener) {
        mainPollClickListener = clickListener;
    }

    public void setStyleForumLinkVisibility(boolean isVisible) {
        isStyleForumVisible = isVisible;
    }

    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    /**
     * Replaces what position 0 binds; the main row shows it only after it is rebound.
     */
    public void setPollData(FeedItem pollData) {
        this.pollData = pollData;
    }
}
