/*
 * Wraps a header row view that needs no bindings or behaviour beyond the base holder.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class EmptyHeaderViewHolder extends RecyclerView.ViewHolder {
    public EmptyHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
