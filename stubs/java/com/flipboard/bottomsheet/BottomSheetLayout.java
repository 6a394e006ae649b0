/*
 * Stand-in for com.flipboard.bottomsheet.BottomSheetLayout of Flipboard's bottomsheet library,
 * which the registry does not serve. A frame that shows one sheet view along its bottom edge:
 * peeked (only the peek translation of it in view, or all of it when none is set), the content
 * behind dimmed, and hidden again on dismiss; state changes go to the listeners. No animation.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PEEKED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> listeners = new ArrayList<>();
    private State state = State.HIDDEN;
    private View sheetView;
    private float peekSheetTranslation = -1;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = sheet;
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        peekSheet();
    }

    /** Shows the sheet with the peek translation of it in view (all of it when none is set). */
    public void peekSheet() {
        if (sheetView == null) {
            return;
        }
        int height = sheetView.getHeight();
        sheetView.setTranslationY(peekSheetTranslation < 0 || height == 0
                ? 0 : Math.max(0, height - peekSheetTranslation));
        setState(State.PEEKED);
    }

    public void dismissSheet() {
        dismissSheet(null);
    }

    public void dismissSheet(Runnable runAfterDismiss) {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
        setState(State.HIDDEN);
        if (runAfterDismiss != null) {
            runAfterDismiss.run();
        }
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        setBackgroundColor(newState == State.PEEKED ? 0x99000000 : 0);
        for (OnSheetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(newState);
        }
    }
}
