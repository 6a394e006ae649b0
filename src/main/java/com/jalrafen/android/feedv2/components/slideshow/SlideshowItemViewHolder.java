/*
 * Shows one slideshow image at its own aspect ratio and reports taps on the whole item to the
 * listener given at construction.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowImage;

/**
 * One page of a slideshow; a tap opens its link.
 */
public class SlideshowItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final SlideshowItemClickListener listener;

    public SlideshowItemViewHolder(View itemView, SlideshowItemClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    /**
     * The click listener is set again on every bind, so a recycled holder reports the image of its
     * latest bind. The title view is looked up but not written here.
     */
    public void onBindData(final SlideshowImage slideshowImage) {
        ImageUtils.show(image, slideshowImage.src, slideshowImage.getAspectRatio());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound SlideshowImage itself, so the listener can read its fields,
                // such as the link to open.
                listener.onSlideshowItemClicked(slideshowImage);
            }
        });
    }

    public interface SlideshowItemClickListener {
        void onSlideshowItemClicked(SlideshowImage slideshowImage);
    }
}
