/*
 * Keeps the inner list that shows a text poll's options. It is found by id once when the holder is
 * created, so binding fills it without searching the item view again.
 */
package com.jalrafen.android.feedv2.components.carousels.PollText;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class PollTextViewHolder extends BaseComponentViewHolder {

    public RecyclerView textOptionsList;

    public PollTextViewHolder(View itemView) {
        super(itemView);
        textOptionsList = itemView.findViewById(R.id.textOptionsList);
    }
}
