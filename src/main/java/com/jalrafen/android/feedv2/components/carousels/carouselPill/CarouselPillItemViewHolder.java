/*
 * Shows one pill of a pill carousel, with an image and a title, and sends taps on the whole item
 * to the listener given at construction, passing the bound pill. An optional width can be given to
 * each item before binding, which overrides the width from the layout.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;

/**
 * One pill of a pill carousel; a tap opens its link.
 */
public class CarouselPillItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final ImageTitleCarouselListener listener;

    public CarouselPillItemViewHolder(View itemView, ImageTitleCarouselListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    private float allottedWidth;

    /** The width each item may take in the rack (0: as laid out). */
    public void setAllottedWidth(float allottedWidth) {
        this.allottedWidth = allottedWidth;
        // Zero or a negative width keeps the layout's own width. A positive width is cut to whole
        // pixels, so 120.7 becomes 120. The params are changed in place and no new layout is
        // requested, so the width applies on the next layout pass.
        if (allottedWidth > 0) {
            itemView.getLayoutParams().width = (int) allottedWidth;
        }
    }

    public void onBindData(final Pill pill) {
        // Passes a fixed ratio of 1, whereas the other holders pass the image's own aspect ratio.
        ImageUtils.show(image, pill.image.src, 1f);
        title.setText(pill.title);
        // The pill is captured at bind time, so each tap reports the pill from the newest bind,
        // not the one at the holder's current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageTitleClicked(pill);
            }
        });
    }

    public interface ImageTitleCarouselListener {
        void onImageTitleClicked(Pill pill);
    }
}
