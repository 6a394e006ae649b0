package com.jalrafen.android.misc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrafen.android.R;

/**
 * A popup shown under an anchor: either a short message (a tooltip) or a content view placed in a
 * frame layout. A ShowListener hears when it is about to show, shown and dismissed.
 */
public class MessagePopup extends PopupWindow {

    public interface ShowListener {
        void onPreShow();

        void onDismiss();

        void onShow();
    }

    private ShowListener showListener;

    /** The content view inside the frame layout's popup_content container. */
    public MessagePopup(Context context, View content, int frameLayoutId) {
        super(context);
        View frame = LayoutInflater.from(context).inflate(frameLayoutId, null);
        ViewGroup container = (ViewGroup) frame.findViewById(R.id.popup_content);
        container.addView(content);
        init(frame);
    }

    /** A message in a text view. */
    public MessagePopup(Context context, String message) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        init(textView);
    }

    private void init(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    public void show(View anchor) {
        show(anchor, getContentView(), 0);
    }

    /**
     * Shows the popup under the anchor; a height above 0 (the measured content height) fixes the
     * popup's height.
     */
    public void show(View anchor, View content, int height) {
        if (showListener != null) {
            showListener.onPreShow();
        }
        if (height > 0) {
            setHeight(height);
        }
        showAsDropDown(anchor);
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (showListener != null) {
            showListener.onDismiss();
        }
    }
}
