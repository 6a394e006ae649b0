/*
 * Keeps the answer detail layout of one feed item. The layout is looked up once when the holder is
 * built, so each later bind reads the field instead of searching the item view again.
 */
package com.jalrafen.android.feedv2.components.answerdetail;

import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class AnswerDetailViewHolder extends BaseComponentViewHolder {

    public ViewGroup answerDetailedLayout;

    public AnswerDetailViewHolder(View itemView) {
        super(itemView);
        answerDetailedLayout = itemView.findViewById(R.id.answerDetailedLayout);
    }
}
