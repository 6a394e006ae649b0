package com.jalrafen.android.fragments.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a horizontal list: the given gap before every item and after the last one.
 */
public class HorizontalItemDecorator extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalItemDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
