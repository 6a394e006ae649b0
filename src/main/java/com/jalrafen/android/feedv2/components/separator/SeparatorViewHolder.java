/*
 * Holds the text view of a separator card, found by id once when the holder is built; if the
 * layout lacks that id the field is null.
 */
package com.jalrafen.android.feedv2.components.separator;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SeparatorViewHolder extends BaseComponentViewHolder {

    public TextView separatorText;

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        separatorText = itemView.findViewById(R.id.separatorText);
    }
}
