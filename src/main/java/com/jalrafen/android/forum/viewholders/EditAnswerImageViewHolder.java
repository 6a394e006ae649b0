package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;

/**
 * The "add image" cell at the end of an image rack being written.
 */
public class EditAnswerImageViewHolder extends RecyclerView.ViewHolder {

    public final View container;

    public EditAnswerImageViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
    }
}
