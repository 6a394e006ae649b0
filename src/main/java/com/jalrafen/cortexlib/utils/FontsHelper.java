/*
 * Builds text paints, alignments and StaticLayouts from TextProps so renderers can measure styled
 * text and draw it onto a Canvas. One eagerly created instance holds one lazily created TextView,
 * and every getPainterForTextProps call resets and restyles that view's paint. The measuring and
 * drawing methods all go through that call, so each one works with the paint as just configured.
 * Typefaces are loaded from the app's assets through the context held by Cortex's config.
 */
package com.jalrafen.cortexlib.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.renderers.text.models.TextProps;
import com.jalrafen.cortexlib.renderers.text.models.TextStyle;

public class FontsHelper {

    private static final String TAG = FontsHelper.class.getSimpleName();
    private static FontsHelper instance = new FontsHelper();

    private FontsHelper() {
    }

    public static FontsHelper getInstance() {
        return instance;
    }

    /**
     * Shared across calls and touched only inside the synchronized painter method; its paint is
     * what that method hands out.
     */
    private TextView textView;

    /**
     * Tries the asset "fonts/cortex/<name>", then "fonts/<name>", then the config's default
     * typeface path, and falls back to Typeface.DEFAULT when all three throw. Only the last
     * failure is logged, and nothing is cached, so each call loads from assets again.
     */
    public Typeface getTypeFace(String fontName) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(Cortex.getInstance().getConfig().getContext().getAssets(), "fonts/cortex/" + fontName);
        } catch (RuntimeException e1) {
            try {
                typeface = Typeface.createFromAsset(Cortex.getInstance().getConfig().getContext().getAssets(), "fonts/" + fontName);
            } catch (RuntimeException e) {
                try {
                    typeface = Typeface.createFromAsset(Cortex.getInstance().getConfig().getContext().getAssets(), Cortex.getInstance().getConfig().getDefaultTypeface());
                } catch (RuntimeException re) {
                    Log.e(FontsHelper.class.getSimpleName(), "", re);
                    typeface = Typeface.DEFAULT;
                }
            }
        }
        return typeface;
    }

    /**
     * The returned TextPaint belongs to the shared TextView, so the next call restyles it; use it
     * before calling again.
     */
    public synchronized TextPaint getPainterForTextProps(TextProps textProps) {
        TextStyle textStyle = (TextStyle) textProps.style;
        if (textView == null) {
            textView = new TextView(Cortex.getInstance().getConfig().getContext());
        } else {
            // The reset clears the previous props' colour, flags and strike-through before
            // restyling.
            textView.getPaint().reset();
        }

        int textColor = Color.BLACK ;
        if (!TextUtils.isEmpty(textStyle.fontColor)) {
            // Short codes such as "#abc" are expanded first; a string that Color.parseColor cannot
            // read throws IllegalArgumentException.
            textColor = Color.parseColor(ColorUtil.formatColorCode(textStyle.fontColor));
        }

        textView.getPaint().setColor(textColor);
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | textView.getPaintFlags());

        // Sizes of zero or below fall back to 14; TextView.setTextSize reads the value as scaled
        // pixels.
        float fontSize = 14;
        if(textStyle.fontSize>0){
            fontSize = textStyle.fontSize;
        }

        textView.setTextSize(fontSize);
        textView.setTypeface(getTypeFace(textStyle.fontFamily));
        if(textStyle.textDecoration!=null && textStyle.textDecoration.equalsIgnoreCase("lineThrough")){
            textView.setPaintFlags(textView.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return textView.getPaint();
    }

    public Layout.Alignment getTextAlignment(TextProps textProps) {
        Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
        // A missing alignment and LEFT both give ALIGN_NORMAL. RIGHT maps to ALIGN_OPPOSITE, which
        // is the right edge for left-to-right text.
        if (((TextStyle) textProps.style).textAlign != null) {
            switch (((TextStyle) textProps.style).textAlign) {
                case CENTER:
                    textAlignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case LEFT:
                    textAlignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case RIGHT:
                    textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    textAlignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
        }
        return textAlignment;
    }

    public void drawCanvasForTextProps(TextProps props, Canvas canvas, int maxWidth) {
        // Wraps at maxWidth with no extra line spacing and draws from the canvas origin;
        // getHeightOfMultiLineText builds the same layout, so its height matches what is drawn.
        StaticLayout textLayout = new StaticLayout(props.value, getPainterForTextProps(props), maxWidth, getTextAlignment(props), 1.0F, 0.0F, true);
        textLayout.draw(canvas);

    }

    public int getWidthOfText(TextProps props) {
        Paint paint = getPainterForTextProps(props);
        // Gives the single-line width with no wrapping, rounded up: a measured 12.3 gives 13.
        return ((int) Math.ceil(paint.measureText(props.value)));
    }

    public int getHeightOfMultiLineText(TextProps props, int maxWidth) {
        StaticLayout textLayout = new StaticLayout(props.value, getPainterForTextProps(props), maxWidth, getTextAlignment(props), 1.0F, 0.0F, true);
        return textLayout.getHeight();
    }
}
