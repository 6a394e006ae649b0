/*
 * Keeps the horizontal list that shows a carousel's pills. It is looked up once when the holder is
 * built, so binding fills it without a new search.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CarouselPillViewHolder extends BaseComponentViewHolder {

    public RecyclerView carouselImageTitle;

    public CarouselPillViewHolder(View itemView) {
        super(itemView);
        carouselImageTitle = itemView.findViewById(R.id.carouselImageTitle);
    }
}
