/*
 * Keeps the centred description's TextView, found once at creation, so each bind reuses it without
 * another lookup.
 */
package com.jalrafen.android.feedv2.components.headers.descriptioncenter;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class DescriptionCenterViewHolder extends BaseComponentViewHolder {

    public TextView text;

    public DescriptionCenterViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
    }
}
