/*
 * Keeps the comments TextView found at creation, so each bind reuses it instead of calling
 * findViewById again.
 */
package com.jalrafen.android.feedv2.components.feedback.c;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class FeedbackCViewHolder extends BaseComponentViewHolder {

    public TextView feedbackComments;

    public FeedbackCViewHolder(View itemView) {
        super(itemView);
        feedbackComments = itemView.findViewById(R.id.feedbackComments);
    }
}
