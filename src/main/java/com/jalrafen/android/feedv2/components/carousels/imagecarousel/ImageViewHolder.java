/*
 * Shows one carousel image at its model's aspect ratio through ImageUtils, and passes a tap to the
 * listener with the position given at bind time.
 */
package com.jalrafen.android.feedv2.components.carousels.imagecarousel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

/**
 * One image of an image carousel; a tap opens it.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final OnImageClickListener listener;

    public ImageViewHolder(View itemView, OnImageClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    public void onBindData(Image image, final int position) {
        // The parameter shadows the view field, so this.image is the view and image is the model
        // being shown.
        ImageUtils.show(this.image, image.src, image.getAspectRatio());
        // Each bind swaps in a new click handler, so a holder rebound from position 1 to 4 reports
        // 4.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnImageClicked(position);
            }
        });
    }

    public interface OnImageClickListener {
        void OnImageClicked(int position);
    }
}
