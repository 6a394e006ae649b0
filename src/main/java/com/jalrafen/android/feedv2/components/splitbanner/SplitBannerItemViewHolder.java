/*
 * Shows one split-banner image with its title and reports taps on the whole item to the listener
 * given at construction.
 */
package com.jalrafen.android.feedv2.components.splitbanner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitImage;

/**
 * One half of a split banner; a tap opens its link.
 */
public class SplitBannerItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final SplitBannerClickListener listener;

    public SplitBannerItemViewHolder(View itemView, SplitBannerClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    /**
     * Sets both the image, at its own aspect ratio, and the title text. The click listener is
     * replaced on each bind, so a recycled holder reports the SplitImage it was last bound to.
     */
    public void onBindData(final SplitImage splitImage) {
        ImageUtils.show(image, splitImage.src, splitImage.getAspectRatio());
        title.setText(splitImage.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound SplitImage itself, so the listener can read its fields, such as
                // its link.
                listener.onSplitBannerClicked(splitImage);
            }
        });
    }

    public interface SplitBannerClickListener {
        void onSplitBannerClicked(SplitImage splitImage);
    }
}
