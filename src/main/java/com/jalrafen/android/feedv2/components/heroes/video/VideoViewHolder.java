/*
 * Holds a hero card's image view and the group meant for video content, both found by id once at
 * construction. The container is typed as ViewGroup, so child views can be added to it; a missing
 * id leaves it null.
 */
package com.jalrafen.android.feedv2.components.heroes.video;

import android.view.View;
import android.view.ViewGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class VideoViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView image;
    public ViewGroup videoContainer;

    public VideoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        videoContainer = itemView.findViewById(R.id.videoContainer);
    }
}
