/*
 * Holds the pager of a slider card and its dot indicator, looked up by id once at construction.
 * The two are kept together so the binder can attach the indicator to this pager; an id missing
 * from the layout leaves its field null.
 */
package com.jalrafen.android.feedv2.components.slider;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.jalrafen.android.feedv2.components.slideshow.InkPageIndicator;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SliderViewHolder extends BaseComponentViewHolder {

    public ViewPager slider;
    public InkPageIndicator inkPageIndicator;

    public SliderViewHolder(View itemView) {
        super(itemView);
        slider = itemView.findViewById(R.id.slider);
        inkPageIndicator = itemView.findViewById(R.id.inkPageIndicator);
    }
}
