/*
 * Makes a slideshow seem endless by reporting LOOPS times as many pages as there are images and
 * mapping each page back to an image with a modulo. getRealCount exposes the true image count,
 * which InkPageIndicator uses so that it draws one dot per image, not per looped page.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import android.view.ViewGroup;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowImage;
import com.jalrafen.android.feedv2.models.Component;

import java.util.ArrayList;

/**
 * A slideshow that wraps around: its pages repeat the images (page % real count) many times over.
 */
public class InfinitePagerAdapter extends SlideshowAdapter {

    /**
     * With 3 images the pager reports 300 pages.
     */
    private static final int LOOPS = 100;
    private final int realCount;

    public InfinitePagerAdapter(ArrayList<SlideshowImage> slideshowImages, Component parentComponent,
                                IFragmentManagerHelper fragmentManagerHelper,
                                SlideshowItemViewHolder.SlideshowItemClickListener clickListener) {
        super(slideshowImages, parentComponent, fragmentManagerHelper, clickListener);
        // Read once here; later changes to the list's size do not change the page count.
        realCount = slideshowImages.size();
    }

    public int getRealCount() {
        return realCount;
    }

    @Override
    public int getCount() {
        return realCount * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 images page 7 shows image 1. With no images getCount is 0.
        return super.instantiateItem(container, position % realCount);
    }
}
