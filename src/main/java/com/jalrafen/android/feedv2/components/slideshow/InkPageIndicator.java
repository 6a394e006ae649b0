/*
 * Draws one dot per page and highlights the selected one. setViewPager registers it as the pager's
 * page-change listener, and setProxyCount can name a different adapter to count. count() chooses
 * the adapter and, for InfinitePagerAdapter, uses the real image count; onPageSelected folds the
 * pager position onto that count and redraws.
 */
package com.jalrafen.android.feedv2.components.slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Dots under a pager, one a page, the current one filled.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private PagerAdapter proxy;
    /**
     * Index of the highlighted dot, always in the range 0 to count − 1, or 0 when there are no
     * pages.
     */
    private int current;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter whose pages are counted, when it is not the pager's own. */
    public void setProxyCount(PagerAdapter proxy) {
        this.proxy = proxy;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any earlier pager first, so only one pager moves the dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Syncs the dot with the pager's current page right away instead of waiting for the next
        // page change.
        onPageSelected(viewPager.getCurrentItem());
    }

    private int count() {
        // A proxy takes priority over the pager's own adapter; with neither, the count is 0 and no
        // dots are drawn.
        PagerAdapter adapter = proxy != null ? proxy : viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float r = getHeight() / 3f;
        // The dot radius is a third of the height and dot centres are 4r apart, so the row spans
        // (4·count − 2)·r; x starts at the first centre. For example, height 30, width 200 and 3
        // dots give r 10, a row 100 wide, and centres at 60, 100 and 140.
        float x = (getWidth() - (count * 4 - 2) * r) / 2 + r;
        for (int i = 0; i < count; i++, x += 4 * r) {
            // The current page's dot is fully opaque; the others use alpha 90 of 255.
            paint.setAlpha(i == current ? 255 : 90);
            canvas.drawCircle(x, getHeight() / 2f, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = count();
        // Maps looped positions onto dots, e.g. 5 images and page 12 light dot 2. The zero check
        // avoids a modulo by zero.
        current = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
