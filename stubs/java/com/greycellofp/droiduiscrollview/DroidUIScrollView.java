package com.greycellofp.droiduiscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for DroidUIScrollView (the droiduiscrollview library, not served): a scroll view with
 * one child; this one scrolls vertically only.
 */
public class DroidUIScrollView extends ScrollView {

    public DroidUIScrollView(Context context) {
        super(context);
    }

    public DroidUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
