/*
 * Keeps the horizontal list of a banner carousel. It is looked up once at construction, so each
 * bind reuses the stored reference instead of searching the item view again.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class CarouselBannerViewHolder extends BaseComponentViewHolder {

    public RecyclerView carouselBanners;

    public CarouselBannerViewHolder(View itemView) {
        super(itemView);
        carouselBanners = itemView.findViewById(R.id.carouselBanners);
    }
}
