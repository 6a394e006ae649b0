/*
 * RecyclerView subclass with no added behaviour; its type lets ComponentRenderer recognise a
 * carousel and skip nesting its children, which CarouselAdapter displays instead.
 */
package com.jalrafen.cortexlib.renderers.carousel;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class CMLCarousel extends RecyclerView{
    private static final String TAG = CMLCarousel.class.getSimpleName();

    public CMLCarousel(Context context) {
        this(context, null);
    }

    public CMLCarousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
