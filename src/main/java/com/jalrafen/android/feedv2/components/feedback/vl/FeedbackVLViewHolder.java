/*
 * Keeps the feedbackViews, feedbackLikes and vlDot views found at creation, so each bind reuses
 * them without another lookup.
 */
package com.jalrafen.android.feedv2.components.feedback.vl;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class FeedbackVLViewHolder extends BaseComponentViewHolder {

    public TextView feedbackViews;
    public TextView feedbackLikes;
    public View vlDot;

    public FeedbackVLViewHolder(View itemView) {
        super(itemView);
        feedbackViews = itemView.findViewById(R.id.feedbackViews);
        feedbackLikes = itemView.findViewById(R.id.feedbackLikes);
        // vlDot is typed as a plain View, so no text can be set through it.
        vlDot = itemView.findViewById(R.id.vlDot);
    }
}
