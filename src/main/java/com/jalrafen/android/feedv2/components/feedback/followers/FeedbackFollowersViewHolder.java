/*
 * Keeps the followers TextView found once at creation; findViewById returns null if the layout
 * lacks that id, leaving the field null for every bind.
 */
package com.jalrafen.android.feedv2.components.feedback.followers;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class FeedbackFollowersViewHolder extends BaseComponentViewHolder {

    public TextView feedbackFollowers;

    public FeedbackFollowersViewHolder(View itemView) {
        super(itemView);
        feedbackFollowers = itemView.findViewById(R.id.feedbackFollowers);
    }
}
