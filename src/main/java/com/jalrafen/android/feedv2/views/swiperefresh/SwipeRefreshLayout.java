package com.jalrafen.android.feedv2.views.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The feed's pull-to-refresh layout: androidx's, plus a switch that stops the pull gesture
 * (while the list underneath is moving, e.g. while the top navigation animates).
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    private boolean layoutMovementEnabled = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutMovementEnabled(boolean layoutMovementEnabled) {
        this.layoutMovementEnabled = layoutMovementEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return layoutMovementEnabled && super.onInterceptTouchEvent(ev);
    }
}
