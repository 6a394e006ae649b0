/*
 * Keeps two image views, found once at creation, so a bind can load a separate picture into each
 * without another lookup.
 */
package com.jalrafen.android.feedv2.components.heroes.image2;

import android.view.View;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class Image2ViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView image1;
    public SimpleDraweeView image2;

    public Image2ViewHolder(View itemView) {
        super(itemView);
        image1 = itemView.findViewById(R.id.image1);
        image2 = itemView.findViewById(R.id.image2);
    }
}
