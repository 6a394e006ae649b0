/*
 * Answer row on the question detail list that builds on the base answer holder and adds a visible
 * share control. Each bind re-attaches the actions, and the share tap reports this holder's
 * position to the inherited click listener.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class QuestionDetailAnswerViewHolder extends BaseAnswerViewHolder {

    public QuestionDetailAnswerViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView, screenDelegate);
        ButterKnife.bind(this, itemView);
        share.setVisibility(View.VISIBLE);

    }

    @Override
    public void bindData(FeedItem item, int position) {
        super.bindData(item, position);
        setActions();
    }

    @Override
    protected void setActions() {
        super.setActions();
        // The listener reads the inherited position field when the click happens, not when it is
        // attached, so it reports whatever the base bind last stored.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListner.shareClick(position);
            }
        });
    }




}
