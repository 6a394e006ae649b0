/*
 * Holds the text view of a description card, found by id once when the holder is created; an id
 * absent from the layout leaves it null.
 */
package com.jalrafen.android.feedv2.components.texts.description;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class DescriptionViewHolder extends BaseComponentViewHolder {

    public TextView text;

    public DescriptionViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
    }
}
