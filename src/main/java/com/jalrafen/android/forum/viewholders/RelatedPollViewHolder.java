/*
 * Fills a related-poll row from a FeedItem using the poll holder base, keeping the question,
 * product and image description areas hidden and the profile picture unclickable. bindData sets
 * the listener, stores the item and position, loads poll and user data, then sets the elapsed-time
 * label.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class RelatedPollViewHolder extends BasePollViewHolder {

    public RelatedPollViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView, screenDelegate);
        ButterKnife.bind(this, itemView);
        // The holder handles clicks on the whole row itself.
        itemView.setOnClickListener(this);
    }

    /**
     * Stores the callback in the base field; a later call replaces the earlier one.
     */
    public void setOnClickListener(BasePollViewHolder.OnClick listener) {
        onClickListner = listener;
    }

    @Override
    public void initializeView() {
        questionContainer.setVisibility(View.GONE);
        pollDescriptionProduct.setVisibility(View.GONE);
        pollDescriptionImage.setVisibility(View.GONE);
        profilePic.setOnClickListener(null);
    }

    public void bindData(FeedItem pollData, int position) {
        setListener();
        this.pollData = pollData;
        this.position = position;
        loadPollData();
        loadUserData();
        // The time label is set only when since is non-null and positive; otherwise it is
        // cleared.
        if (pollData.since != null && pollData.since.longValue() > 0L) {
            timeAgo.setText(Utils.getTimeAgo(pollData.since.longValue(), itemView.getContext()));
        } else {
            timeAgo.setText("");
        }

    }

}
