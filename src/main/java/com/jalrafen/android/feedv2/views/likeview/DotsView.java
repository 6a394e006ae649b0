/*
 * Draws seven dots spaced evenly on a circle around the view's centre, all driven by one progress
 * value that an animator sets through DOTS_PROGRESS. The setter invalidates, and onDraw derives
 * the dots' distance and radius from that value through LikeButtonView.mapValueFromRangeToRange.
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
 * The dots thrown out around the like star: they move out and shrink as the progress runs 0..1.
 */
public class DotsView extends View {

    private static final int DOTS_COUNT = 7;

    public static final Property<DotsView, Float> DOTS_PROGRESS =
            new Property<DotsView, Float>(Float.class, "dotsProgress") {
                @Override
                public Float get(DotsView object) {
                    return object.currentProgress;
                }

                @Override
                public void set(DotsView object, Float value) {
                    object.setCurrentProgress(value);
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentProgress;

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xE0, 0x40, 0x60));
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 0, at 1 and outside that range nothing is drawn, so the dots are hidden at both ends
        // of the animation.
        if (currentProgress <= 0 || currentProgress >= 1) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Progress over 0..1 is mapped with the ranges max*0.5..max*0.9 for distance and max/10..0
        // for radius. In a 100-pixel view max is 50, so these ranges are 25..45 and 5..0.
        float distance = (float) LikeButtonView.mapValueFromRangeToRange(currentProgress, 0, 1, max * 0.5, max * 0.9);
        float radius = (float) LikeButtonView.mapValueFromRangeToRange(currentProgress, 0, 1, max / 10, 0);
        for (int i = 0; i < DOTS_COUNT; i++) {
            // Angles step by 2π/7, so dot 0 sits right of the centre. Because screen y grows
            // downward, the rest follow clockwise.
            double angle = 2 * Math.PI * i / DOTS_COUNT;
            canvas.drawCircle(getWidth() / 2f + (float) (distance * Math.cos(angle)),
                    getHeight() / 2f + (float) (distance * Math.sin(angle)), radius, paint);
        }
    }
}
