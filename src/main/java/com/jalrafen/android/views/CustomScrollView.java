/*
 * Passes every scroll change to the listener and reports the end of a scroll by debouncing. Each
 * change cancels and re-posts stopCheck 100 ms later, so onScrollStopped(true) fires once the view
 * has been still for 100 ms. Without a listener, nothing is posted.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener of each scroll change and of the end of a scroll.
 */
public class CustomScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        default void onScrollStopped(boolean isStopped) {
        }
    }

    private ScrollViewListener scrollViewListener;
    /**
     * The listener is read when the runnable runs, so replacing it before then changes who gets
     * the stop call.
     */
    private final Runnable stopCheck = () -> {
        if (scrollViewListener != null) scrollViewListener.onScrollStopped(true);
    };

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldX, oldY);
            // Removing the pending check first keeps only one queued, which restarts the 100 ms
            // wait.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, 100);
        }
    }
}
