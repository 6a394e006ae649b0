/*
 * Keeps the inner list that shows an image poll's options. It is looked up once when the holder is
 * built, so binding can fill it without searching the item view again.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImage;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class PollImageViewHolder extends BaseComponentViewHolder {

    public RecyclerView imageList;

    public PollImageViewHolder(View itemView) {
        super(itemView);
        imageList = itemView.findViewById(R.id.imageList);
    }
}
