package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;

/**
 * The "add product" cell at the end of a product rack being written.
 */
public class EditAnswerProductsViewHolder extends RecyclerView.ViewHolder {

    public final View container;

    public EditAnswerProductsViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.editContainer);
    }
}
