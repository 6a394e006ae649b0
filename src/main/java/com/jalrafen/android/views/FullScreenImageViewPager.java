/*
 * A ViewPager that shifts every requested page by an offset of 100 times the real item count when
 * its adapter is FullScreenPDPImagesActivity.InfinitePagerAdapter, and by 0 for any other adapter.
 * Setting a non-empty adapter immediately moves to logical page 0 through that shifted
 * setCurrentItem.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrafen.android.activities.FullScreenPDPImagesActivity;

public class FullScreenImageViewPager extends ViewPager {

    public FullScreenImageViewPager(Context context) {
        super(context);
    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof FullScreenPDPImagesActivity.InfinitePagerAdapter) {
            FullScreenPDPImagesActivity.InfinitePagerAdapter infAdapter = (FullScreenPDPImagesActivity.InfinitePagerAdapter) getAdapter();
            // With a real count of 5, the offset is 500.
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The count check keeps setCurrentItem from taking a modulo by zero.
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        int offsetAmount = getOffsetAmount();
        // The item is reduced modulo the adapter count before the offset is added. With a real
        // count of 5, setCurrentItem(0) moves to 0 % getCount() + 500 = 500. A null adapter throws
        // NullPointerException here, and an empty one throws ArithmeticException.
        super.setCurrentItem(item % getAdapter().getCount() + offsetAmount);
    }

    public FullScreenImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return super.canScroll(view, checkV, dx, x, y);
    }
}
