/*
 * ImageView that shows a FontAwesome glyph from Iconify, chosen by name. setFAIcon turns the name
 * into an Iconify enum constant and draws it as a drawable. It falls back to the Android glyph
 * when the name is empty or matches no constant.
 */
package com.jalrafen.cortexlib.renderers.icon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify.IconValue;

public class CMLIcon extends ImageView {

    private static final String TAG = CMLIcon.class.getSimpleName();

    /**
     * The chained constructors pass a null AttributeSet and style 0 down to ImageView.
     */
    public CMLIcon(Context context) {
        this(context, null);
    }

    public CMLIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFAIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            IconDrawable iconDrawable = new IconDrawable(getContext(), IconValue.fa_android);
            this.setImageDrawable(iconDrawable);
        } else {
            try {
                IconDrawable iconDrawable;
                // Enum constants use underscores and a fa_ prefix, so "arrow-left" becomes
                // fa_arrow_left.
                String iconId = icon.replace("-", "_");
                iconDrawable = new IconDrawable(getContext(), IconValue.valueOf("fa_" + iconId));
                this.setImageDrawable(iconDrawable);

            } catch (IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for a name with no matching constant.
                // The error is logged and the Android glyph is shown instead of leaving the view
                // blank.
                Log.e(TAG, "", e);
                IconDrawable iconDrawable = new IconDrawable(getContext(),
                        IconValue.fa_android);
                this.setImageDrawable(iconDrawable);
            }

        }
    }
}
