package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.jalrafen.android.utils.MyntraFontUtils;

/**
 * A CheckBox in the app's typeface: the style comes from the MyntraFont attribute of its layout
 * (regular when none is given).
 */
public class TypefaceCheckBox extends CheckBox {

    public TypefaceCheckBox(Context context) {
        this(context, null);
    }

    public TypefaceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }

    public TypefaceCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }
}
