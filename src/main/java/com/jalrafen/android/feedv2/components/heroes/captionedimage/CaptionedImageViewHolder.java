package com.jalrafen.android.feedv2.components.heroes.captionedimage;

import android.view.View;

import com.jalrafen.android.feedv2.components.heroes.captionedimagecenter.CaptionedImageCenterViewHolder;

/**
 * The views its binder reads, looked up by id: the captioned image shares the centred one's binder,
 * so it holds the same views.
 */
public class CaptionedImageViewHolder extends CaptionedImageCenterViewHolder {

    public CaptionedImageViewHolder(View itemView) {
        super(itemView);
    }
}
