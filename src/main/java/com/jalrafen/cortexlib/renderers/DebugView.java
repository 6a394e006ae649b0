/*
 * Placeholder view that outlines its bounds in red and prints "N/A" centred, marking a node no
 * renderer could draw.
 */
package com.jalrafen.cortexlib.renderers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DebugView extends View {

    public DebugView(Context context) {
        this(context, null);
    }

    public DebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides draw without calling super, so no background is drawn; a new Paint is made on each
     * pass.
     */
    @Override
    public void draw(Canvas canvas) {
        String text = "N/A";

        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setStrokeWidth(1.5f);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        Rect textBounds = new Rect();
        paint.setTextSize(40f);
        paint.setColor(0xff000000);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int mTextWidth = (int) paint.measureText(text);
        int mTextHeight = textBounds.height();
        // Centres on the baseline: for width 200 and text width 60, x = 100 - 30 = 70; y adds half
        // the text height to the middle.
        canvas.drawText(text, getWidth() / 2 - mTextWidth / 2F, getHeight() / 2 + mTextHeight / 2F, paint);
    }
}
