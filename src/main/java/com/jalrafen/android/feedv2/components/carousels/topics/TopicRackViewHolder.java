/*
 * Looks up the topic rack's list, under the id productList, once when the holder is built; no
 * adapter or layout manager is set here.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class TopicRackViewHolder extends BaseComponentViewHolder {

    public RecyclerView productList;

    public TopicRackViewHolder(View itemView) {
        super(itemView);
        productList = itemView.findViewById(R.id.productList);
    }
}
