/*
 * Shows the options of an image poll, choosing one row layout for the whole list from the poll's
 * state: a votable option row for a non-owner who has not voted on a poll with time left,
 * otherwise a voted row that also receives the total vote count. Votes on votable rows go to the
 * listener set with setPollListner, together with the option's position.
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
import com.jalrafen.android.forum.viewholders.ImagePollOptionViewHolder;
import com.jalrafen.android.forum.viewholders.ImagePollVotedViewHolder;

public class PollImageOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FeedItem feedItem;
    private Context context;
    private BasePollViewHolder.OnPoll pollListner;

    public PollImageOptionsAdapter(Context context, FeedItem feedItem) {
        this.context = context;
        this.feedItem = feedItem;
    }

    public void setPollListner(BasePollViewHolder.OnPoll pollListner) {
        this.pollListner = pollListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so all rows share one type and this check picks the
        // holder kind from the feed item's fields at creation time; a null hasVoted or timeLeft
        // counts as not voted and still open.
        RecyclerView.ViewHolder viewHolder;

        // votable options only for non-owners who haven't voted on a poll that is still open
        if(!feedItem.isOwner && (feedItem.hasVoted == null || !feedItem.hasVoted) && (feedItem.timeLeft == null || feedItem.timeLeft>0)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_poll_option, parent, false);
            viewHolder = new ImagePollOptionViewHolder(view, context);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_poll_voted, parent, false);
            viewHolder = new ImagePollVotedViewHolder(view, context);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes options directly; getItemCount returns 0 for a null list, so binding is
        // not reached without one.
        PollOption pollOption = feedItem.options.get(position);

        if (holder instanceof ImagePollOptionViewHolder) {
            ImagePollOptionViewHolder pollView = (ImagePollOptionViewHolder) holder;
            pollView.bindData(pollOption);
            // The listener passed here may still be null if setPollListner was not called before
            // binding.
            pollView.setActions(position, pollListner);
        } else if (holder instanceof ImagePollVotedViewHolder) {
            ImagePollVotedViewHolder pollView = (ImagePollVotedViewHolder) holder;
            // Voted rows get the poll-wide totalVotes alongside their own option.
            pollView.bindData(pollOption, feedItem.totalVotes);
        }
    }

    @Override
    public int getItemCount() {
        return feedItem.options == null ? 0 : feedItem.options.size();
    }
}
