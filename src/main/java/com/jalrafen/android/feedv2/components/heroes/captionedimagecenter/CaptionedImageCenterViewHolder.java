/*
 * Keeps the image, caption container and the title and description texts, found once at creation;
 * CaptionedImageViewHolder extends this class, so both holders carry these fields.
 */
package com.jalrafen.android.feedv2.components.heroes.captionedimagecenter;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CaptionedImageCenterViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView image;
    public View captionHolder;
    public TextView titleText;
    public TextView descriptionText;

    public CaptionedImageCenterViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        // captionHolder is typed as a plain View, so only View methods such as visibility are
        // reachable through it.
        captionHolder = itemView.findViewById(R.id.captionHolder);
        titleText = itemView.findViewById(R.id.titleText);
        descriptionText = itemView.findViewById(R.id.descriptionText);
    }
}
