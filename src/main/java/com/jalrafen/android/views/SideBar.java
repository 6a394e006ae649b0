/*
 * Draws the list's section labels spaced evenly down the view and maps a touch's y to one of them.
 * Each press or drag scrolls the ListView to that section's first position and reports the label
 * to the host; release reports onTouchUp. setListView supplies the sections, and until it is
 * called the sections are empty and touches get default handling.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical index of a long list's sections (letters): touching a letter scrolls the list to its
 * section and tells the host which letter is under the finger.
 */
public class SideBar extends View {

    public interface OnSelectedLetterListener {
        void onLetterSelected(String letter);

        void onTouchDown();

        void onTouchUp();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Object[] sections = new Object[0];
    private ListView listView;
    private SectionIndexer sectionIndexer;
    private OnSelectedLetterListener hostContext;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 is scaled by scaledDensity, so the label size follows the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF3E4152);
    }

    public void setHostContext(OnSelectedLetterListener hostContext) {
        this.hostContext = hostContext;
    }

    public void setListView(ListView listView, SectionIndexer sectionIndexer) {
        this.listView = listView;
        this.sectionIndexer = sectionIndexer;
        // The sections are copied here once; if the indexer's sections change, setListView must be
        // called again.
        sections = sectionIndexer.getSections();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sections are empty before setListView, when listView is still null, so this also guards
        // the setSelection call below.
        if (sections.length == 0) {
            return super.onTouchEvent(event);
        }
        // Maps y to a row of equal height. For example, with a height of 520 and 26 sections, y =
        // 130 gives 130 * 26 / 520 = 6.5, so index 6. The clamp covers drags above or below the
        // view.
        int index = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() * sections.length / getHeight())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hostContext != null) {
                    hostContext.onTouchDown();
                }
                // fall through: the letter under the finger is selected at once
            case MotionEvent.ACTION_MOVE:
                listView.setSelection(sectionIndexer.getPositionForSection(index));
                if (hostContext != null) {
                    hostContext.onLetterSelected(String.valueOf(sections[index]));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hostContext != null) {
                    hostContext.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.length == 0) {
            return;
        }
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Each label's baseline sits a quarter step above the bottom of its row. With a step
            // of 20, the first baseline is at 15 and the second at 35.
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, step * (i + 1) - step / 4, paint);
        }
    }
}
