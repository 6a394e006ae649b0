/*
 * Pages through a list of slideshow images. For each requested position it inflates an item
 * layout, binds that position's image through a new item view holder wired to the click listener,
 * and adds the view to the pager container. The inflated view itself serves as the page key, so
 * lookup compares by identity and removal detaches that same view. The page count is the list
 * size.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.slideshow.models.SlideshowImage;
import com.jalrafen.android.feedv2.models.Component;

import java.util.ArrayList;

public class SlideshowAdapter extends PagerAdapter {
    private static final String TAG = SlideshowAdapter.class.getSimpleName();
    /**
     * Replaced by the constructor's list, so the caller's list is shared and its size drives
     * getCount.
     */
    private ArrayList<SlideshowImage> slideshowImages = new ArrayList<>();// the list of items to show
    private SlideshowItemViewHolder.SlideshowItemClickListener clickListener;
    private Component parentComponent;
    private IFragmentManagerHelper fragmentManagerHelper;

    /**
     * Adapter constructor
     *
     * @param slideshowImages      the slide items
     */
    public SlideshowAdapter(ArrayList<SlideshowImage> slideshowImages, Component parentComponent, IFragmentManagerHelper fragmentManagerHelper, SlideshowItemViewHolder.SlideshowItemClickListener clickListener) {
        this.slideshowImages = slideshowImages;
        this.clickListener = clickListener;
        this.parentComponent = parentComponent;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // inflate the slider xml layout
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.slider_component_card_item, container, false);

        // A position at or past the list size throws IndexOutOfBoundsException, so the pager may
        // request only positions below getCount.
        SlideshowImage slideshowImage = slideshowImages.get(position);
        new SlideshowItemViewHolder(view, clickListener)
                .onBindData(slideshowImage);

        // Inflated with attachToRoot false, so the view is attached to the container only here,
        // once.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slideshowImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
