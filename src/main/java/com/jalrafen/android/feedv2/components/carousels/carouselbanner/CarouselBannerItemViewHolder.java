/*
 * Shows one banner of a banner carousel, its image at the image's own aspect ratio and its title
 * below. A tap on the whole item reports that banner to the listener given at construction.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.models.CarouselImage;

/**
 * One banner of a banner carousel; a tap opens its link.
 */
public class CarouselBannerItemViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final CarouselBannerClickListener listener;

    public CarouselBannerItemViewHolder(View itemView, CarouselBannerClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    /**
     * Each bind replaces the click handler and captures the banner object itself, so a recycled
     * holder always reports the banner it shows now, whatever its adapter position.
     */
    public void onBindData(final CarouselImage carouselImage) {
        ImageUtils.show(image, carouselImage.src, carouselImage.getAspectRatio());
        title.setText(carouselImage.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarouselBannerClicked(carouselImage);
            }
        });
    }

    public interface CarouselBannerClickListener {
        void onCarouselBannerClicked(CarouselImage carouselImage);
    }
}
