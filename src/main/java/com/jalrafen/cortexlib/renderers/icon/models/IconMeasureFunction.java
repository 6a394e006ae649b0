/*
 * Layout measure callback for icon nodes that measures the same glyph CMLIcon will draw. It uses
 * the Iconify typeface, loaded through the Cortex singleton's context, at the style's font size.
 * The glyph is laid out in a StaticLayout whose height becomes the node height. The width is the
 * given constraint, or the glyph's own width rounded up when there is no constraint. A node
 * without an icon name measures zero by zero.
 */
package com.jalrafen.cortexlib.renderers.icon.models;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.joanzapata.android.iconify.Iconify;
import com.joanzapata.android.iconify.Iconify.IconValue;
import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.core.CSSNode;
import com.jalrafen.cortexlib.core.MeasureOutput;

public class IconMeasureFunction implements CSSNode.MeasureFunction {

    private static final String TAG = IconMeasureFunction.class.getSimpleName();

    private IconProps iconProps;

    public IconMeasureFunction(IconProps iconProps) {
        this.iconProps = iconProps;
    }

    @Override
    public void measure(CSSNode node, float width, MeasureOutput measureOutput) {

        Log.d(TAG, "width:" + width);

        // This matches the renderer, which draws no glyph without an icon name.
        if(iconProps == null || TextUtils.isEmpty(iconProps.icon)) {
            measureOutput.height = 0;
            measureOutput.width = 0;
        }else {

            IconStyle iconStyle = (IconStyle) iconProps.style;
            StaticLayout textLayout;
            TextPaint textPaint = new TextPaint();
            // Cortex.getInstance() must already hold a config with a context, because the typeface
            // is loaded from it.
            textPaint.setTypeface(Iconify.getTypeface(Cortex.getInstance().getConfig().getContext()));

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setUnderlineText(false);
            textPaint.setColor(Color.BLACK);
            textPaint.setAntiAlias(true);

            float fontSize = 14.0f;
            // A fontSize of zero or less, including an unset field or style, falls back to 14.
            if(iconStyle != null && iconStyle.fontSize > 0) {
                fontSize = iconStyle.fontSize;
            }

            textPaint.setTextSize(fontSize);

            String iconValue = iconProps.icon.replace("-", "_");
            // As in CMLIcon, an unknown name falls back to the Android glyph.
            IconValue iconVal;
            try {
                iconVal = IconValue.valueOf("fa_" + iconValue);
            } catch (IllegalArgumentException e) {
                iconVal = IconValue.fa_android;
            }

            // NaN width means unconstrained: use the glyph's natural width
            if (Float.compare(Float.NaN, width) == 0) {
                // Rounding up keeps the layout from being narrower than the glyph, so a measured
                // 13.2 px becomes 14.
                float textWidth = textPaint.measureText(String.valueOf(iconVal.character()));
                width = (float) Math.ceil(textWidth);
            }

            // The width is cast to int, and the line spacing is a multiplier of 1.0 with no extra.
            // includepad is true, so the resulting height includes font padding.
            textLayout = new StaticLayout(String.valueOf(iconVal.character()), textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            float height = textLayout.getHeight();

            measureOutput.width = width;
            measureOutput.height = height;
            Log.d(TAG, "measure width:" + measureOutput.width + " measure height:" + measureOutput.height);
        }
    }
}
