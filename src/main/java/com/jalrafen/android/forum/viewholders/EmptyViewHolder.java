/*
 * Wraps a row view that needs nothing beyond the base holder.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
