/*
 * Holds the slideshow's pager and its dot indicator, found by id once at construction so the
 * binder can connect the two. The pager is an AspectViewPager, and an absent id leaves its field
 * null.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import android.view.View;
import com.jalrafen.android.feedv2.components.slideshow.InkPageIndicator;
import com.jalrafen.android.feedv2.views.AspectViewPager;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SlideshowViewHolder extends BaseComponentViewHolder {

    public AspectViewPager slideshow;
    public InkPageIndicator inkPageIndicator;

    public SlideshowViewHolder(View itemView) {
        super(itemView);
        slideshow = itemView.findViewById(R.id.slideshow);
        inkPageIndicator = itemView.findViewById(R.id.inkPageIndicator);
    }
}
