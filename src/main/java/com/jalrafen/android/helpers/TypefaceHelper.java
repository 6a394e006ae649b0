/*
 * Loads the app's regular and bold typefaces from assets, using paths held in string resources;
 * each call creates a new Typeface and caches nothing.
 */
package com.jalrafen.android.helpers;

import android.content.Context;
import android.graphics.Typeface;

import com.jalrafen.android.R;

public class TypefaceHelper {
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),                        context.getResources().getString(R.string.typeface_regular));
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.typeface_bold));
    }
}
