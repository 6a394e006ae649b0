/*
 * A text span that puts one fixed typeface on the paint both when text is measured and when it is
 * drawn, so that layout widths match the rendered glyphs.
 */
package com.jalrafen.android.misc;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the given (semi-bold) typeface.
 */
public class WhitneySemiBoldTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public WhitneySemiBoldTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint exactly as it was passed in.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
