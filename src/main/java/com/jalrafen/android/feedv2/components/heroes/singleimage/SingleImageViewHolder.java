/*
 * Holds the one image view of a single-image hero card, looked up once at construction; if the
 * layout has no such id the field is null.
 */
package com.jalrafen.android.feedv2.components.heroes.singleimage;

import android.view.View;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SingleImageViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView image;

    public SingleImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }
}
