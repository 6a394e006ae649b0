/*
 * Shows the answer options of one poll, taken from the given FeedItem, as a list with one row per
 * option. Each row's layout depends on the poll's state: a votable row while voting is still open
 * for this viewer, otherwise a result row that shows the vote totals. Votes on open rows go to the
 * listener set through setPollListner.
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
import com.jalrafen.android.forum.viewholders.TextPollOptionViewHolder;
import com.jalrafen.android.forum.viewholders.TextPollVotedViewHolder;

public class PollTextOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to each votable row on bind, so it must be set before rows are bound to take effect.
     */
    private BasePollViewHolder.OnPoll pollListner;
    private Context context;
    private FeedItem feedItem;

    public PollTextOptionsAdapter(Context context,FeedItem feedItem) {
        this.context = context;
        this.feedItem = feedItem;
    }

    public void setPollListner(BasePollViewHolder.OnPoll pollListner){
        this.pollListner=pollListner;
    }

    /**
     * Every row has the same view type, so the layout is chosen from the current state of feedItem
     * each time a holder is created, not per position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TextPollOptionViewHolder vh;
        TextPollVotedViewHolder vho;
        // Voting stays open only if the viewer is not the owner, has not voted (a null hasVoted
        // counts as not voted) and either no time limit is known (null) or time is left; for
        // example, timeLeft 0 makes the poll show results.
        if(!feedItem.isOwner && (feedItem.hasVoted==null || !feedItem.hasVoted) &&(feedItem.timeLeft==null || feedItem.timeLeft >0l)) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forum_text_poll_voting, parent, false);
            vh = new TextPollOptionViewHolder(v, context);
            return vh;
        }
        else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forum_voted_textpoll, parent, false);
            vho = new TextPollVotedViewHolder(v, context);
            return vho;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PollOption item = feedItem.options.get(position);
        // The holder type, not the position, decides the binding, because the layout was already
        // picked in onCreateViewHolder.
        if (holder instanceof TextPollOptionViewHolder) {
            TextPollOptionViewHolder vh = (TextPollOptionViewHolder) holder;
            vh.bindData(item,feedItem.hasVoted);
            // The position is the option's index in feedItem.options, which lets the listener know
            // which option was tapped.
            vh.setActions(position,pollListner);

        }
        else if(holder instanceof TextPollVotedViewHolder){
            TextPollVotedViewHolder vh = (TextPollVotedViewHolder) holder;
            // Result rows need the poll's total votes, presumably to show each option's share.
            vh.bindData(item,feedItem.totalVotes);
        }
    }

    @Override
    public int getItemCount() {
        // A poll with no options list shows no rows instead of failing.
        return feedItem.options == null ? 0 : feedItem.options.size();
    }

}
