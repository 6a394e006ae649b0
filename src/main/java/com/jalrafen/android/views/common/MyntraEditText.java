package com.jalrafen.android.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalrafen.android.utils.MyntraFontUtils;

/**
 * A EditText in the app's typeface: the style comes from the MyntraFont attribute of its layout
 * (regular when none is given).
 */
public class MyntraEditText extends EditText {

    public MyntraEditText(Context context) {
        this(context, null);
    }

    public MyntraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }

    public MyntraEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyntraFontUtils.getTypeface(context, attrs));
    }
}
