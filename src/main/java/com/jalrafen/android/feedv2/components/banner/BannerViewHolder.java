/*
 * Keeps the container, image and two text views of a banner item, each found once at construction.
 * The container and the image are both typed as drawee views, so the layout must declare both ids
 * with that type, or the cast on assignment fails.
 */
package com.jalrafen.android.feedv2.components.banner;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class BannerViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView container;
    public SimpleDraweeView image;
    public TextView altH1Text;
    public TextView altText;

    public BannerViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        image = itemView.findViewById(R.id.image);
        altH1Text = itemView.findViewById(R.id.altH1Text);
        altText = itemView.findViewById(R.id.altText);
    }
}
