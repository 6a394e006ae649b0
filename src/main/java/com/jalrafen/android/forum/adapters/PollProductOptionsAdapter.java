/*
 * Shows the options of a product poll, choosing one row layout for the whole list from the poll's
 * state: a votable row for a non-owner who has not voted on a poll with time left, otherwise a
 * voted row that also gets the total vote count. Both holder kinds receive the screenDelegate, and
 * votes on votable rows go to the listener set with setPollListner with the option's position.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.viewholders.BasePollViewHolder;
import com.jalrafen.android.forum.viewholders.ProductPollOptionViewHolder;
import com.jalrafen.android.forum.viewholders.ProductPollVotedViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class PollProductOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FeedItem feedItem;
    private Context context;
    private BasePollViewHolder.OnPoll pollListner;
    private ScreenDelegate screenDelegate;

    public PollProductOptionsAdapter(Context context, FeedItem feedItem, ScreenDelegate screenDelegate) {
        this.context = context;
        this.feedItem = feedItem;
        this.screenDelegate = screenDelegate;
    }

    public void setPollListner(BasePollViewHolder.OnPoll pollListner) {
        this.pollListner = pollListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // With no getItemViewType override every row shares one type, so this check fixes the
        // holder kind from the feed item's fields when holders are created; a null hasVoted or
        // timeLeft counts as not voted and still open.
        RecyclerView.ViewHolder viewHolder;
        // votable options only for non-owners who haven't voted on a poll that is still open
        if(!feedItem.isOwner && (feedItem.hasVoted == null || !feedItem.hasVoted) && (feedItem.timeLeft == null || feedItem.timeLeft>0)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_poll_option, parent, false);
            viewHolder = new ProductPollOptionViewHolder(view, context, screenDelegate);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_poll_voted, parent, false);
            viewHolder = new ProductPollVotedViewHolder(view, context, screenDelegate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes options directly; a null list yields 0 rows, so binding is not reached
        // without one.
        PollOption pollOption = feedItem.options.get(position);

        if (holder instanceof ProductPollOptionViewHolder) {
            ProductPollOptionViewHolder pollView = (ProductPollOptionViewHolder) holder;
            pollView.bindData(pollOption);
            // The vote listener may still be null if setPollListner was not called before binding.
            pollView.setActions(position, pollListner);
        } else if (holder instanceof ProductPollVotedViewHolder) {
            ProductPollVotedViewHolder pollView = (ProductPollVotedViewHolder) holder;
            // Voted rows get the poll-wide totalVotes alongside their own option.
            pollView.bindData(pollOption, feedItem.totalVotes);
        }
    }

    @Override
    public int getItemCount() {
        return feedItem.options == null ? 0 : feedItem.options.size();
    }
}
