package com.jalrafen.android.feedv2.components.heroes.captionedimage;

import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CaptionedImageViewHolder extends BaseComponentViewHolder {

    public CaptionedImageViewHolder(View itemView) {
        super(itemView);
    }
}
