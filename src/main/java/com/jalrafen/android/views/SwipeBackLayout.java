package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

/**
 * A layout the user drags away (up or down, by its drag edge) to close the dialog it fills: past a
 * third of its height the dialog is dismissed, else it springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        TOP, BOTTOM, TOP_BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor how far from its place the content is (0 at rest, 1 at the close
         *                       threshold)
         * @param fractionScreen how far that is as a share of the layout's height
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private DragEdge dragEdge = DragEdge.TOP;
    private DialogFragment dialogFragment;
    private SwipeBackListener swipeBackListener;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void setOnSwipeBackListener(SwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    private boolean allowed(float dy) {
        return dragEdge == DragEdge.TOP_BOTTOM || (dragEdge == DragEdge.TOP ? dy > 0 : dy < 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - downY;
            dragging = Math.abs(dy) > getHeight() / 20f && allowed(dy);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        float threshold = Math.max(1, getHeight() / 3f);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (allowed(dy)) {
                    content().setTranslationY(dy);
                    report(Math.min(1, Math.abs(dy) / threshold), Math.abs(dy) / Math.max(1, getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (allowed(dy) && Math.abs(dy) >= threshold && dialogFragment != null) {
                    dialogFragment.dismiss();
                } else {
                    content().setTranslationY(0);
                    report(0, 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void report(float fractionAnchor, float fractionScreen) {
        if (swipeBackListener != null) {
            swipeBackListener.onViewPositionChanged(fractionAnchor, fractionScreen);
        }
    }
}
