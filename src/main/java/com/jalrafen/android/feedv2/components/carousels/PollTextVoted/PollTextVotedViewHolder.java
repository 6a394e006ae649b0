/*
 * Keeps the inner list of a text poll that has already been voted on. It is looked up once in the
 * constructor, so each later bind reads the stored reference instead of searching again.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class PollTextVotedViewHolder extends BaseComponentViewHolder {

    public RecyclerView textOptionsList;

    public PollTextVotedViewHolder(View itemView) {
        super(itemView);
        textOptionsList = itemView.findViewById(R.id.textOptionsList);
    }
}
