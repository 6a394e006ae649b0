/*
 * Resolves Typeface objects for four font styles, loading each asset file at most once and keeping
 * it in a static map keyed by FontStyle. A view's AttributeSet is read through the MyntraFont
 * styleable to pick a style by integer, while callers that already hold a FontStyle go straight to
 * the cache. Both public entries end in getCachedTypeface. On a miss it creates the face from the
 * asset path and stores it, so later calls for the same style return the same instance.
 */
package com.jalrafen.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.util.AttributeSet;

import com.jalrafen.android.R;

import java.util.Map;

public class MyntraFontUtils {

    public static final String FILE_NAME_MYNTRA_FONT_REGULAR = "fonts/Whitney-Book-Bas.otf";
    public static final String FILE_NAME_MYNTRA_FONT_REGULAR_BOLD = "fonts/Whitney-Semibold-Bas.otf";
    public static final String FILE_NAME_MYNTRA_FONT_REGULAR_ITALICS = "fonts/Whitney-BookItal-Bas.otf";
    public static final String FILE_NAME_MYNTRA_FONT_MEDIUM = "fonts/Whitney-Medium.otf";

    public enum FontStyle {
        REGULAR, REGULAR_BOLD, REGULAR_ITALICS, MEDIUM
    }

    /**
     * Sized for the four styles. Only put is ever called on it, so each loaded Typeface stays for
     * the life of the process.
     */
    private static final Map<FontStyle, Typeface> TYPEFACE_CACHE = new ArrayMap<>(5);

    /**
     * A null AttributeSet or a null TypedArray falls back to REGULAR before any attribute is read.
     */
    public static Typeface getTypeface(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return getCachedTypeface(context, FontStyle.REGULAR);
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyntraFont, 0, 0);
        if (array == null) {
            return getCachedTypeface(context, FontStyle.REGULAR);
        }

        Typeface typeface;
        // Reads index 0 of the styleable, and an unset attribute defaults to 0. Values 0, 1, 2 and
        // 4 map to REGULAR, REGULAR_BOLD, REGULAR_ITALICS and MEDIUM. Value 3 and any other value
        // fall to the default, REGULAR.
        final int fontStyle = array.getInteger(0, 0);
        switch (fontStyle) {

            case 0:
                typeface = getCachedTypeface(context, FontStyle.REGULAR);
                break;

            case 1:
                typeface = getCachedTypeface(context, FontStyle.REGULAR_BOLD);
                break;

            case 2:
                typeface = getCachedTypeface(context, FontStyle.REGULAR_ITALICS);
                break;

            case 4:
                typeface = getCachedTypeface(context, FontStyle.MEDIUM);
                break;

            default:
                typeface = getCachedTypeface(context, FontStyle.REGULAR);
        }

        // Recycled only after the integer has been read, because a recycled TypedArray must not be
        // read again. The early returns above either obtained nothing or got a null array, so
        // there is nothing for them to recycle.
        array.recycle();
        return typeface;
    }


    /**
     * The form callers with a known style use.
     */
    public static Typeface getTypeface(Context context, FontStyle fontStyle) {
        return getCachedTypeface(context, fontStyle);
    }

    /**
     * Returns the cached instance when there is one. Otherwise it builds the face from the
     * matching asset path.
     */
    private static Typeface getCachedTypeface(Context context, FontStyle fontStyle) {
        Typeface typeface = TYPEFACE_CACHE.get(fontStyle);
        if (typeface != null) return typeface;

        AssetManager assets = context.getAssets();
        switch (fontStyle) {

            case REGULAR:
                typeface = Typeface.createFromAsset(assets, FILE_NAME_MYNTRA_FONT_REGULAR);
                break;

            case REGULAR_BOLD:
                typeface = Typeface.createFromAsset(assets, FILE_NAME_MYNTRA_FONT_REGULAR_BOLD);
                break;

            case REGULAR_ITALICS:
                typeface = Typeface.createFromAsset(assets, FILE_NAME_MYNTRA_FONT_REGULAR_ITALICS);
                break;

            case MEDIUM:
                typeface = Typeface.createFromAsset(assets, FILE_NAME_MYNTRA_FONT_MEDIUM);
                break;

            default:
                typeface = Typeface.createFromAsset(assets, FILE_NAME_MYNTRA_FONT_REGULAR);
        }

        // Stored under the requested style, so a second request for MEDIUM returns the stored face
        // without calling createFromAsset again.
        TYPEFACE_CACHE.put(fontStyle, typeface);
        return typeface;
    }
}
