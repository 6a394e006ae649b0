/*
 * SlidingTabLayout adds the tab views to this row and passes in the pager's position and offset.
 * onDraw draws a one-pixel divider along the bottom and then the indicator under the selected tab,
 * moved part of the way towards the next tab by the offset. When a TabColorizer is set, its
 * colours and thickness override the defaults on each draw.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout: it holds the tab views and draws the selected tab's
 * underline, moved along while the pager scrolls.
 */
class SlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final int indicatorHeight;
    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer customTabColorizer;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // The default thickness is 3 dp.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFFFF3F6C);
        dividerPaint.setColor(0x1F000000);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used.
        if (colors.length > 0) indicatorPaint.setColor(colors[0]);
        invalidate();
    }

    void setDividerColors(int... colors) {
        if (colors.length > 0) dividerPaint.setColor(colors[0]);
        invalidate();
    }

    void onViewPagerPageChanged(float positionOffset, int position) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        canvas.drawRect(0, height - 1, getWidth(), height, dividerPaint);
        // If the position is past the last tab, only the divider is drawn.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) return;
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Linear blend of the two tabs' edges. For example, a left edge of 0, the next tab's
            // left at 200 and an offset of 0.25 give 50.
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        int thickness = indicatorHeight;
        if (customTabColorizer != null) {
            // The colorizer writes into the shared paints, so its colours stay after it is
            // removed.
            indicatorPaint.setColor(customTabColorizer.getIndicatorColor(selectedPosition));
            dividerPaint.setColor(customTabColorizer.getDividerColor(selectedPosition));
            // A thickness of 0 or less keeps the default.
            if (customTabColorizer.getIndicatorTickness(selectedPosition) > 0) thickness = customTabColorizer.getIndicatorTickness(selectedPosition);
        }
        canvas.drawRect(left, height - thickness, right, height, indicatorPaint);
    }
}
