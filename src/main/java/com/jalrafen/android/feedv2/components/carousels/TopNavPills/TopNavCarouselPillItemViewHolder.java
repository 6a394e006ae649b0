package com.jalrafen.android.feedv2.components.carousels.TopNavPills;

import android.view.View;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.CarouselPillItemViewHolder;

/**
 * One pill of the top navigation carousel: a pill carousel's pill; a tap opens its link.
 */
public class TopNavCarouselPillItemViewHolder extends CarouselPillItemViewHolder {

    public TopNavCarouselPillItemViewHolder(View itemView, ImageTitleCarouselListener listener, IFragmentManagerHelper fragmentManagerHelper) {
        super(itemView, listener);
    }
}
