/*
 * Draws a 30 dp square with a filled pie sector sweeping angle degrees clockwise from the top,
 * ringed by a 2 dp outline. The angle starts at 360, a full disc.
 */
package com.jalrafen.android.forum.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;

public class TimerView extends View {

    private float angle = 360;
    /**
     * Inset 2 dp inside the view, giving a 26 dp disc centred at 15 dp, the same circle the ring
     * traces with radius 13 dp.
     */
    private RectF oval = new RectF(Utils.dpToPx(2), Utils.dpToPx(2), Utils.dpToPx(28), Utils.dpToPx(28));

    public TimerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always 30 dp square, whatever the parent's measure specs.
        setMeasuredDimension(Utils.dpToPx(30), Utils.dpToPx(30));
    }

    public void setAngle(float angle){
        this.angle = angle;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = R.color.poll_vote_color;
        canvas.drawColor(getResources().getColor(R.color.white));
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(color));
        // Filled sector starting at 12 o'clock, then an outline ring
        canvas.drawArc(oval, -90, angle, true, mPaint);
        mPaint.setStrokeWidth(Utils.dpToPx(2));
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(Utils.dpToPx(15), Utils.dpToPx(15), Utils.dpToPx(13), mPaint);
        // Invalidating from onDraw schedules another draw, so the view redraws every frame and a
        // new angle shows without further calls.
        invalidate();
    }
}
