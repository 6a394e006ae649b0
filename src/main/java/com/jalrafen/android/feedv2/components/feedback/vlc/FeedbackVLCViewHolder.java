package com.jalrafen.android.feedv2.components.feedback.vlc;

import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class FeedbackVLCViewHolder extends BaseComponentViewHolder {

    public FeedbackVLCViewHolder(View itemView) {
        super(itemView);
    }
}
