/*
 * Holds a horizontal RecyclerView whose layout manager is set once in the constructor. Each setup
 * gives it a new AnswerImageRackAdapter over the block's images, capped at
 * AnswerActivity.RACK_ITEM_LIMIT, together with the block's position and the removal listener.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.adapters.AnswerImageRackAdapter;
import com.jalrafen.android.forum.models.DescriptionItem;

/**
 * An image rack of an answer being written: its images and the cell that adds one.
 */
public class AnswerImageDescriptionViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView imageRack;

    public AnswerImageDescriptionViewHolder(View itemView) {
        super(itemView);
        imageRack = itemView.findViewById(R.id.image_rack);
        imageRack.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setup(DescriptionItem descriptionItem, int position, AnswerActivity.OnRemoveAnswerRackListener listener) {
        // A new adapter is made on every bind, so a recycled holder never keeps another block's
        // images.
        imageRack.setAdapter(new AnswerImageRackAdapter(descriptionItem.images, listener, position, AnswerActivity.RACK_ITEM_LIMIT));
    }
}
