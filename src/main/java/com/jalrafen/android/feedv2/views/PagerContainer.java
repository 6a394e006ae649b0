package com.jalrafen.android.feedv2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds a ViewPager (its first child) narrower than itself, so the neighbouring pages show at the
 * sides; touches anywhere in the container move the pager.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child instanceof ViewPager) {
            pager = (ViewPager) child;
            pager.setClipChildren(false);
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.onTouchEvent(ev);
        }
        ev.offsetLocation(-pager.getLeft(), 0);
        return pager.dispatchTouchEvent(ev);
    }
}
