/*
 * Looks up the rack's card list once at creation, so each bind of the rack reads this field.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class DiyRackViewHolder extends BaseComponentViewHolder {

    public RecyclerView cardList;

    public DiyRackViewHolder(View itemView) {
        super(itemView);
        // No adapter or layout manager is attached here.
        cardList = itemView.findViewById(R.id.cardList);
    }
}
