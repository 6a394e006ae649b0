/*
 * Holds the list that lays out the halves of a split banner, found by id once when the holder is
 * built; if the id is missing from the layout the field is null.
 */
package com.jalrafen.android.feedv2.components.splitbanner;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SplitBannerViewHolder extends BaseComponentViewHolder {

    public RecyclerView splitBanners;

    public SplitBannerViewHolder(View itemView) {
        super(itemView);
        splitBanners = itemView.findViewById(R.id.splitBanners);
    }
}
