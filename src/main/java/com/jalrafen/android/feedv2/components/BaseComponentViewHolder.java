/*
 * RecyclerView holder that keeps the component it was last bound to; onBind only records it and
 * touches no views.
 */
package com.jalrafen.android.feedv2.components;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.feedv2.models.Component;

public class BaseComponentViewHolder extends RecyclerView.ViewHolder {

    public Component component;

    public BaseComponentViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(Component component) {
        this.component = component;
    }
}
