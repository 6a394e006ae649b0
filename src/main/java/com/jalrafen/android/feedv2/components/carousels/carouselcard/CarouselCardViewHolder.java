/*
 * Finds the carousel's card list and parent frame once, at creation, for every later bind to
 * reuse.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselcard;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CarouselCardViewHolder extends BaseComponentViewHolder {

    public RecyclerView carouselCards;
    public View flParent;

    public CarouselCardViewHolder(View itemView) {
        super(itemView);
        // Unlike the card item holder, no layout manager is set here.
        carouselCards = itemView.findViewById(R.id.carouselCards);
        flParent = itemView.findViewById(R.id.flParent);
    }
}
