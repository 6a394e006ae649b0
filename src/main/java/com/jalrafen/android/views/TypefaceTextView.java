package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrafen.android.utils.MyntraFontUtils;

/**
 * A TextView in the app's typeface: the style comes from the MyntraFont attribute of its layout
 * (regular when none is given).
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }
}
