/*
 * A Builder collects the direction, align mode, size, content view, background and pointer image,
 * and build() creates the popup from it. The constructor stacks the content and a pointer
 * ImageView in a vertical LinearLayout, with the pointer on the side that faces the anchor.
 * customShowOnScreenLocationWithOffset measures that layout, picks x from the align mode and y
 * from the direction, then shows the popup at that screen position. The popup keeps the Builder,
 * so align mode, width and direction are read again on every show, and showPopupHorizontallyCenter
 * changes the align mode for every later show as well.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A coach-mark callout: its content on a background with a pointer towards the anchor view, shown
 * above (TOP) or below (BOTTOM) the anchor. A context that is a PopupDismissListener is told when
 * it is dismissed.
 */
public class CallOutPopUp extends PopupWindow {

    public enum DIRECTION { TOP, BOTTOM }

    public enum AlignMode { DEFAULT, AUTO, AUTO_OFFSET, CENTER, CENTER_FIX }

    public interface PopupDismissListener {
        void onDismiss(CallOutPopUp popup);
    }

    private final Builder builder;

    private CallOutPopUp(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView pointer = new ImageView(context);
        // A resource id of 0 means no image, but the empty ImageView is still added below.
        if (builder.pointerImageRes != 0) pointer.setImageResource(builder.pointerImageRes);
        // Without a content view, the root holds only the pointer and the background drawable is
        // not applied to anything.
        if (builder.contentView != null) {
            builder.contentView.setBackground(builder.backGroundDrawable);
            root.addView(builder.contentView, new LinearLayout.LayoutParams(builder.width, builder.height));
        }
        // For TOP the pointer is appended after the content, so it sits at the bottom edge,
        // nearest the anchor below it. For BOTTOM it goes in at index 0, above the content.
        root.addView(pointer, builder.direction == DIRECTION.TOP ? root.getChildCount() : 0,
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(builder.width);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A fully transparent background, so only the content's own background and the pointer are
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
        if (context instanceof PopupDismissListener) {
            // Only a context that implements PopupDismissListener is wired up; other contexts get
            // no dismiss callback.
            setOnDismissListener(() -> ((PopupDismissListener) context).onDismiss(this));
        }
    }

    /** Shows the callout at the anchor; outsideTouchDismiss lets a touch outside close it. */
    public void customShowOnScreenLocation(View anchor, boolean outsideTouchDismiss) {
        customShowOnScreenLocationWithOffset(anchor, outsideTouchDismiss, 0, 0);
    }

    public void customShowOnScreenLocationWithOffset(View anchor, boolean outsideTouchDismiss, int xOffset, int yOffset) {
        setOutsideTouchable(outsideTouchDismiss);
        // The popup takes focus only when a touch outside is allowed to close it.
        setFocusable(outsideTouchDismiss);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        // A width of 0 or more is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative, so
        // they are measured up to the screen width. The height is unspecified, so the measured
        // height is the full content height, which y needs for TOP.
        getContentView().measure(builder.width >= 0
                ? View.MeasureSpec.makeMeasureSpec(builder.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.UNSPECIFIED);
        int popupWidth = getContentView().getMeasuredWidth();
        if (builder.alignMode == AlignMode.CENTER || builder.alignMode == AlignMode.CENTER_FIX) {
            // Centres the popup on the anchor. For example, an anchor at x 100 that is 200 wide,
            // with a popup 120 wide, gives 100 + 40 = 140. CENTER_FIX is handled the same way as
            // CENTER.
            x += (anchor.getWidth() - popupWidth) / 2;
        } else if (builder.alignMode == AlignMode.AUTO || builder.alignMode == AlignMode.AUTO_OFFSET) {
            // Keeps the popup on screen. On a 1080-wide screen, a 300-wide popup anchored at 900
            // becomes min(900, 780) = 780. DEFAULT leaves x at the anchor's left edge.
            x = Math.max(0, Math.min(x, screenWidth - popupWidth));
        }
        // TOP puts the popup's bottom on the anchor's top edge; BOTTOM puts its top on the
        // anchor's bottom edge.
        int y = builder.direction == DIRECTION.TOP
            ? location[1] - getContentView().getMeasuredHeight() : location[1] + anchor.getHeight();
        // The offsets are added after alignment and clamping, so they can move an AUTO popup past
        // the screen edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x + xOffset, y + yOffset);
    }

    public void showPopupHorizontallyCenter(View anchor, boolean outsideTouchDismiss) {
        // This writes to the shared Builder, so every later customShowOnScreenLocation call also
        // centres.
        builder.alignMode = AlignMode.CENTER;
        customShowOnScreenLocation(anchor, outsideTouchDismiss);
    }

    public static class Builder {
        private DIRECTION direction = DIRECTION.BOTTOM;
        private AlignMode alignMode = AlignMode.DEFAULT;
        private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        private View contentView;
        private Drawable backGroundDrawable;
        private int pointerImageRes;

        public Builder direction(DIRECTION direction) {
            this.direction = direction;
            return this;
        }

        public Builder calloutPopUpWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder callOutPopUpHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder alignMode(AlignMode alignMode) {
            this.alignMode = alignMode;
            return this;
        }

        public Builder backGroundDrawable(Drawable backGroundDrawable) {
            this.backGroundDrawable = backGroundDrawable;
            return this;
        }

        public Builder pointerImageRes(int pointerImageRes) {
            this.pointerImageRes = pointerImageRes;
            return this;
        }

        /**
         * The popup keeps this Builder instance, so any later setter calls on it change how later
         * shows are placed.
         */
        public CallOutPopUp build(Context context) {
            return new CallOutPopUp(context, this);
        }
    }
}
