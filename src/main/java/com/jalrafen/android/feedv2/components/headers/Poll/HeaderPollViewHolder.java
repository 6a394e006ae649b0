/*
 * Keeps the poll header's time-left text and timer icon, found once at creation; the icon is a
 * plain View, so only timeLeft takes text.
 */
package com.jalrafen.android.feedv2.components.headers.Poll;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class HeaderPollViewHolder extends BaseComponentViewHolder {

    public TextView timeLeft;
    public View timerIcon;

    public HeaderPollViewHolder(View itemView) {
        super(itemView);
        timeLeft = itemView.findViewById(R.id.timeLeft);
        timerIcon = itemView.findViewById(R.id.timerIcon);
    }
}
