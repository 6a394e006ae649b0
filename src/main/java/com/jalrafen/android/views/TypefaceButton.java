package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalrafen.android.utils.MyntraFontUtils;

/**
 * A Button in the app's typeface: the style comes from the MyntraFont attribute of its layout
 * (regular when none is given).
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context) {
        this(context, null);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }
}
