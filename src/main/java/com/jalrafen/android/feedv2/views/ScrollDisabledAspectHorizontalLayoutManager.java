package com.jalrafen.android.feedv2.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A horizontal row that does not scroll: its items (the halves of a split banner) share the width.
 */
public class ScrollDisabledAspectHorizontalLayoutManager extends LinearLayoutManager {

    public ScrollDisabledAspectHorizontalLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
