/*
 * Draws a burst centred in the view, driven by two progress values that animators set through the
 * two Property objects below. Outer progress sizes the coloured circle, and inner progress sizes a
 * white disc painted over its centre, so what shows is a ring between the two radii. Each setter
 * stores its value and invalidates, so onDraw reads both fields on the next frame.
 */
package com.jalrafen.android.feedv2.views.likeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The burst behind the like star: a filled circle growing out (outer progress) and then emptied
 * from the centre (inner progress).
 */
public class CircleView extends View {

    /**
     * Lets a property animator drive inner progress by name; set goes through the setter, so every
     * animation step also schedules a redraw.
     */
    public static final Property<CircleView, Float> INNER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "innerCircleRadiusProgress") {
                @Override
                public Float get(CircleView object) {
                    return object.innerCircleRadiusProgress;
                }

                @Override
                public void set(CircleView object, Float value) {
                    object.setInnerCircleRadiusProgress(value);
                }
            };

    /**
     * Same as above for the outer circle; it is read and written independently of inner progress.
     */
    public static final Property<CircleView, Float> OUTER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "outerCircleRadiusProgress") {
                @Override
                public Float get(CircleView object) {
                    return object.outerCircleRadiusProgress;
                }

                @Override
                public void set(CircleView object, Float value) {
                    object.setOuterCircleRadiusProgress(value);
                }
            };

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float outerCircleRadiusProgress;
    private float innerCircleRadiusProgress;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(0xE0, 0x40, 0x60));
        maskPaint.setColor(Color.WHITE);
    }

    public void setInnerCircleRadiusProgress(float innerCircleRadiusProgress) {
        this.innerCircleRadiusProgress = innerCircleRadiusProgress;
        invalidate();
    }

    public void setOuterCircleRadiusProgress(float outerCircleRadiusProgress) {
        this.outerCircleRadiusProgress = outerCircleRadiusProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both radii are fractions of half the shorter side. In a 200x100 view max is 50, so outer
        // progress 0.8 gives a radius of 40.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Nothing is drawn until the outer circle has started growing, or once the white disc has
        // reached full size.
        if (outerCircleRadiusProgress > 0 && innerCircleRadiusProgress < 1) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, outerCircleRadiusProgress * max, circlePaint);
            // This must be drawn after the coloured circle so that it paints over the circle's
            // centre; in the other order the white disc would be hidden.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerCircleRadiusProgress * max, maskPaint);
        }
    }
}
