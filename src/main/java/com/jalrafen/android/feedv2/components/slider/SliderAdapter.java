/*
 * Gives a ViewPager one page per card: each page is a new vertical list whose adapter shows that
 * card's components. The page view itself is the key ViewPager keeps for a position, which is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View to remove it.
 */
package com.jalrafen.android.feedv2.components.slider;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardItemViewHolder;
import com.jalrafen.android.feedv2.models.Component;

import java.util.ArrayList;

/**
 * Pages of a slider: each child card's components in a list of their own.
 */
public class SliderAdapter extends PagerAdapter {

    /**
     * Kept by reference, so getCount always reflects the list's current size.
     */
    private final ArrayList<Component> cards;
    private final IFragmentManagerHelper fragmentManagerHelper;

    public SliderAdapter(ArrayList<Component> cards, Component parent, IFragmentManagerHelper fragmentManagerHelper) {
        this.cards = cards;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new RecyclerView is made for every instantiated page; a destroyed page is removed, not
        // reused.
        RecyclerView page = new RecyclerView(container.getContext());
        page.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // The list's adapter comes from CarouselCardItemViewHolder.adapterFor for the card at this
        // position.
        page.setAdapter(CarouselCardItemViewHolder.adapterFor(cards.get(position), fragmentManagerHelper));
        // The page is added to the container before it is returned, as PagerAdapter requires.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
