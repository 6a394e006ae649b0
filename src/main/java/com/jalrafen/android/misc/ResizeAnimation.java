/*
 * Changes one layout dimension on every animation frame, interpolating linearly between two pixel
 * sizes and asking for a new layout each time.
 */
package com.jalrafen.android.misc;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width (or, with widthOnly false, its height) from one size in pixels to
 * another.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int fromSize;
    private final int toSize;
    /**
     * True animates width, false animates height; the other dimension is left untouched.
     */
    private final boolean widthOnly;

    public ResizeAnimation(View view, int fromSize, int toSize, boolean widthOnly) {
        this.view = view;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.widthOnly = widthOnly;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The cast truncates: from 100 to 300 at interpolatedTime 0.5 gives 200, and at 0.333
        // gives 166.
        int size = (int) (fromSize + (toSize - fromSize) * interpolatedTime);
        if (widthOnly) {
            // The view must already have layout params, which are changed in place.
            view.getLayoutParams().width = size;
        } else {
            view.getLayoutParams().height = size;
        }
        // Without a layout pass the new size would not be applied until something else triggered
        // one.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the animation changes the view's bounds and not only how it is
        // drawn.
        return true;
    }
}
