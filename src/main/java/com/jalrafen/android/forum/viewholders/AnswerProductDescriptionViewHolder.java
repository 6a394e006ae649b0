/*
 * Builds a horizontal product RecyclerView once. Each setup then attaches a new
 * AnswerProductsRackAdapter over the block's products, passing the removal listener, the block's
 * position and the AnswerActivity.RACK_ITEM_LIMIT cap.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.adapters.AnswerProductsRackAdapter;
import com.jalrafen.android.forum.models.DescriptionItem;

/**
 * A product rack of an answer being written: its products and the cell that adds more.
 */
public class AnswerProductDescriptionViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView productRack;

    public AnswerProductDescriptionViewHolder(View itemView) {
        super(itemView);
        productRack = itemView.findViewById(R.id.product_rack);
        productRack.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setup(DescriptionItem descriptionItem, int position, AnswerActivity.OnRemoveAnswerRackListener listener) {
        // Replacing the adapter on each bind keeps a recycled holder from showing the products of
        // the block it held before.
        productRack.setAdapter(new AnswerProductsRackAdapter(descriptionItem.products, listener, position, AnswerActivity.RACK_ITEM_LIMIT));
    }
}
